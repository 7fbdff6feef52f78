/*
 * Holds one promotion type's share of a discount summary, with its display name and discounted
 * amount as text, compared by value over all three fields.
 */
package discount.bean

import java.io.Serializable

class SummaryPromotionItem(
    private val promotionType: String? = null,
    val promotionTypeDisplayName: String? = null,
    val totalDiscountAmount: String? = null
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SummaryPromotionItem) return false

        if (promotionType != other.promotionType) return false
        if (promotionTypeDisplayName != other.promotionTypeDisplayName) return false
        if (totalDiscountAmount != other.totalDiscountAmount) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, with promotionType and totalDiscountAmount null and the display name "A"
        // (hash 65), the result is (0 * 31 + 65) * 31 + 0 = 2015.
        var result = promotionType?.hashCode() ?: 0
        result = 31 * result + (promotionTypeDisplayName?.hashCode() ?: 0)
        result = 31 * result + (totalDiscountAmount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECSummaryPromotionItem(promotionType=$promotionType, promotionTypeDisplayName=$promotionTypeDisplayName, totalDiscountAmount=$totalDiscountAmount)"
    }


}
