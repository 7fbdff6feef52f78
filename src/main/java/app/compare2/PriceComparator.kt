/*
 * Orders quote child rows ascending by price or by btPrice, chosen once at construction, and
 * breaks ties on the brand quality code of each row.
 */
package app.compare2

import java.math.BigDecimal
import java.util.Comparator

class PriceComparator(private val byPrice: Boolean) : Comparator<QuoteChildItem> {
    /**
     * Converts the row's btPrice to a BigDecimal for numeric ordering; a null row, origin or price
     * gives null.
     */
    private fun getSelfBtPrice(item: QuoteChildItem?): BigDecimal? {
        return item?.originData?.btPrice?.let {
            BigDecimal(it)
        }
    }

    private fun getSelfPrice(item: QuoteChildItem?): BigDecimal? {
        return item?.originData?.price?.let {
            BigDecimal(it)
        }
    }

    /**
     * 按照城配价比较大小，
     * 城配价相同报价等级小的优先
     */
    private fun compareBtPrice(item1: QuoteChildItem?, item2: QuoteChildItem?): Int {
        // The equality test runs on the raw values, so only values that are exactly equal,
        // including both missing, fall through to the quality tiebreak.
        return if (item1?.originData?.btPrice != item2?.originData?.btPrice) {
            // Ascending, so 9.9 sorts before 12.5. A missing btPrice sorts after any present
            // one.
            nullsLast<BigDecimal>().compare(getSelfBtPrice(item1), getSelfBtPrice(item2))
        } else {
            // An unmapped or null qualityId counts as 0; for example, codes 2 and 5 give -3, so
            // the first row sorts ahead.
            val code1: Int = BrandQualities.brandQualityCodes[item1?.qualityId] ?: 0
            val code2 = BrandQualities.brandQualityCodes[item2?.qualityId] ?: 0
            code1 - code2
        }
    }

    /**
     * 按照报价价比较大小，
     * 报价价相同报价等级小的优先
     */
    private fun comparePrice(item1: QuoteChildItem?, item2: QuoteChildItem?): Int {
        // Mirrors compareBtPrice but reads the price field instead.
        return if (item1?.originData?.price != item2?.originData?.price) {
            // Same rule as for btPrice: a missing price sorts after any present one.
            nullsLast<BigDecimal>().compare(getSelfPrice(item1), getSelfPrice(item2))
        } else {
            val code1: Int = BrandQualities.brandQualityCodes[item1?.qualityId] ?: 0
            val code2 = BrandQualities.brandQualityCodes[item2?.qualityId] ?: 0
            code1 - code2
        }
    }

    /**
     * byPrice true sorts on price; false sorts on btPrice.
     */
    override fun compare(item1: QuoteChildItem?, item2: QuoteChildItem?): Int {
        return if (byPrice) {
            comparePrice(item1, item2)
        } else {
            compareBtPrice(item1, item2)
        }
    }
}
