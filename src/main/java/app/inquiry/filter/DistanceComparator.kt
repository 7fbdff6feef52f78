/*
 * Orders quote results by layerRank first, then by ascending distanceSortValue.
 */
package app.inquiry.filter

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean

import java.util.Comparator

/**
 * 报价「按距离排序」对比器，优先级：
 *  1. qualityLayer
 *  2. distanceSortValue 升序
 */
open class DistanceComparator : Comparator<CECQuotationResultBean.QuoteResults> {
    override fun compare(o1: CECQuotationResultBean.QuoteResults, o2: CECQuotationResultBean.QuoteResults): Int {
        val layerDelta = o1.layerRank() - o2.layerRank()
        if (layerDelta != 0) return layerDelta
        // Plain difference: for distance values 5 and 12 it returns -7, so the nearer quote sorts
        // first.
        return o1.distanceSortValue - o2.distanceSortValue
    }
}
