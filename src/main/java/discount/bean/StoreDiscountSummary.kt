/*
 * Summarises discounts either for one store or for the whole order when used as the overall
 * summary. It holds amounts before and after discount, the total discount and one entry per
 * promotion type. Every property except discountCardGuidance has a private setter and there are no
 * constructor arguments, so Kotlin code outside the class cannot assign those values.
 */
package discount.bean

import app.feedback.model.SummaryItem
import java.io.Serializable

class StoreDiscountSummary : Serializable {
    //店铺id
    var storeId: String? = null
        private set
    //总共金额
    var totalAmount: String? = null
        private set
    //优惠前总价
    var totalOriginalAmount: String? = null
        private set
    /**
     * Must be set before equals, hashCode or toString runs, since reading an unset lateinit
     * property throws UninitializedPropertyAccessException, and equals reads it on both sides.
     */
    lateinit var summaryItems: List<SummaryPromotionItem>
        private set
    //指导卡片
    var discountCardGuidance: SummaryItem? = null
    private var totalBaseAmount: String? = null

    //总共优惠金额
    var totalDiscountAmount: String? = null
        private set


    /**
     * Leaves out discountCardGuidance, so two summaries that differ only in the guidance card
     * compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoreDiscountSummary) return false

        if (storeId != other.storeId) return false
        if (summaryItems != other.summaryItems) return false
        if (totalAmount != other.totalAmount) return false
        if (totalBaseAmount != other.totalBaseAmount) return false
        if (totalDiscountAmount != other.totalDiscountAmount) return false
        if (totalOriginalAmount != other.totalOriginalAmount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = storeId?.hashCode() ?: 0
        result = 31 * result + summaryItems.hashCode()
        result = 31 * result + (totalAmount?.hashCode() ?: 0)
        result = 31 * result + (totalBaseAmount?.hashCode() ?: 0)
        result = 31 * result + (totalDiscountAmount?.hashCode() ?: 0)
        result = 31 * result + (totalOriginalAmount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECDiscountCalculationResSummaryItem(storeId=$storeId, summaryItems=$summaryItems, totalAmount=$totalAmount, totalBaseAmount=$totalBaseAmount, totalDiscountAmount=$totalDiscountAmount, totalOriginalAmount=$totalOriginalAmount)"
    }


}
