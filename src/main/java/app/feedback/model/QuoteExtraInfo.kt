/*
 * Response wrapper holding a nullable list of inquiry extra-info entries; the list can be
 * reassigned.
 */
package app.feedback.model

import java.io.Serializable

data class QuoteExtraInfo(
    var inquiryExtraInfo: List<CECInquiryExtraInfoV3Bean>? = null
) : Serializable {
    override fun toString(): String =
        "CECQuoteExtraInfoV3Bean(inquiryExtraInfo=$inquiryExtraInfo)"
}
