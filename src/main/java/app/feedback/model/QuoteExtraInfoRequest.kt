/*
 * Asks for extra info on several quoted products within one inquiry, along with its inquiry type
 * and sale model code.
 */
package app.feedback.model

import java.io.Serializable

/**
 * Every field is required and non-null, but productList may still be empty.
 */
data class QuoteExtraInfoRequest(
    val productList: List<QuoteExtraInfoParams>,
    val inquiryId: String,
    val inquiryType: String,
    val saleModelCode: String
) : Serializable {
    override fun toString(): String =
        "CECQuoteExtraInfoRequestV3Bean(productList=$productList, inquiryId=$inquiryId, " +
            "inquiryType=$inquiryType, saleModelCode=$saleModelCode)"
}
