/*
 * Describes a promotion tag: a type label, display name, issuing organization, promotion name and
 * a recommend flag, all fixed at construction since every property is a val. Every constructor
 * parameter has a default, so PromotionLabel() yields all nulls and recommend false. The two
 * private properties cannot be read from outside, yet they still take part in serialization,
 * equality, hashing and the text form.
 */
package app.feedback.model

import java.io.Serializable

class PromotionLabel(
    /**促销类型*/
    val promotionTypeDisplayName: String? = null,
    /**显示名称*/
    val displayName: String? = null,
    /**发布组织机构Id*/
    private val issueOrganizationId: String? = null,
    /**促销名称*/
    private val promotionName: String? = null,
    /** 是否是推荐 */
    val recommend: Boolean = false,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromotionLabel) return false

        if (promotionTypeDisplayName != other.promotionTypeDisplayName) return false
        if (displayName != other.displayName) return false
        if (issueOrganizationId != other.issueOrganizationId) return false
        if (promotionName != other.promotionName) return false
        if (recommend != other.recommend) return false

        return true
    }

    /**
     * Null fields count as 0, so an all-default label hashes to 0, and one with only recommend
     * true hashes to 1.
     */
    override fun hashCode(): Int {
        var result = promotionTypeDisplayName?.hashCode() ?: 0
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (issueOrganizationId?.hashCode() ?: 0)
        result = 31 * result + (promotionName?.hashCode() ?: 0)
        result = 31 * result + (if (recommend) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "Label(promotionTypeDisplayName=$promotionTypeDisplayName, displayName=$displayName, issueOrganizationId=$issueOrganizationId, promotionName=$promotionName, recommend=$recommend)"
    }

}
