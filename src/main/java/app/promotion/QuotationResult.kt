/*
 * Pairs a position and store id with the response carrying a report order result. Equality and
 * hashing use all three, so the response's own equals decides whether two results with the same
 * position and store match.
 */
package app.promotion

import app.inquiry.model2.ReportOrderResult
import app.network.response.BaseResponse

class QuotationResult(val position : String, val storeId:String, val response : BaseResponse<ReportOrderResult>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuotationResult) return false
        if (position != other.position) return false
        if (storeId != other.storeId) return false
        if (response != other.response) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes in the order equals compares: position, then storeId, then response, multiplying
        // by 31 at each step.
        var result = position.hashCode()
        result = 31 * result + storeId.hashCode()
        result = 31 * result + response.hashCode()
        return result
    }

    override fun toString(): String {
        return "CECOrderQuotationResult(position=$position, storeId=$storeId, response=$response)"
    }



}
