/*
 * Splits quote items into groups by store and finds a product's position in a mixed quotation
 * list.
 */
package app.quote.grouping

import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean

internal object QuoteItemGrouper {
    fun groupItemsByStore(list: ArrayList<CECQuoteItemV3Bean>?): ArrayList<List<CECQuoteItemV3Bean>> {
        val dataList = ArrayList<List<CECQuoteItemV3Bean>>()
        if (list != null) {
            // A LinkedHashMap keeps stores in the order they are first seen, and a null storeId
            // forms a group of its own. For example, items for stores A, B, A give [[A1, A3],
            // [B2]].
            val hashMap = LinkedHashMap<String?, ArrayList<CECQuoteItemV3Bean>>()
            list.forEach {
                hashMap.getOrPut(it.storeId) { ArrayList<CECQuoteItemV3Bean>() }.add(it)
            }
            hashMap.values.forEach { v -> dataList.add(v) }
        }
        // A null input gives an empty list rather than null.
        return dataList
    }

    fun indexOfProduct(list: ArrayList<CECBaseQuotationV3Bean>, quotationProductId: String): Int {
        // Only CECQuoteItemV3Bean entries are compared. The first match's position comes from
        // indexOf, and -1 means no item has that id.
        val findFirst = list.firstOrNull { it is CECQuoteItemV3Bean && it.quotationProductId == quotationProductId }
        if (findFirst != null) {
            return list.indexOf(findFirst)
        }
        return -1
    }
}
