/*
 * Records one quotation's creation time, id, status and amount paid, compared by value.
 */
package inquiry.bean

import java.io.Serializable

class QuotationRecord(
    //创建时间
    val createdAt: String,
    //报价单id
    val quotationId: String,
    //报价单状态
    val quotationStatus: Int,
    //支付金额
    val totalPaid: Float
) : Serializable {
    /**
     * type is mutable and outside equals and hashCode, so changing it never alters equality or the
     * hash of a record already used as a set element or map key.
     */
    var type: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuotationRecord) return false

        if (createdAt != other.createdAt) return false
        if (quotationId != other.quotationId) return false
        if (quotationStatus != other.quotationStatus) return false
        if (totalPaid != other.totalPaid) return false

        return true
    }

    override fun hashCode(): Int {
        var result = createdAt.hashCode()
        result = 31 * result + quotationId.hashCode()
        result = 31 * result + quotationStatus
        // totalPaid hashes through Float.hashCode, which uses its bit pattern.
        result = 31 * result + totalPaid.hashCode()
        return result
    }

    override fun toString(): String {
        return "CECShareQuotationRecord(createdAt=$createdAt, quotationId=$quotationId, quotationStatus=$quotationStatus, totalPaid=$totalPaid)"
    }


}
