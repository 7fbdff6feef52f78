/*
 * Builds a QuotationItemViewHolder for every view type from the quotation list item layout. The
 * adapter's callback and options are passed at creation, so reassigning them later reaches only
 * holders created after the change.
 */
package app.quotation.adapter

import app.quotation.holder.BaseQuoteViewHolder
import app.quotation.holder.QuotationItemViewHolder
import app.quotation.listener.QuotationListener
import app.resids.AppResources
import app.uikit.recycler.BaseRecyclerAdapter
import android.view.ViewGroup
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import quotation.list.QuotationListManager

class QuotationListAdapter(
    var callback: QuotationListener?,
    var items3: List<Any>?,
    var options: QuotationListManager?
) : BaseRecyclerAdapter<CECBaseQuotationV3Bean, BaseQuoteViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseQuoteViewHolder {
        return QuotationItemViewHolder(
            getInflater(parent).inflate(
                AppResources.quotation_list_item,
                parent,
                false
            ),
            false,
            this,
            true,
            callback,
            options
        )
    }

}
