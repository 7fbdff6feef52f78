/*
 * Adapter for the quotation list. setItems keeps the list in items2, getItemViewType maps each
 * position to a view-type constant, and onCreateViewHolder builds the matching holder, passing the
 * adapter itself, listener, isEditable, isCompact and inquiry to the holders that take them. Fold
 * holders call toggleFold and toggleSubLayerFold with their own position. These flip isFold on the
 * items above that position and notify so those rows rebind, either as a bare empty view or as
 * their own type. Flags and references passed to holders are read only when a holder is created,
 * so holders that already exist keep the old values.
 */
package app.quotation.holder

import android.view.View
import android.view.ViewGroup
import app.quotation.listener.QuotationListener
import app.quotation.ui.AccessIndexAdapter
import app.resids.ResourceIdsPrimary
import app.uikit.recycler.BaseRecyclerAdapter
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECFoldV3Bean
import inquiry.tracking.SensorsInquiryTracker
import quotation.list.QuotationListManager

open class QuotationListAdapter(
    var listener: QuotationListener?
) : BaseRecyclerAdapter<CECBaseQuotationV3Bean, BaseQuoteViewHolder>() {
    //关键字
    var keyword: String? = null

    //列表数据
    var items2: List<CECBaseQuotationV3Bean>? = null

    var rawItems: List<Any>? = null

    //排序方式
    var sortType = "comprehensive"

    /**
     * Passed into holder constructors, so changing it affects only holders created afterwards.
     */
    var isEditable = false

    var isCompact = false

    var adapter: AccessIndexAdapter?=null
    /**
     * Given to the sub-layer and local quotation holders, and read by toggleFold for the tracked
     * inquiry id and brand.
     */
    var inquiry : QuotationListManager?=null

    /**
     * 更新数据
     * @param items CECBaseQuotationV3Bean列表
     */
    override fun setItems(items: MutableList<CECBaseQuotationV3Bean>) {
        items2 = items
        super.setItems(items)
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // The last position is checked before any fold state and without reading items2, so it
            // always shows the bottom row.
            position == itemCount - 1 -> {
                RECYCLER_ADAPTER_ITEM_EMPTY2
            }

            // A folded item maps to the empty type, whose holder is a bare View with no layout,
            // which hides the row.
            items2?.get(position)?.isFold == true -> {
                RECYCLER_ADAPTER_ITEM_EMPTY
            }

            else -> {
                // Falls back to the empty type when items2 or the item is null; an index past the
                // list still throws from get.
                items2?.get(position)?.viewType ?: RECYCLER_ADAPTER_ITEM_EMPTY
            }
        }
    }

    /**
     * Each view type maps to exactly one holder; a bean whose viewType is not listed here throws
     * on creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseQuoteViewHolder {
        return when (viewType) {
            RECYCLER_ADAPTER_ITEM_EMPTY -> {
                EmptyViewHolder(View(parent.context))
            }
            ITEM_BAR -> {
                NeedViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_need, parent, false
                ), isEditable, listener)
            }
            ITEM_TITLE -> {
                QuotationDecodeViewHolder(
                    this,
                    getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_decode, parent, false),
                    isCompact, isEditable, listener
                )
            }
            ITEM_HEADER -> {
                QuotationViewHolder(
                    this,
                    getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_multiplex_oe, parent, false),
                    isEditable, isCompact, listener
                )
            }
            ITEM_STORE -> {
                StoreViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_stockout, parent, false
                ), listener, isEditable)
            }
            ITEM_SUPER_TOP -> {
                SuperTopViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_super_top, parent, false
                ), listener)
            }
            RECYCLER_ADAPTER_ITEM_LAYER -> {
                LayerViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_layer, parent, false))
            }
            RECYCLER_ADAPTER_ITEM_SUB_LAYER -> {
                SubLayerViewHolder(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_sub_layer, parent, false),
                    this,
                    inquiry)
            }
            RECYCLER_ADAPTER_ITEM_SUB_LAYER_FOLD -> {
                SubLayerFoldViewHolder(this, getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_sub_layer_fold, parent, false))
            }
            RECYCLER_ADAPTER_ITEM_FOLD -> {
                FoldViewHolder(this, getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_fold, parent, false))
            }
            FOLD_COUNT->{
                FoldCountViewHolder(this, getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_fold_count, parent, false))
            }
            ITEM_QUOTATION -> {
                QuoteItemViewHolder(
                    getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_tips, parent, false
                    ), isEditable
                )
            }
            ITEM_QUOTATION_LOCAL -> {
                QuotationItemViewHolder(
                    getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_quote, parent, false
                    ),
                    isEditable, this, false,
                    listener,
                    inquiry
                )
            }
            ITEM_EMPTY_QUOTE -> {
                EmptyQuoteViewHolder(
                    getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_empty_quote, parent, false
                    )
                )
            }
            RECYCLER_ADAPTER_ITEM_EMPTY2->{
                EmptyViewHolder2(getInflater(parent).inflate(ResourceIdsPrimary.item_quotation_bottom, parent, false))
            }
            else -> {
                throw IllegalStateException("Unexpected value: $viewType")
            }
        }
    }

    /**
     * 报价点击了展开
     */
    fun toggleFold(item: CECFoldV3Bean, foldHolderPosition: Int) {
        val quantity = item.foldQuantity
        // hasFolded is flipped first, so the covered items take the new state and the event below
        // reports isExpanded as its inverse.
        item.hasFolded = !item.hasFolded
        // The fold row sits directly below the items it controls: with foldHolderPosition 10 and
        // foldQuantity 3, items 7, 8 and 9 get isFold, and notifyItemRangeChanged(7, 4) rebinds
        // them plus the fold row at 10.
        val start = foldHolderPosition - quantity
        for (i in start until foldHolderPosition) {
            items2?.get(i)?.isFold = item.hasFolded
        }
        notifyItemRangeChanged(start, quantity + 1)
        // Only sub-layer fold rows are tracked; a missing inquiry, brand or part falls back to an
        // empty string.
        if (item.viewType == RECYCLER_ADAPTER_ITEM_SUB_LAYER_FOLD) {
            val inquiryId = inquiry?.inquiry?.inquiryId ?: ""
            SensorsInquiryTracker.trackPageEventWithObjects("INQUIRY_QUOTE_FOLD_CLICK", "replacement", inquiryId, hashMapOf<String, Any>(
                "isExpanded" to !item.hasFolded,
                "carBrandName" to (inquiry?.inquiry?.carBrandName ?: ""),
                "partsNameStr" to (item.subLayerItem?.parent?.parent?.partsName ?: ""),
                "decodeResultId" to (item.subLayerItem?.parent?.parent?.decodeResultId ?: "")
            ))
        }
    }

    /**
     * 展开,折叠子层级
     * 更新展开状态
     */
    fun toggleSubLayerFold(item: CECFoldV3Bean, foldHolderPosition: Int) {
        if (items2.isNullOrEmpty()) {
            return
        }
        // Tracked before hasFolded flips, so isExpanded carries the old folded flag, which equals
        // the new expanded state.
        val inquiryId = item.layerItem?.parent?.parent?.parent?.paramsHolder?.inquiryId ?: ""
        val map = hashMapOf<String, Any>(
            "isExpanded" to item.hasFolded,
            "carBrandName" to (item.layerItem?.parent?.parent?.parent?.paramsHolder?.carBrandName ?: ""),
            "partsNameStr" to (item.layerItem?.parent?.partsName ?: ""),
            "decodeResultId" to (item.layerItem?.parent?.decodeResultId ?: ""),
        )
        SensorsInquiryTracker.trackPageEventWithObjects("INQUIRY_QUOTE_SUB_LAYER_FOLD_CLICK", "replacement", inquiryId, map)
        item.hasFolded = !item.hasFolded
        // Stores the new expanded state on the layer item.
        item.layerItem?.lastSubLayerExpandedState = !item.hasFolded
        var quoteCount = 0// 已处理的子层级数量
        val quotationCount = item.foldQuantity // 需要处理的子层级数量
        var position = foldHolderPosition
        // Walks upward from the row above the fold row, counting only sub-layer rows until
        // foldQuantity of them are seen; quote rows in between share the new isFold. The count is
        // checked before each row is read, so the walk stops one row past the last counted
        // sub-layer, and if it reaches row 0 first, nothing is notified.
        while (position-- > 0) {
            if (quotationCount == quoteCount) {
                notifyItemRangeChanged(position, foldHolderPosition)
                return
            }
            val it = items2!![position]
            when (it.viewType) {
                // A quote fold row inside the sub-layer takes the new isFold and is reset to
                // folded, and the quotes it covers are folded outright. For example, a fold at 20
                // with foldQuantity 2 folds rows 18 and 19, and position drops to 18, so the next
                // step reads 17 without revisiting them.
                RECYCLER_ADAPTER_ITEM_SUB_LAYER_FOLD -> {
                    val fold = it as CECFoldV3Bean
                    it.isFold = item.hasFolded
                    fold.hasFolded = true//重置折叠的状态显示
                    fold.subLayerItem?.lastQuoteExpandedState = false
                    // 折叠该fold之前的报价
                    var subLayerPosition = position - fold.foldQuantity
                    while (subLayerPosition < position) {
                        items2?.get(subLayerPosition++)?.isFold = true// 重置layout的状态
                    }
                    // 跳过已折叠的报价
                    position -= fold.foldQuantity
                }
                // Quote rows outside any inner fold follow the sub-layer state directly and are
                // not counted.
                ITEM_QUOTATION_LOCAL -> {
                    it.isFold = item.hasFolded
                }
                RECYCLER_ADAPTER_ITEM_SUB_LAYER -> {
                    quoteCount++// 子层级计数
                    it.isFold = item.hasFolded// 更新子层级的展开状态
                }

                else -> {}
            }
        }
    }

    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder; an item's own
     * viewType has to equal one of them or holder creation throws.
     */
    companion object {
        private const val ITEM_BAR = 0x10001
        private const val ITEM_TITLE = 0x10002
        private const val ITEM_HEADER = 0x10003
        private const val RECYCLER_ADAPTER_ITEM_LAYER = 0x10004
        private const val RECYCLER_ADAPTER_ITEM_SUB_LAYER = 0x10005
        private const val RECYCLER_ADAPTER_ITEM_SUB_LAYER_FOLD = 0x10006
        private const val ITEM_QUOTATION_LOCAL = 0x10007
        private const val RECYCLER_ADAPTER_ITEM_FOLD = 0x10008
        private const val ITEM_STORE = 0x10009
        private const val ITEM_QUOTATION = 0x10010
        private const val RECYCLER_ADAPTER_ITEM_EMPTY = 0x10011
        private const val FOLD_COUNT = 0x10012
        private const val ITEM_EMPTY_QUOTE = 0x10013
        private const val RECYCLER_ADAPTER_ITEM_EMPTY2 = 0x10014
        private const val ITEM_SUPER_TOP = 0x10015
    }
}
