/*
 * Binds a supplier header row: for store-info beans, it hands the click listener and the detail
 * flag to the header view, which fills itself.
 */
package app.quote.list2

import android.view.View
import app.quotation.holder.BaseQuoteViewHolder
import binding.QuotationItemBinder
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.quotationV3.widget.CECQuotationSupplierHeader

class SupplierHeaderHolder(
    itemView: View,
    private val listener: ItemClickListener,
    private var showDetail: Boolean,
) : BaseQuoteViewHolder(itemView), QuotationItemBinder {

    /**
     * Does nothing beyond the base bind unless the bean is a CECInquiryStoreInfoV3Bean and
     * itemView is a CECQuotationSupplierHeader. The listener is set before bind, and showDetail is
     * fixed at construction.
     */
    override fun bind(v3Bean: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        super.bind(v3Bean, position, itemCount)
        if (v3Bean is CECInquiryStoreInfoV3Bean) {
            itemView.context?.let { c ->
                (itemView as? CECQuotationSupplierHeader)?.apply {
                    listener = this@SupplierHeaderHolder.listener
                }?.run {
                    bind(null, v3Bean, position, false, showDetail)
                }
            }
        }
    }
}
