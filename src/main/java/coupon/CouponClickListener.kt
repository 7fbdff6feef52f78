/*
 * Runs as a click handler when the coupon view holds platform coupons. It creates the list dialog
 * on the first click and caches it on the view, then shows it once the hosting activity is
 * resumed. It then records a tracking event.
 */
package coupon

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.velrovex.inquiry.tabs.CECQuotationResultTabActivity
import com.velrovex.quotationV3.widget.coupon.CECInquiryCouponListDialog
import com.velrovex.quotationV3.widget.coupon.CECInquiryCouponView
import inquiry.tracking.SensorsInquiryTracker

/**
 * 优惠券点击监听器
 *
 * 处理优惠券点击事件，显示优惠券列表对话框并上报埋点
 *
 * @param couponView 优惠券视图
 */
class CouponClickListener(
    private val couponView: CECInquiryCouponView
): (View) -> Unit {
    
    override fun invoke(v: View) {
        val platformCouponData = couponView.platformCouponData
        // Null data or an empty list returns here, so the non-null assertion below holds and no
        // click is tracked.
        if (platformCouponData?.platformCouponList.isNullOrEmpty()) {
            return
        }
        if (couponView.couponDialog == null) {
            couponView.couponDialog = CECInquiryCouponListDialog.newInstance(platformCouponData!!)
        }
    
        val activity = couponView.context as? AppCompatActivity
        if (activity != null) {
            // launchWhenResumed defers the show until the activity is resumed, so the fragment
            // transaction does not run while it is paused.
            activity.lifecycleScope.launchWhenResumed {
                couponView.couponDialog?.show(activity.supportFragmentManager,
                    CECInquiryCouponListDialog::class.java.getSimpleName()
                )
            }
        }
    
        // 上报埋点
        val tabActivity = (couponView.context as? CECQuotationResultTabActivity)
        // The tab name is null when the context is not the tab activity, and the tracking call
        // still runs.
        SensorsInquiryTracker.trackQuoteCouponClick(
            couponView.inquiryInfo,
            tabActivity?.tabTypeName
        )
    }
}
