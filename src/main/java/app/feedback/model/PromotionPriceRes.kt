/*
 * The promotion price result for one quotation product: labels, offRuleMatches, promotions, and
 * the original and final unit prices.
 */
package app.feedback.model

import app.promotion.Promotion2
import java.io.Serializable

/**
 * Both prices default to 0.0, so an absent price reads the same as a zero price.
 */
data class PromotionPriceRes(
    val labels: List<PromotionLabel>? = null,
    val offRuleMatches: List<CECOffRuleMatchesItem>? = null,
    val originalUnitPrice: Double = 0.0,
    val promotions: List<Promotion2>? = null,
    val quotationProductId: String? = null,
    val unitPrice: Double = 0.0
) : Serializable {
    /**
     * The printed label differs from the class name.
     */
    override fun toString(): String =
        "CECQuotationPromotionPriceRes(labels=$labels, offRuleMatches=$offRuleMatches, " +
            "originalUnitPrice=$originalUnitPrice, promotions=$promotions, " +
            "quotationProductId=$quotationProductId, unitPrice=$unitPrice)"
}
