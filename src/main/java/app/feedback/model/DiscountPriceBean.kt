/*
 * Describes a product's price before and after discount, the amount taken off and the off-rule
 * matches behind it, keyed by quotationProductId. The numbers start at 0.0 and the matches at
 * null. Only quotationProductId can be assigned from outside the class.
 */
package app.feedback.model

import java.io.Serializable

class DiscountPriceBean : Serializable {
    private  var discountedPrice : Double =0.0//折后单价
    private  var offMoney : Double = 0.0
     /**
      * equals, hashCode and toString all read this lateinit id. Each of them throws
      * UninitializedPropertyAccessException until the id is set.
      */
     lateinit var quotationProductId : String
    private  var originalPrice : Double = 0.0
    private  var offRuleMatches : List<CECOffRuleMatchesItem>?=null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiscountPriceBean) return false

        if (discountedPrice != other.discountedPrice) return false
        if (offMoney != other.offMoney) return false
        if (offRuleMatches != other.offRuleMatches) return false
        if (originalPrice != other.originalPrice) return false
        if (quotationProductId != other.quotationProductId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = discountedPrice.hashCode()
        result = 31 * result + offMoney.hashCode()
        result = 31 * result + (offRuleMatches?.hashCode() ?: 0)
        result = 31 * result + originalPrice.hashCode()
        result = 31 * result + quotationProductId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CECDiscountPriceBean(discountedPrice=$discountedPrice, offMoney=$offMoney, offRuleMatches=$offRuleMatches, originalPrice=$originalPrice, quotationProductId=$quotationProductId)"
    }

}
