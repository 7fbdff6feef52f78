/*
 * Handles a tap on a quote's quality-channel tag by recording an ad-tag click named after
 * qualityChannelName, then asking the holder to open the brand label detail for the same quote.
 */
package app.quotation.ui

import android.view.View
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults
import inquiry.tracking.SensorsInquiryTracker

internal class ChannelClickListener(
    private val data: QuoteResults,
    val qualityChannelName: String,
    private val holder: QuotationItemHolder
) : (View) -> Unit {

    /**
     * The same literal fills both ad-location arguments and no ad ids are passed.
     */
    override fun invoke(view: View) {
        SensorsInquiryTracker.trackAdTagClick(
            data.quoteId, qualityChannelName,
            "100110002001011", "100110002001011", null,data
        )
        holder.openBrandLabelDetail(data)
    }

}
