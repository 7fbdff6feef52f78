/*
 * Supplies the rows of a quotation list to a RecyclerView: header rows and quote rows, each chosen
 * by the viewType carried on its bean. setItems stores the list so that getItemViewType can look
 * up beans by position. onCreateViewHolder then builds the matching holder. Each holder gets the
 * click listener, the expanded flag as it stands at creation, and, for quote rows, one view pool
 * shared by all quote holders. isFullSpan reuses the view-type lookup to mark header rows.
 */
package app.quote.list2

import android.view.View
import android.view.ViewGroup
import app.log.Logger
import app.quotation.holder.BaseQuoteViewHolder
import app.quotation.holder.EmptyViewHolder
import app.resids.ResourceIdsPrimary
import app.uikit.recycler.BaseRecyclerAdapter
import ceiling.CeilingAdapter
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import java.util.LinkedList

class QuotationListAdapter(private val listener: ItemClickListener) :
    BaseRecyclerAdapter<CECBaseQuotationV3Bean, BaseQuoteViewHolder>(), CeilingAdapter {

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_OE_QUOTE = 65538
    }

    /**
     * One pool passed to every QuoteOeViewHolder this adapter creates, so all quote rows share it.
     */
    private val viewPool = LinkedList<View>()
    /**
     * Read only in onCreateViewHolder, so a holder keeps the value it was created with.
     */
    private var expanded = false
    /**
     * Same list as the base adapter's items, typed with nullable elements so that null beans can
     * be detected by position.
     */
    private var beans: List<CECBaseQuotationV3Bean?>? = null

    /**
     * Falls back to 0, which gives an empty row, in four cases: the list is null or empty, the
     * position is past the end, the bean there is null, or its viewType is null. Each case is
     * logged.
     */
    override fun getItemViewType(position: Int): Int {
        val data = beans
        if (data.isNullOrEmpty()) {
            Logger.info("getItemViewType listData isNullOrEmpty")
            return 0
        } else {
            val bean = data.getOrNull(position)
            if (bean != null) {
                return if (bean.viewType == null) {
                    Logger.info("getItemViewType get $position viewType is null")
                    0
                } else {
                    bean.viewType ?: 0
                }
            } else {
                Logger.info("getItemViewType get $position is null")
                // Logs the view type at every position, to show which entry was null.
                data.forEachIndexed { index, cecBaseQuotationV3Bean ->
                    Logger.info("getItemViewType position=$index viewType${cecBaseQuotationV3Bean?.viewType}")
                }
                return 0
            }
        }
    }

    /**
     * The cast only changes the static type. The list is stored before the base adapter receives
     * it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun setItems(items: MutableList<CECBaseQuotationV3Bean>?) {
        this.beans = items as List<CECBaseQuotationV3Bean?>?
        super.setItems(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseQuoteViewHolder {
        // TYPE_HEADER and TYPE_OE_QUOTE are handled, and getItemViewType's fallback 0 gets an
        // empty row. Any other view type throws Error.
        return when (viewType) {
            0 -> EmptyViewHolder(View(parent.context))

            TYPE_HEADER -> {
                SupplierHeaderHolder(
                    getInflater(parent).inflate(ResourceIdsPrimary.itemSupplierHeader, parent, false),
                    listener,
                    expanded
                )
            }

            TYPE_OE_QUOTE -> {
                QuoteOeViewHolder(
                    getInflater(parent).inflate(ResourceIdsPrimary.itemQuoteOe, parent, false),
                    listener, expanded, viewPool
                )
            }

            else -> throw Error("Unexpected value: $viewType")
        }
    }


    /**
     * True only for header rows, since it reads the same view type as row creation.
     */
    override fun isFullSpan(position: Int): Boolean {
        return getItemViewType(position) == TYPE_HEADER
    }

    /**
     * Triggers no rebind; rows already created keep their old flag.
     */
    fun setExpanded(_expanded: Boolean) {
        expanded = _expanded
    }
}
