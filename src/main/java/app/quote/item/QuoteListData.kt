/*
 * Carries one built list result: groups, summaries, items keyed by group, the flattened display
 * and pending lists, plus a total count and page index.
 */
package app.quote.item

import com.chad.library.adapter.base.entity.MultiItemEntity

class QuoteListData {
    var groups: ArrayList<QuoteGroup>? = null
    var summaries: ArrayList<QuoteSummaryItem>? = null
    var itemsByGroup: LinkedHashMap<String?, ArrayList<QuoteItem>>? = null
    var collapsedItemsByGroup: LinkedHashMap<String, ArrayList<QuoteItem>>? = null
    var displayItems: ArrayList<MultiItemEntity>? = null
    var pendingItems: ArrayList<MultiItemEntity>? = null
    var totalCount = 0
    var pageIndex = 0
}
