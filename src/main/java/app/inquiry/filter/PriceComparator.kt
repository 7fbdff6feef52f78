/*
 * Orders quote results by layerRank, then by ascending price, where the constructor flag picks
 * priceSortValue or btPriceSortValue for every comparison.
 */
package app.inquiry.filter

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean

import java.util.Comparator

/**
 * 报价按价格对比器，优先级：
 *  1. qualityLayer
 *  2. 价格升序（usePriceSort 为 true 时用 priceSortValue，否则用 btPriceSortValue）
 */
open class PriceComparator(private val usePriceSort: Boolean) : Comparator<CECQuotationResultBean.QuoteResults> {
    override fun compare(o1: CECQuotationResultBean.QuoteResults, o2: CECQuotationResultBean.QuoteResults): Int {
        val layerDelta = o1.layerRank() - o2.layerRank()
        if (layerDelta != 0) return layerDelta

        // Within the same layer, values 300 and 120 return 180, so the 120 quote comes first.
        val valueO1 = if (usePriceSort) o1.priceSortValue else o1.btPriceSortValue
        val valueO2 = if (usePriceSort) o2.priceSortValue else o2.btPriceSortValue
        return valueO1 - valueO2
    }
}
