/*
 * Carries a discount card guidance request made of a scenario, a business group and unit, and a
 * list of product items, all nullable and private. Equality and hashing cover all four fields. The
 * list compares element by element, so matching depends on GuidanceReqProductItem's own equals.
 */
package app.feedback.model

import java.io.Serializable

class DiscountCardGuideRequest(
    private val systemScenario: String?,
    private val productItems: List<GuidanceReqProductItem>?,
    private val businessGroup: String?,
    private val businessUnit: String?
): Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DiscountCardGuideRequest) return false

        if (systemScenario != other.systemScenario) return false
        if (productItems != other.productItems) return false
        if (businessGroup != other.businessGroup) return false
        if (businessUnit != other.businessUnit) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field folds in as 0. For example, with all four fields null every step gives
        // 31 * 0 + 0, so the hash is 0.
        var result = systemScenario?.hashCode() ?:0
        result = 31 * result + (productItems?.hashCode() ?: 0)
        result = 31 * result + (businessGroup?.hashCode() ?: 0)
        result = 31 * result + (businessUnit?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECDiscountCardGuideReq(systemScenario=$systemScenario, productItems=$productItems, businessGroup=$businessGroup, businessUnit=$businessUnit)"
    }


}
