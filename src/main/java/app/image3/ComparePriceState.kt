/*
 * Keeps the selection and visibility state of a price-comparison grid: the stores, the parts with
 * their qualities, and the StoreItem cells that hold quotes grouped by quality. Store toggles,
 * quote toggles and grid refreshes change the isSelected, lowestPriceSelected and didCellShow
 * flags on these shared lists in place. refreshAll reads the SummaryItem switches, clears
 * selections those switches forbid, and builds a quality, store and quote ItemFilter that
 * applyFilter pushes down to every level. Each public change ends by calling the listener with the
 * flattened list of selected quotes, when a listener is set.
 */
package app.image3

import app.compare2.CompareItem
import app.compare2.PartItem
import app.compare2.PriceComparator
import app.compare2.PriceStoreItem
import app.compare2.QualityItem
import app.compare2.QuoteChildItem
import app.compare2.StoreItem
import app.compare2.SummaryItem
import app.comparefilter.AllStoreFilter
import app.comparefilter.DefaultFilterPolicy
import app.comparefilter.FilterGroup
import app.comparefilter.FilterWrapper
import app.comparefilter.ItemFilter
import app.comparefilter.OeIdExcludeFilter
import app.comparefilter.PassThroughFilter
import app.comparefilter.QualityIdFilter
import app.comparefilter.StoreIdFilter

/**
 * The four lists are not copied, so every change below is made on the objects the caller also
 * holds.
 */
