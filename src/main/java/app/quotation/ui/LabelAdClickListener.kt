/*
 * Handles a tap on a label ad by recording an ad-tag click and then opening the brand label detail
 * for the quote.
 */
package app.quotation.ui

import android.view.View
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean.LabelAd
import inquiry.tracking.SensorsInquiryTracker

internal class LabelAdClickListener(
    private val data: QuoteResults,
    private val labelAd: LabelAd,
    private val holder: QuotationItemHolder
) : (View) -> Unit {

    override fun invoke(view: View) {
        // The tracked name, both ad-location arguments and the joined ad ids all come from
        // labelAd, with the quote passed last.
        SensorsInquiryTracker.trackAdTagClick(
            data.quoteId, labelAd.labelName,
            labelAd.adLocationId, labelAd.adLocationId, labelAd.joinAdIds(),data
        )
        holder.openBrandLabelDetail(data)
    }

}
