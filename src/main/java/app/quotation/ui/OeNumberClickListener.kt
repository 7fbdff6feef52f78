/*
 * Shows an info popup on the OE replacement view, giving the original OE number and the part
 * number it was replaced with.
 */
package app.quotation.ui

import android.view.View
import app.inquiry.nav.QuotationPopups
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults

internal class OeNumberClickListener(
    private val data: QuoteResults,
    private val holder: QuotationItemHolder
) : (View) -> Unit {

    override fun invoke(view: View) {
        // trimIndent removes the common indent, leaving two lines: originOeNumber first, then
        // partsNum.
        val info = """
                    原编号：${data.originOeNumber}
                    替换为：${data.partsNum}
                    """.trimIndent()
        QuotationPopups.showInfoPopup(holder.context, holder._quotation_oe_replacement, info)
    }

}
