/*
 * Serializable inquiry result holding only a nullable demand id.
 */
package app.inquiry.model

import java.io.Serializable

data class TireInquiryResponse(
    val demandId: String? = null
) : Serializable {

    override fun toString(): String {
        return "CECTireInquiryResponseBean(demandId=$demandId)"
    }
}
