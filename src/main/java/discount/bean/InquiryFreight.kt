/*
 * Describes freight for one applied object: amount paid, total freight, remaining balance and
 * free-shipping info, all kept as text. The two private fields can be read only through equals,
 * hashCode and toString.
 */
package discount.bean

import java.io.Serializable

class InquiryFreight(
    //应用对象id
    private val applyObjectId: String? = null,
    //应用对象名称
    val applyObjectName: String? = null,
    //对象类型
    private val applyObjectType: String? = null,
    //付款金额
    val payFeeAmount: String? = null,
    //总的运费金额
    val totalFeeAmount: String? = null,
    //免邮信息
    val freePost: String? = null,
    //余额
    val balanceAmount: String? = null
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InquiryFreight) return false

        // Amounts compare as strings, so "10" and "10.00" count as different values.
        if (applyObjectId != other.applyObjectId) return false
        if (applyObjectName != other.applyObjectName) return false
        if (applyObjectType != other.applyObjectType) return false
        if (payFeeAmount != other.payFeeAmount) return false
        if (totalFeeAmount != other.totalFeeAmount) return false
        if (freePost != other.freePost) return false
        if (balanceAmount != other.balanceAmount) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field folds in as 31 * result + hash, and a null field adds 0. With only
        // applyObjectName set, the result is its hash times 31^5, because each of the five later
        // null fields multiplies by 31, wrapping on Int overflow.
        var result = applyObjectId?.hashCode() ?: 0
        result = 31 * result + (applyObjectName?.hashCode() ?: 0)
        result = 31 * result + (applyObjectType?.hashCode() ?: 0)
        result = 31 * result + (payFeeAmount?.hashCode() ?: 0)
        result = 31 * result + (totalFeeAmount?.hashCode() ?: 0)
        result = 31 * result + (freePost?.hashCode() ?: 0)
        result = 31 * result + (balanceAmount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InquiryFreight(applyObjectId=$applyObjectId, applyObjectName=$applyObjectName, applyObjectType=$applyObjectType, payFeeAmount=$payFeeAmount, totalFeeAmount=$totalFeeAmount, freePost=$freePost, balanceAmount=$balanceAmount)"
    }
}
