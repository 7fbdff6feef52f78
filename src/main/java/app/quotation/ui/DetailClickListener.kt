/*
 * Like the detail check, this opens the brand detail and then the detail at position 0 when the
 * quote has detail data. If there is none, it may instead show a brand-name hint.
 */
package app.quotation.ui

import android.view.View
import app.inquiry.nav.QuotationPopups
import app.resids.ResIds
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults

internal class DetailClickListener(
    private val data: QuoteResults,
    private val holder: QuotationItemHolder,
    private val qualityId: String
) : (View) -> Unit {

    override fun invoke(view: View) {
        // For example, with isHasDetail false, a null "3" tag list, an empty remark uri, qualityId
        // "ORIGINAL_OTHERS" and brand name text set, the else branch shows the hint popup anchored
        // on _tv_brand_name.
        if (data.isHasDetail || holder.getLabelAdTagList(
                data,
                "3"
            ) != null || !data.aeRemarkImageUri.isNullOrEmpty()
        ) {
            //有报价详情数据
            holder.openBrandDetail(data)
            holder.openDetail(data, 0)
        } else if (qualityId == "ORIGINAL_OTHERS" && holder._tv_brand_name.text.isNullOrEmpty().not()) {
            //展示Hint
            QuotationPopups.showHintPopup(
                holder.context,
                holder.context.getString(ResIds.brandNameHint),
                holder._tv_brand_name
            )
        }
    }

}
