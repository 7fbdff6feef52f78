/*
 * Links a product to a card and carries its unit price and discount amounts; every amount is a
 * nullable String, so callers must parse it before doing any arithmetic.
 */
package app.feedback.model

import java.io.Serializable

data class GuidanceProductItem(
    val cardId: String? = null,
    val cardProductId: String? = null,
    val cardName: String? = null,
    val perDiscountAmount: String? = null,
    val productId: String? = null,
    val subDiscountAmount: String? = null,
    val unitPrice: String? = null,
) : Serializable{
    override fun toString(): String {
        return "CECGuidanceProductItem(cardId=$cardId, cardProductId=$cardProductId, cardName=$cardName" +
                ", perDiscountAmount=$perDiscountAmount, productId=$productId, subDiscountAmount=$subDiscountAmount" +
                ", unitPrice=$unitPrice)"
    }
}
