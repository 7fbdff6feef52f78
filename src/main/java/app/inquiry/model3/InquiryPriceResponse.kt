/*
 * Holds the inquiry id returned for a price inquiry; equality, hash and text form all rest on that
 * one value.
 */
package app.inquiry.model3

import java.io.Serializable

/**
 * @description 询价响应bean
 */
class InquiryPriceResponse(
    private val inquiryId: String? = ""  //精灵询价ID
) : Serializable {
    fun getInquiryId(): String? {
        return inquiryId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InquiryPriceResponse) return false
        if (inquiryId != other.inquiryId) return false
        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0, while an omitted id defaults to an empty string rather than null.
        return inquiryId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CECInquiryPriceResp(inquiryId=$inquiryId)"
    }


}
