/*
 * Holds the outcome of one discount calculation: per-store summaries, an overall summary and
 * freight per applied object, each defaulting to null. Equality and hashing go through the nested
 * types' own equals and hashCode.
 */
package discount.bean

import java.io.Serializable

class DiscountCalculationResult(
    //采购单折扣
    val storeSummaries: List<StoreDiscountSummary>? = null,
    //总折扣
    val summaries: StoreDiscountSummary? = null,
    //整单运费
    val inquiryFreights: List<InquiryFreight>? = null
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiscountCalculationResult)
            return false

        // List equality goes element by element in order, so the same summaries in another order
        // are unequal, and a null list differs from an empty one, whose hash is 1 rather than 0.
        if (storeSummaries != other.storeSummaries) return false
        if (summaries != other.summaries) return false
        if (inquiryFreights != other.inquiryFreights) return false

        return true
    }

    override fun hashCode(): Int {
        var result = storeSummaries?.hashCode() ?: 0
        result = 31 * result + (summaries?.hashCode() ?: 0)
        result = 31 * result + (inquiryFreights?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECDiscountCalculationRes(storeSummaries=$storeSummaries, summaries=$summaries, inquiryFreights=$inquiryFreights)"
    }


}
