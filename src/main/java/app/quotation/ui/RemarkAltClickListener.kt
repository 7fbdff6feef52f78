/*
 * Opens the brand detail and then the detail at position 0 for a quote, only when its
 * aeRemarkImageUri is non-empty.
 */
package app.quotation.ui

import android.view.View
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults

internal class RemarkAltClickListener(
    private val data: QuoteResults,
    private val holder: QuotationItemHolder
) : (View) -> Unit {

    override fun invoke(view: View) {
        if (!data.aeRemarkImageUri.isNullOrEmpty()) {
            //有品牌详情
            holder.openBrandDetail(data)
            holder.openDetail(data, 0)
        }
    }

}
