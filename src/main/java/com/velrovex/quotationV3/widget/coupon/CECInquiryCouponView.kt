/*
 * A ConstraintLayout that shows a one-line summary of platform coupons, or shrinks to a thin strip
 * when there is nothing to show. Assigning platformCouponData or calling setInquiryInfo both
 * trigger refreshDiscountView, so the two inputs can arrive in either order. The summary is built
 * only once inquiry info is set and the coupon list is non-empty. Expanding sets the height to
 * WRAP_CONTENT and actualShow to true. Collapsing sets a fixed 10dp height and actualShow to
 * false. Clicks anywhere on the view go to a CouponClickListener built with this view.
 */
package com.velrovex.quotationV3.widget.coupon

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.feedback.model.InquiryBasicInfo
import app.ui.view.setOnClick as click
import com.cassdk.quotationV3.R
import com.velrovex.base.util.DensityUtil
import app.coupon.inquiry.CecInquiryCouponBean as CECInquiryCouponBean
import app.coupon.inquiry.CecPlatformCoupon
import coupon.CouponClickListener

class CECInquiryCouponView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * The setter re-renders at once, so assigning null collapses the view.
     */
    var platformCouponData: CECInquiryCouponBean?=null
        set(value) {
            field=value
            refreshDiscountView()
        }
    /**
     * Assigning this property directly does not re-render; setInquiryInfo stores the value and
     * also refreshes.
     */
    internal var inquiryInfo: InquiryBasicInfo?=null
    //是否显示
    var actualShow=false
    /**
     * This reports the expanded or collapsed state chosen by refreshDiscountView, not the View's
     * visibility.
     */
    fun isCouponVisible(): Boolean = actualShow
    private val collapsedHeight: Int
    private var tvDiscountText: AppCompatTextView?=null
    var couponDialog : CECInquiryCouponListDialog?=null
    init {
        // The collapsed height is computed once, in pixels, from 10dp.
        collapsedHeight= DensityUtil.dp2px(getContext(), 10.0f).toInt()
        // Inflating with this view as the parent lets findViewById on this view reach
        // tv_platform_discount.
        View.inflate(getContext(), R.layout.view_inquiry_coupon, this)
        this.tvDiscountText = findViewById(R.id.tv_platform_discount)
        this.click(CouponClickListener(this@CECInquiryCouponView))

    }

    fun setInquiryInfo(inquiryBasicInfo: InquiryBasicInfo) {
        inquiryInfo = inquiryBasicInfo
        refreshDiscountView()
    }

    /**
     * 更新可使用优惠券
     */
    fun refreshDiscountView() {
        // Expand only when inquiryInfo is set and the coupon list is non-null and non-empty; every
        // other case takes the collapse branch.
        if (inquiryInfo != null && !platformCouponData?.platformCouponList.isNullOrEmpty()){
            visibility=View.INVISIBLE
            // The height is changed on the existing params and then passed back through
            // setLayoutParams, which requests a new layout so the change takes effect.
            val layoutParams = getLayoutParams()
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            actualShow=true
            //展开
            setLayoutParams(layoutParams)
            val discountHint=StringBuilder()
            discountHint.append("平台优惠：")
            platformCouponData?.platformCouponList?.apply {
                var discountData: CecPlatformCoupon
                // Each REACH_AMOUNT_REDUCE coupon adds "满X减Y、" and each DISCOUNT coupon adds
                // "满X元Y折、"; other types add nothing. For example, one reduce coupon with
                // requirement 100 and amount 10 gives "平台优惠：满100减10、".
                for (index in this) {
                    discountData = index
                    if(discountData.couponType=="REACH_AMOUNT_REDUCE"){
                        discountHint.append("满").append(discountData.requirementAmount)
                                .append("减").append(discountData.couponAmount)
                                .append("、")
                    }else if(discountData.couponType=="DISCOUNT"){
                        discountHint.append("满").append(discountData.requirementAmount)
                                .append("元").append(discountData.couponAmount)
                                .append("折")
                                .append("、")
                    }
                }
            }
            // Cutting the last character removes the trailing "、", so the example above becomes
            // "平台优惠：满100减10".
            discountHint.setLength(discountHint.length - 1)
            tvDiscountText?.text=discountHint
        }else{
            //折叠
            val layoutParams = getLayoutParams()
            layoutParams.height = collapsedHeight
            setLayoutParams(layoutParams)
            this.visibility = View.INVISIBLE
            actualShow=false
        }
    }

}
