/*
 * Holds a label code and name, each nullable and defaulting to an empty string, as a serializable
 * value compared and hashed by both fields.
 */
package app.feedback.model

import java.io.Serializable

/**
 * 标记信息
 */
class PromotionLabel2(
    val labelCode: String?="",
    val labelName: String?=""
) : Serializable {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PromotionLabel2) return false

        if (labelCode != other.labelCode) return false
        if (labelName != other.labelName) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0 to the hash, so two labels with null fields are equal and hash
        // alike.
        var result = labelCode?.hashCode() ?: 0
        result = 31 * result + (labelName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CECPromotionLabel(labelCode=$labelCode, labelName=$labelName)"
    }
}
