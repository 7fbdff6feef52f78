/*
 * Turns quotation models into flat row lists for list adapters, and filters those rows.
 * buildQuoteItems and buildReDecodeItems walk an InquiryStatus group by group, emit a header row
 * and then item rows, and copy selected quantities from a selection list into both the rows and
 * the source items. buildReDecodeItems first runs filterReDecode, which rewrites the input's
 * groups in place. buildQuotationStatus expands a QuotationProposal into a QuoteListData with
 * parallel display and pending lists plus per-group and per-note indexes. filterList and
 * pickImageUrl are standalone helpers.
 */
package quotation

import android.net.Uri
import app.inquiry.model2.InquiryOverdueListener
import app.inquiry.model2.InquiryStatus
import app.quote.item.QuotationProposal
import app.quote.item.QuoteEmptyItem
import app.quote.item.QuoteGroup
import app.quote.item.QuoteItem
import app.quote.item.QuoteListData
import app.quote.item.QuoteStoreItem
import app.quote.item.QuoteSummaryItem
import app.quote.item.QuoteTitleItem
import com.velrovex.base.util.StringUtils3
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.chad.library.adapter.base.entity.MultiItemEntity
import io.reactivex.Observable

object QuotationHelper {

    const val priceType = "PRICE"
    const val btPriceType = "BTPRICE"

    /**
     * Emits one header row per non-null group, then one item row per non-null item. An item's
     * quantity is set only when a selection entry matches its productId.
     */
    fun buildQuoteItems(
        quotationStatus: InquiryStatus?,
        selectList: List<CECQuoteItemV3Bean>
    ): List<InquiryOverdueListener> {
        // A null status yields an empty list, not null.
        if (quotationStatus == null) {
            return emptyList()
        }
        val list: MutableList<InquiryOverdueListener> = ArrayList()
        val groups = quotationStatus.groups
        if (StringUtils3.isNotEmpty(groups)) {
            for (group in groups) {
                // A null group is skipped entirely and gets no header row.
                if (group == null) {
                    continue
                }
                val header = InquiryOverdueListener()
                header.title = group.title
                header.subtitle = group.subtitle
                header.type = InquiryOverdueListener.TYPE_HEADER
                list.add(header)
                val items = group.items
                if (StringUtils3.isNotEmpty(items)) {
                    val size = items.size
                    for (i in 0 until size) {
                        val item = items[i]
                        if (item == null) {
                            continue
                        }
                        val overdueListener = InquiryOverdueListener()
                        // isFirst and isLast come from the raw index, so a null in the first or
                        // last slot leaves no row marked at that end.
                        if (i == 0) {
                            overdueListener.isFirst = true
                        }
                        if (i == items.size - 1) {
                            overdueListener.isLast = true
                        }
                        overdueListener.type = InquiryOverdueListener.TYPE_ITEM
                        // Position is 1-based and counts null slots: for items [A, null, B], A
                        // gets 1 and B gets 3.
                        overdueListener.position = i + 1
                        overdueListener.name = item.name
                        overdueListener.code = item.code
                        overdueListener.setType(item.type)
                        overdueListener.productId = item.productId
                        // The first selection entry whose quotationProductId equals the item's
                        // productId wins, and later duplicates are ignored.
                        if (StringUtils3.isNotEmpty(selectList)) {
                            val select = selectList.firstOrNull {
                                it != null && it.quotationProductId == item.productId
                            }
                            if (select != null) {
                                overdueListener.quantity = select.quantity
                                // Writes into the caller's InquiryStatus item, so the input model
                                // is changed as a side effect.
                                item.quantity = select.quantity
                            }
                        }
                        list.add(overdueListener)
                    }
                }
            }
        }
        return list
    }

