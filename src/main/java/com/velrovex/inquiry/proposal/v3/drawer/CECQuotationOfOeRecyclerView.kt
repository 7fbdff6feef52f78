/*
 * Shows quotation beans in a vertical list. The adapter and linear layout manager are created on
 * the first setData call and reused afterwards, and each call swaps in the new items and scrolls
 * back to the top. A row tap looks up the item at that position and passes it to
 * onItemSelectListener. The adapter's QuotationListener callback forwards type 3 changes on quote
 * items to selectStockChangeListener. Both listeners are read when the event fires, so they can be
 * set before or after data arrives.
 */
package com.velrovex.inquiry.proposal.v3.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.quotation.holder.QuotationListAdapter
import app.quotation.listener.QuotationListener
import app.resids.R
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.uikit.recyclerView.CECRecyclerView
import java.util.Objects

class CECQuotationOfOeRecyclerView(
        context: Context, attrs: AttributeSet?
) : CECRecyclerView(context, attrs) {

    /**
     * Called with null when the position has no item or when the item is not a CECQuoteItemV3Bean.
     */
    var onItemSelectListener: ((CECQuoteItemV3Bean?) -> Unit)? = null

    private var quotationAdapter: QuotationListAdapter? = null

    var selectStockChangeListener: SelectStockChangeListener? = null

    init {
        init(context)
    }

    fun init(context: Context) {
        Objects.requireNonNull(context, "context is null within CECQuotationOfOeRecyclerView")
        setBackgroundColor(ContextCompat.getColor(context, R.color.quotation_of_oe_background))
        setOnItemClickListener { _: RecyclerView, _: View, position: Int, _: Long ->
            val bean = quotationAdapter?.items?.getOrNull(position) as? CECQuoteItemV3Bean
            onItemSelectListener?.invoke(bean)
        }
    }

    fun setData(list: MutableList<CECBaseQuotationV3Bean>) {
        // Only the first call builds the adapter and layout manager, so later calls keep the same
        // adapter and only replace its items.
        if (quotationAdapter == null) {
            quotationAdapter = QuotationAdapter(StockSelectCallback(this))
            layoutManager = LinearLayoutManager(context)
            setAdapter(quotationAdapter)
        }
        quotationAdapter?.setItems(list)
        scrollToPosition(0)
    }


    class QuotationAdapter(listener: StockSelectCallback) :
        QuotationListAdapter(listener) {

        override fun getItemViewType(position: Int): Int {
            // Every position reports the same view type, so the base adapter builds all rows the
            // same way.
            return 65543
        }
    }

    class StockSelectCallback(private val owner: CECQuotationOfOeRecyclerView) :
        QuotationListener {
        override fun onQuotationChanged(type: Int, baseBean: CECBaseQuotationV3Bean) {
            when (type) {
                // Other change types are ignored, and a bean that is not a quote item ends the
                // call without notifying anyone.
                3 -> {
                    val bean = (baseBean as? CECQuoteItemV3Bean) ?: return
                    owner.selectStockChangeListener?.onStockSelected(bean)
                }
            }
        }
    }

    interface SelectStockChangeListener {
        fun onStockSelected(bean: CECQuoteItemV3Bean)
    }
}
