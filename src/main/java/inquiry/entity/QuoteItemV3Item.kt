/*
 * Wraps a CECQuoteItemV3Bean with last-row and invoice flags as a serializable list row of view
 * type 263, which BaseQuoteItem also returns.
 */
package inquiry.entity

import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class QuoteItemV3Item(
    val quoteResults: CECQuoteItemV3Bean,
    private val isLast: Boolean,
    val isInvoice: Boolean
): MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return 263
    }
}