    /**
     * Builds rows the same way as buildQuoteItems, but only for items of type RE_DECODE. The
     * header is added only for groups that contain one.
     */
    fun buildReDecodeItems(
        quotationStatus: InquiryStatus,
        selectList: List<CECQuoteItemV3Bean>
    ): ArrayList<InquiryOverdueListener> {

        // filterReDecode mutates quotationStatus and returns that same object, so the caller's
        // groups are left filtered after this call.
        val res = filterReDecode(quotationStatus)
        val list: ArrayList<InquiryOverdueListener> = java.util.ArrayList()

        val groups = res.groups
        if (StringUtils3.isNotEmpty(groups)) {
            for (group in groups) {
                if (group == null) {
                    continue
                }
                val items = group.items
                if (StringUtils3.isNotEmpty(items)) {
                    // Groups with no RE_DECODE item get no header. Their loop below then skips
                    // every item, so they add no rows at all.
                    if (items.any { it != null && it.type == "RE_DECODE" }) {
                        val header = InquiryOverdueListener()
                        header.title = group.title
                        header.subtitle = group.subtitle
                        header.type = InquiryOverdueListener.TYPE_HEADER
                        list.add(header)
                    }
                    val size = items.size
                    for (i in 0 until size) {
                        val item = items[i]
                        if (item == null) {
                            continue
                        }
                        if (item.type != "RE_DECODE") {
                            continue
                        }
                        val overdueListener = InquiryOverdueListener()
                        // After filterReDecode, every remaining item in a matching group is
                        // RE_DECODE, so the index-based first and last flags line up with the
                        // emitted rows.
                        if (i == 0) {
                            overdueListener.isFirst = true
                        }
                        if (i == items.size - 1) {
                            overdueListener.isLast = true
                        }
                        overdueListener.type = InquiryOverdueListener.TYPE_ITEM
                        overdueListener.position = i + 1
                        overdueListener.name = item.name
                        overdueListener.code = item.code
                        overdueListener.setType(item.type)
                        overdueListener.productId = item.productId
                        if (StringUtils3.isNotEmpty(selectList)) {
                            val select=selectList.firstOrNull {
                                it != null && it.quotationProductId == item.productId
                            }
                            if(select!=null){
                                overdueListener.quantity=select.quantity
                                item.quantity=select.quantity
                            }
                        }
                        list.add(overdueListener)
                    }
                }
            }
        }
        return list
    }


    /**
     * Replaces each group's items with only its non-null RE_DECODE items, in place, and returns
     * the same instance.
     */
    fun filterReDecode(qutotationStatus: InquiryStatus): InquiryStatus {
        val groups = qutotationStatus.groups
        if (StringUtils3.isNotEmpty(groups)) {
            for (group in groups) {
                if (group == null) continue
                val items = group.items
                if (StringUtils3.isNotEmpty(items)) {
                    val res: MutableList<InquiryStatus.Group.Item?> =
                        java.util.ArrayList<InquiryStatus.Group.Item?>()
                    val size = items.size
                    for (i in 0 until size) {
                        val item = items[i]
                        if (item == null) {
                            continue
                        }
                        if (item.type != "RE_DECODE") {
                            continue
                        }
                        res.add(item)
                    }
                    // If a group has no RE_DECODE item, its original list is kept unchanged
                    // instead of being emptied.
                    if (StringUtils3.isNotEmpty(res)) {
                        group.items = res
                    }
                }
            }
        }
        return qutotationStatus
    }