class ComparePriceState(
    val filter: SummaryItem,
    val storeList: List<PriceStoreItem>,
    val partList: List<PartItem>,
    val quoteList: ArrayList<StoreItem>
) {

    interface SelectionListener {
        fun onChanged(quotes: List<QuoteChildItem>)
    }

    private var listener: SelectionListener? = null

    fun setSelectionListener(listener: SelectionListener?) {
        this.listener = listener
    }

    /**
     * Clears the lowest-price flag on only the first store that has it set; other flagged stores
     * keep theirs.
     */
    fun unselectFirstStore() {
        storeList.firstOrNull { it.lowestPriceSelected == true }?.let {
            it.lowestPriceSelected = false
        }
    }

    /**
     * Splits the stores into the one with storeId and all others, and handles each side once; if
     * no store has that id, only the others' branch runs.
     */
    fun applyStoreSelection(storeId: String, selected: Boolean) {
        storeList.groupBy { it.storeId == storeId }.forEach { (isMatchingStore, infos) ->
            when (isMatchingStore) {
                true -> {
                    val selectedStore = infos.firstOrNull { it.storeId == storeId }
                    val quotesByOeId = quoteList
                        .filter { it.storeId == storeId }
                        .flatMap { it.quotesOfQuality }
                        .groupBy { it.oeId }
                    // Within each oeId the store's quotes are sorted with PriceComparator and only
                    // index 0 can stay selected, and then only while the store's
                    // lowestPriceSelected is true; all other quotes of that oeId in the store are
                    // deselected.
                    quotesByOeId.forEach { (_, groups) ->
                        groups.flatMap { it.data }
                            .sortedWith(PriceComparator(selected)).forEachIndexed { index, item ->
                                item.isSelected = index == 0 && selectedStore?.lowestPriceSelected == true
                            }
                    }
                }

                // Picking one store for lowest price clears that flag and every selected quote on
                // all other stores, so quotes from only one store stay selected.
                false -> {
                    infos.forEach {
                        it.lowestPriceSelected = false
                    }
                    quoteList.filter { it.storeId != storeId }
                        .flatMap { it.quotesOfQuality }
                        .flatMap { it.data }
                        .filter { it.isSelected }
                        .forEach { it.isSelected = false }
                }
            }
        }

        listener?.onChanged(getSelectedQuotes())
    }


    /**
     * Makes selection exclusive per oeId: across every StoreItem with that oeId, only the quote
     * whose id equals quoteId stays selected, and any store-wide lowest-price pick is dropped
     * first.
     */
    fun selectQuoteForOe(oeId: String, quoteId: String) {
        unselectFirstStore()
        quoteList.filter { it.oeId == oeId }
            .flatMap { it.quotesOfQuality }
            .flatMap { it.data }
            .forEach { it.isSelected = it.id == quoteId }
    }

    /**
     * A selected item with both ids becomes the only pick for its oeId; a deselected item, or one
     * missing an id, just drops the store lowest-price flag.
     */
    fun onItemToggled(item: QuoteChildItem) {
        val oeId = item.oeId
        val qid = item.id
        if (oeId != null && qid != null && item.isSelected) {
            selectQuoteForOe(oeId, qid)
        } else {
            unselectFirstStore()
        }
        listener?.onChanged(getSelectedQuotes())
    }


    fun refreshFormCells(
        formCellItems: ArrayList<CompareItem>,
        spanCount: Int,
        canChecked: Boolean
    ) {
        // A snapshot of the cells, so the moves below read the old positions even when a target
        // index overlaps a source not yet moved.
        val serialNumberItems = arrayListOf<CompareItem>()
        val numberColumn = storeList.size
        serialNumberItems.addAll(formCellItems)
        var canUnchecked = true
        for (i in storeList) {
            // A store whose column has moved shifts each cell of that column down by serialNumber
            // minus presentSerialNumber; with presentSerialNumber 1, serialNumber 3 and spanCount
            // 5, cell 2 goes to 4 and cell 7 to 9.
            if (i.presentSerialNumber != i.serialNumber) {
                val start = i.presentSerialNumber + 1
                val endExclusive = i.serialNumber + 1
                (start until formCellItems.size step spanCount).forEach {
                    formCellItems[it - (start - endExclusive)] = serialNumberItems[it]
                }
                i.presentSerialNumber = i.serialNumber
            }

            uncheckStoreQuotes(formCellItems, spanCount, i, numberColumn)

            // canUnchecked ends up false if any store's supplier is deselected.
            if (i.supplierState?.selected == false) {
                canUnchecked = false
            }
        }
        serialNumberItems.clear()
        // Without canChecked, the last cell of every grid row is shown only when some store's
        // supplier is deselected.
        if (!canChecked) {
            (spanCount - 1 until formCellItems.size step spanCount).forEach { rowIndex ->
                formCellItems[rowIndex].didCellShow = !canUnchecked
            }
        }
        partList.reSelected(numberColumn, canChecked, formCellItems, spanCount, quoteList)
        // When the whole-order switch was on it is turned off and refreshAll rebuilds the filters
        // without it; refreshAll notifies the listener itself, so only the other branch calls it
        // here.
        if (filter.checkOnlyWholeOrderQuote) {
            filter.checkOnlyWholeOrderQuote = false
            refreshAll()
        } else {
            listener?.onChanged(getSelectedQuotes())
        }
    }


    private fun List<PartItem>.reSelected(
        numberColumn: Int, canChecked: Boolean, formCellItems: ArrayList<CompareItem>,
        spanCount: Int, list: ArrayList<StoreItem>,
    ) {
        val itemCount = size
        // Each part owns a block of startRow consecutive quoteList entries, one per store plus one
        // more when canChecked is false; with 3 stores and canChecked false, part 1 reads entries
        // 4 to 7.
        var startRow = numberColumn + if (canChecked) 0 else 1
        (0 until itemCount).forEach { rowIndex ->
            var isPartSelected = false
            // Only parts with isSupplierAdd are recomputed: such a part is selected when any entry
            // in its block has its supplier selected and at least one non-empty quality group.
            if (this[rowIndex].isSupplierAdd) {
                (startRow * rowIndex until (startRow * rowIndex) + startRow).forEach {
                    val supplierSelected = list[it].supplierState?.selected == true
                    val quoteExist = list[it].quotesOfQuality.any { it.data.isNotEmpty() }
                    if (supplierSelected && quoteExist) {
                        isPartSelected = true
                    }
                }
                this[rowIndex].partState?.selected = isPartSelected
                if (!canChecked) {
                    //勾选零件显示控件后的第一个采购供应商行
                    val cellIndex = (rowIndex + 2) * spanCount - 1
                    // cellIndex is the last cell of grid row rowIndex + 1.
                    // Part 0 with spanCount 5 gives cell 9.
                    formCellItems[cellIndex].didCellShow = isPartSelected
                }
            }
        }
    }

    /**
     * Every item's didCellShow is overwritten, so an item shown before is hidden when the new
     * filter rejects it.
     */
    fun applyFilterToItems(list: List<CompareItem>, itemFilter: ItemFilter) {
        list.forEach { item ->
            item.didCellShow = itemFilter.accept(item)
            if (item.didCellShow == false) {
                println("不显示：$item")
            }
        }
    }

    /**
     * Applies the same filter to stores, parts, each part's qualities, each StoreItem, its quality
     * groups and their quotes, and returns this so calls can be chained.
     */
    fun applyFilter(itemFilter: ItemFilter): ComparePriceState {
        applyFilterToItems(storeList, itemFilter)
        partList.apply {
            applyFilterToItems(this, itemFilter)
            forEach {
                applyFilterToItems(it.qualityList, itemFilter)
            }
        }
        quoteList.apply {
            applyFilterToItems(this, itemFilter)
            forEach { quote ->
                quote.quotesOfQuality.let {
                    applyFilterToItems(it, itemFilter)
                    it.forEach { group ->
                        applyFilterToItems(group.data, itemFilter)
                    }
                }
            }
        }
        return this
    }

    fun getSelectedQuotes(): List<QuoteChildItem> {
        return quoteList.flatMap { it.quotesOfQuality }
            .flatMap { it.data }
            .filter { it.isSelected }
    }

    fun refreshAll() {
        // The whole-order switch is read before anything else, so refreshFormCells resetting it
        // before calling here leaves it off.
        val qualityListFilter: ArrayList<QualityItem> = filter.qualityList
        val filterSupplierCanceled = filter.checkOnlyWholeOrderQuote
        val isOpenInvoice = filter.isOpenInvoice
        //重置供应商开票处理
        storeList.forEach {
            it.isOpenInvoice = isOpenInvoice
            if (isOpenInvoice) {//开启后重置取消上次数据状态并禁用
                it.lowestPriceSelected = false
            }
        }
        // filterMode packs the two switches: 3 for both, 2 for only checkNotOrdered, 1 for only
        // checkOnlyWholeOrderQuote, 0 for neither.
        val filterAcceptedOrder = filter.checkNotOrdered
        val filterMode = when {
            filterAcceptedOrder && filterSupplierCanceled -> 3
            filterAcceptedOrder -> 2
            filterSupplierCanceled -> 1
            else -> 0
        }
        quoteList
            .apply {
                forEach {
                    it.filterMode = filterMode
                    it.isOpenInvoice = isOpenInvoice
                }
            }.flatMap { it.quotesOfQuality }
            .flatMap { it.data }
            .apply {
                forEach {
                    it.isOpenInvoice = isOpenInvoice
                    if (it.isOeOrdered && filterAcceptedOrder) {
                        it.isSelected = false
                    }
                    // A quote stays selected only when its invoiceSupport agrees with the invoice
                    // switch: "NO" quotes are dropped when invoicing is on, "YES" quotes when it
                    // is off.
                    if (isOpenInvoice && it.originData?.invoiceSupport == "NO") {
                        it.isSelected = false
                    } else if (!isOpenInvoice && it.originData?.invoiceSupport == "YES") {
                        it.isSelected = false
                    }
                }
            }

        val qualityFilter = buildQualityFilter(qualityListFilter)
        val storeFilter = buildStoreFilter(storeList).let {
            // The store filter is wrapped in DefaultFilterPolicy only when the whole-order switch
            // is off.
            if (filterSupplierCanceled) {
                it
            } else {
                FilterWrapper(it, DefaultFilterPolicy())
            }
        }
        val quoteFilter = buildQuoteFilter(quoteList, filterAcceptedOrder).let {
            // With checkNotOrdered on, stores that have an ordered StoreItem lose their
            // lowest-price pick and are barred from it; with it off every store's bar is lifted
            // and the quote filter is wrapped instead.
            if (filterAcceptedOrder) {
                val orderedStoreList = quoteList.filter { it.isOrdered }
                val orderedStoreIds =
                    orderedStoreList.map { it.storeId }.toHashSet()
                storeList.forEach {
                    if (orderedStoreIds.contains(it.storeId)) {
                        it.lowestPriceSelected = false
                        it.unableSelectLowestPrice = true
                    }
                }
                it
            } else {
                storeList.forEach {
                    it.unableSelectLowestPrice = false
                }
                FilterWrapper(it, DefaultFilterPolicy())
            }
        }
        applyFilter(FilterGroup(qualityFilter, storeFilter, quoteFilter))
        listener?.onChanged(getSelectedQuotes())
    }


    companion object {

        /**
         * When the store's supplier is deselected, walks that store's column from
         * presentSerialNumber + 1 in steps of spanCount and deselects every quote in each
         * StoreItem cell; other cell types are skipped.
         */
        fun uncheckStoreQuotes(
            list: ArrayList<CompareItem>,
            spanCount: Int,
            i: PriceStoreItem,
            size: Int
        ) {
            if (i.supplierState?.selected == false) {
                (i.presentSerialNumber + 1 until list.size step spanCount)
                    .forEach {
                        val item = list[it]
                        when (item) {
                            is StoreItem -> {
                                item.quotesOfQuality.forEach { group ->
                                    group.data.forEach {
                                        //取消选择零件报价
                                        it.isSelected = false
                                    }
                                }
                            }

                            else -> Unit
                        }
                    }
            }
        }

        /**
         * Side effect: every quote's dataVisible is set, false only when it is ordered and
         * isAccepted is true. The oeId sets are built whatever isAccepted is.
         */
        fun buildQuoteFilter(
            quoteList: List<StoreItem>,
            isAccepted: Boolean
        ): ItemFilter {
            quoteList
                .flatMap { it.quotesOfQuality }
                .flatMap { it.data }
                .forEach {
                    it.dataVisible = it.isOrdered.not() || isAccepted.not()
                    if (it.dataVisible.not())
                        println("不显示:${it}")
                }
            //筛选供应商订单对应的oeId 在非订单报价中排除相同的oeId
            val acceptedOrderedOeIds = quoteList.filter { it.isOrdered }
                .mapNotNull { it.oeId }
                .toSet()

            // oeIds of StoreItems that share no oeId with an ordered one; with A ordered on oe1, B
            // on oe1 and C on oe2, this set is {oe2}, and a null oeId is dropped.
            val notOrderedOeIds = quoteList.filter { it.oeId !in acceptedOrderedOeIds }
                .mapNotNull { it.oeId }
                .toSet()
            return FilterGroup(PassThroughFilter(), OeIdExcludeFilter(notOrderedOeIds))
        }

        fun buildStoreFilter(
            storeList: List<PriceStoreItem>
        ): ItemFilter {
            // Collects the quoteResultIdList entries of every whole-order store; with no such
            // store the set stays empty.
            val storeIds = mutableSetOf<String>()
            storeList.filter { it.isWholeOrderQuote }
                .map { storeIds.addAll(it.quoteResultIdList.toSet()) }
            return FilterGroup(AllStoreFilter(), StoreIdFilter(storeIds))
        }

        /**
         * Keeps the qualityId of every checked quality as the allowed set for QualityIdFilter.
         */
        fun buildQualityFilter(qualityItem: List<QualityItem>): ItemFilter {
            val selectedQualityIds = qualityItem
                .filter { it.isCheck }
                .map { it.qualityId }
                .toSet()
            return QualityIdFilter(selectedQualityIds)
        }

    }
}
