/*
 * Totals a card's amounts for one store; totalAmount and totalDiscountAmount are strings, so they
 * sort and compare as text unless parsed first.
 */
package app.feedback.model

import java.io.Serializable

data class SummaryItem(
    val cardId: String? = null,
    val cardProductId: String? = null,
    val cardName: String? = null,
    val storeId: String? = null,
    val totalAmount: String? = null,
    val totalDiscountAmount: String? = null,
) : Serializable {

    override fun toString(): String {
        return "CECSummaryItem(cardId=$cardId, cardProductId=$cardProductId, cardName=$cardName" +
                ", storeId=$storeId, totalAmount=$totalAmount, totalDiscountAmount=$totalDiscountAmount)"
    }
}
