/*
 * On a tap, opens the brand detail and then the detail at position 0, but only when the quote has
 * detail data.
 */
package app.quotation.ui

import android.view.View
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults

internal class DetailCheckClickListener(
    private val data: QuoteResults,
    private val holder: QuotationItemHolder
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Any one of three sources is enough: the isHasDetail flag, a non-null result of
        // holder.getLabelAdTagList(data, "3"), or a non-empty aeRemarkImageUri. With none of them,
        // the tap does nothing.
        if (data.isHasDetail || holder.getLabelAdTagList(
                data,
                "3"
            ) != null || !data.aeRemarkImageUri.isNullOrEmpty()
        ) {
            //有品牌详情数据
            holder.openBrandDetail(data)
            holder.openDetail(data, 0)
        }
    }

}
