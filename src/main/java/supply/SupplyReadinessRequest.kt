/*
 * Carries the city, inquiry and car brand IDs for a supply readiness query; each may be left null.
 */
package supply

import java.io.Serializable

data class SupplyReadinessRequest(
    val cityId: String? = null,
    val inquiryId : String? = null,
    val carBrandId : String? = null
):Serializable {
    override fun toString(): String =
        "CECSupplyReadinessRequestV3Bean(cityId=$cityId, inquiryId=$inquiryId, carBrandId=$carBrandId)"
}
