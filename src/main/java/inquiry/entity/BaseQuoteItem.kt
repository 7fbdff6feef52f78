/*
 * Wraps a quote result bean with last-row and invoice flags as a serializable list row whose view
 * type is always 263.
 */
package inquiry.entity

import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class BaseQuoteItem(
    val quoteResults: CECQuoteResultsBaseBean,
    private val isLast: Boolean,
    val isInvoice: Boolean
): MultiItemEntity, Serializable {
    override fun getItemType(): Int {
        return 263
    }
}
