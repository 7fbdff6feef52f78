/*
 * Holds a discount card guidance response with per-product items, per-store summaries and one
 * overall summary. Each field defaults to null, so an empty response can be built with no
 * arguments. Only the two summary fields are public, but the private productItems still counts in
 * equals, hashCode and toString.
 */
package app.feedback.model

import java.io.Serializable

class DiscountCardGuideResponse(
    private val productItems: List<GuidanceProductItem>?=null,
    val storeSummaries: List<SummaryItem>?=null,
    val summaries: SummaryItem?=null
) : Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiscountCardGuideResponse) return false

        if (productItems != other.productItems) return false
        if (storeSummaries != other.storeSummaries) return false
        if (summaries != other.summaries) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productItems?.hashCode() ?:0
        result = 31 * result + (storeSummaries?.hashCode() ?: 0)
        result = 31 * result + (summaries?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECDiscountCardGuideRes(productItems=$productItems, storeSummaries=$storeSummaries, summaries=$summaries)"
    }


}
