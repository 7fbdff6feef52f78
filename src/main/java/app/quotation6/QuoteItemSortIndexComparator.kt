/*
 * Orders quote items by ascending comprehensive sort index, with both values converted with
 * toBigDecimal before comparing.
 */
package app.quotation6

import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean

class QuoteItemSortIndexComparator : Comparator<CECQuoteItemV3Bean> {
    override fun compare(o1: CECQuoteItemV3Bean, o2: CECQuoteItemV3Bean): Int {
        return o1.getComprehensiveSortIndex().toBigDecimal().compareTo(o2.getComprehensiveSortIndex().toBigDecimal())
    }
}
