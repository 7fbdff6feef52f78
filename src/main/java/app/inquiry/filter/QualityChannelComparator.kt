/*
 * Orders quote results by the single combined key sortRank, which puts layer before channel.
 */
package app.inquiry.filter

import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean

import java.util.Comparator

/**
 * 报价对比器，按 sortRank 升序：
 *   1. qualityLayer
 *   2. 厂家直供〉严选商家〉其他商家〉优选品牌〉惠选品牌〉其他品牌（qualityChannel）
 */
class QualityChannelComparator : Comparator<CECQuotationResultBean.QuoteResults> {
    override fun compare(o1: CECQuotationResultBean.QuoteResults, o2: CECQuotationResultBean.QuoteResults): Int {
        // A brand layer with a strict channel gives 32, which sorts ahead of the other layer with
        // a factory channel at 41.
        return o1.sortRank() - o2.sortRank()
    }
}