    /**
     * Builds the display list in this order: title, one QuoteGroup per header, an empty item, the
     * store items, and then each row's summary followed by its quote items. The pending list
     * follows the same order but leaves out selected rows and their items. A null proposal gives
     * empty lists and zero counts, with groups, summaries and both maps left unset.
     */
    fun buildQuotationStatus(
        proposal: QuotationProposal?,
        quoteMap: HashMap<String, CECQuoteItemV3Bean>
    ): QuoteListData {
        val displayItems: ArrayList<MultiItemEntity> = ArrayList();
        val pendingItems: ArrayList<MultiItemEntity> = ArrayList();
        val result = QuoteListData();
        if (proposal != null) {
            // The same title instance is shared by both lists, so changing it affects both.
            val quoteTitleItem = QuoteTitleItem();
            displayItems.add(quoteTitleItem);
            pendingItems.add(quoteTitleItem);

            val collapsedItemsByGroup: LinkedHashMap<String, ArrayList<QuoteItem>> =
                LinkedHashMap()
            val uniqueGroups: ArrayList<QuoteGroup> = ArrayList<QuoteGroup>()
            val storeItems: MutableList<QuoteStoreItem> = ArrayList<QuoteStoreItem>()

            // Each header becomes a group with its own store item. Store items are collected here
            // and appended after the empty item, not next to their groups.
            proposal.header?.forEach {
                val group = QuoteGroup()
                group.bindData(it)
                val store = QuoteStoreItem()
                group.storeItem = store
                storeItems.add(store)
                // Each group starts with an empty bucket keyed by group id. Quote items are added
                // to it later by matching their own id.
                collapsedItemsByGroup[group.id] = arrayListOf()
                uniqueGroups.add(group)
                displayItems.add(group)
                pendingItems.add(group)

            }

            val emptyView = QuoteEmptyItem()
            displayItems.add(emptyView);
            pendingItems.add(emptyView);
            displayItems.addAll(storeItems)
            pendingItems.addAll(storeItems)
            result.collapsedItemsByGroup = collapsedItemsByGroup;
            result.groups = uniqueGroups;

            val itemsByGroup: LinkedHashMap<String?, ArrayList<QuoteItem>> =
                LinkedHashMap()
            val summaries: ArrayList<QuoteSummaryItem> = ArrayList();
            proposal.rows?.forEachIndexed { index, column ->
                val summaryItem = QuoteSummaryItem()
                summaryItem.bindData(column)
                // Keyed by the summary's note. If two rows have the same note, the later row
                // replaces the earlier bucket in this map, although its items stay in
                // displayItems.
                itemsByGroup[summaryItem.note] = arrayListOf<QuoteItem>()
                summaries.add(summaryItem)
                displayItems.add(summaryItem)
                // A selected row, together with all its quote items below, appears only in
                // displayItems.
                if (!summaryItem.isSelected) {
                    pendingItems.add(summaryItem)
                }
                column?.schemeList?.forEachIndexed() { itemIndex, scheme ->
                    val quoteItem = QuoteItem()
                    // Looked up by userNeedsItemId. This is null when the scheme is null or its id
                    // is not in quoteMap.
                    quoteItem.quoteItem = quoteMap[scheme?.userNeedsItemId]
                    // Falls back to an empty header when there is no header for this column
                    var header: QuotationProposal.Header? = QuotationProposal.Header()
                    // A scheme's header is the proposal header at the same index. With two headers
                    // and three schemes, the third scheme gets a fresh empty Header.
                    if ((proposal.header?.size ?: 0) > itemIndex) {
                        header = proposal.header?.get(itemIndex)
                    }
                    quoteItem.bindData(
                        scheme,
                        column,
                        header,
                        proposal.isOpenInvoice ?: false
                    )
                    // Items whose id matches no group bucket are silently left out of
                    // collapsedItemsByGroup but are still displayed.
                    collapsedItemsByGroup[quoteItem.id]?.add(quoteItem)
                    itemsByGroup[summaryItem.note]?.add(quoteItem)
                    displayItems.add(quoteItem)
                    if (!summaryItem.isSelected) {
                        pendingItems.add(quoteItem)
                    }
                }
            }
            result.summaries = summaries;
            result.itemsByGroup = itemsByGroup;
        }
        result.displayItems = displayItems;
        result.pendingItems = pendingItems;
        // Both counts are copied directly from the proposal and default to 0 when the proposal or
        // its field is null.
        result.totalCount = proposal?.inTheDecodingNum ?: 0;
        result.pageIndex = proposal?.unRecommendParts ?: 0;
        return result;
    }

    /**
     * Keeps the item rows whose status equals filterCondition, in their original order. Any
     * exception is printed, and whatever was gathered up to that point is returned.
     */
    fun filterList(
        list: List<InquiryOverdueListener>,
        filterCondition: String
    ): List<InquiryOverdueListener> {
        val filterList = mutableListOf<InquiryOverdueListener>()
        try {
            // fromIterable with no scheduler runs on the calling thread, so filterList is
            // completely filled before it is returned.
            Observable.fromIterable(list).filter { it -> matchesFilter(filterCondition, it) }
                .subscribe { it -> addNonNull(filterList, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return filterList
    }

    private fun matchesFilter(
        filterCondition: String,
        bean: InquiryOverdueListener
    ): Boolean {
        // Only item rows whose status (the status item's type, e.g. ORDERED, SALABLE) equals the
        // condition match. Header rows never do.
        return bean.type == InquiryOverdueListener.TYPE_ITEM
                && bean.status == filterCondition
    }


    private fun addNonNull(filterList: MutableList<InquiryOverdueListener>, it: InquiryOverdueListener?) {
        it?.let { filterList.add(it) }
    }

    /**
     * Returns the first non-blank value among saleModelName, carModelName and carBrandName, in
     * that order. For example, if the sale name is "  " and the car model name is set, the model
     * name is returned.
     */
    fun pickImageUrl(proposal: QuotationProposal?): String {
        if (proposal == null) {
            return Uri.EMPTY.toString();
        }
        if (!proposal.saleModelName.isNullOrBlank()) {
            return proposal.saleModelName!!;
        }

        if (!proposal.carModelName.isNullOrBlank()) {
            return proposal.carModelName!!;
        }

        if (!proposal.carBrandName.isNullOrBlank()) {
            return proposal.carBrandName!!;
        }

        // Used when the proposal is null or all three names are null or blank. Uri.EMPTY's string
        // form is returned here, the same as for a null proposal.
        return Uri.EMPTY.toString();
    }
}
