/*
 * Opens a chat for a quote by adding the quote, quoted-user and store ids to the quote's custom
 * params and passing their string form to the navigator.
 */
package app.quotation.ui

import android.view.View
import app.inquiry.nav.InquiryNavigator
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean.QuoteResults

internal class CustomParamsClickListener(private val data: QuoteResults) : (View) -> Unit {

    override fun invoke(view: View) {
        val param = data.quotaCustomParams
        param.put("quoteId", data.quoteId)
        param.put("toUserId", data.quotedUserId)
        param.put("storeId", data.storeId)
        // When supplierCompanyId is empty, no companyId key is added.
        if (StringUtils3.isEmpty(data.supplierCompanyId).not()) {
            param.put("companyId", data.supplierCompanyId)
        }
        InquiryNavigator.openChat(param.toString())
    }
}
