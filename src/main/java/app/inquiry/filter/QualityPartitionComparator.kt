/*
 * Orders quote results by layerRank, then partitionRank, then by qualityPartitionSortDescValue
 * from high to low.
 */
package app.inquiry.filter

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean

import java.util.Comparator

/**
 * 报价对比器，优先级：
 *  1. qualityLayer
 *  2. partition
 *  3. qualityPartitionSortDescValue 降序
 */
class QualityPartitionComparator : Comparator<CECQuotationResultBean.QuoteResults> {
    override fun compare(o1: CECQuotationResultBean.QuoteResults, o2: CECQuotationResultBean.QuoteResults): Int {
        val layerDelta = o1.layerRank() - o2.layerRank()
        if (layerDelta != 0) return layerDelta

        // This is only reached for equal layers, so an ordered quote (1) sorts before a top quote
        // (2).
        val partitionDelta = o1.partitionRank() - o2.partitionRank()
        if (partitionDelta != 0) return partitionDelta

        // The branches are swapped on purpose: the larger value returns -1 and sorts first, and
        // equal values give 0.
        return when {
            o1.qualityPartitionSortDescValue > o2.qualityPartitionSortDescValue -> -1
            o1.qualityPartitionSortDescValue < o2.qualityPartitionSortDescValue -> 1
            else -> 0
        }
    }
}
