/*
 * Handles a tap on the brand coupon description by recording the same coupon ad-tag click as the
 * plain coupon tap, then showing brandCouponDescList in a list popup.
 */
package app.quotation.ui

import android.view.View
import app.inquiry.nav.QuotationPopups
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults
import inquiry.tracking.SensorsInquiryTracker

internal class CouponDescClickListener(
    private val data: QuoteResults,
    private val holder: QuotationItemHolder,
    private val brandCouponDescList: MutableList<String>
) : (View) -> Unit {

    override fun invoke(view: View) {
        SensorsInquiryTracker.trackAdTagClick(
            data.quoteId,
            data.brandCouponName,
            "100110002001013", "100110002001013", null,data)
        // The popup's context and its cl_brand_coupon and tv_brand_coupon_total views are read
        // from the holder when the click happens, not when the listener is built.
        QuotationPopups.showListPopup(
            holder.context,
            holder.cl_brand_coupon,
            holder.tv_brand_coupon_total,
            brandCouponDescList
        )
    }

}
