/*
 * Handles a tap on a quote's brand coupon by recording an ad-tag click named after
 * data.brandCouponName; nothing is opened.
 */
package app.quotation.ui

import android.view.View
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults
import inquiry.tracking.SensorsInquiryTracker

internal class CouponClickListener(
    private val data: QuoteResults
) : (View) -> Unit {

    override fun invoke(view: View) {
        SensorsInquiryTracker.trackAdTagClick(
            data.quoteId,
            data.brandCouponName,
            "100110002001013", "100110002001013", null,data)
    }

}
