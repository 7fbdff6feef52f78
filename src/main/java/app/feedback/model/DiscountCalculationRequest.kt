/*
 * Request body for a discount calculation: the product items plus business group, business unit,
 * inquiry id and arrival address id.
 */
package app.feedback.model

import java.io.Serializable

/**
 * There are no defaults, so every argument must be passed; only productItems is non-null.
 */
data class DiscountCalculationRequest(
    val productItems: List<DiscountCalculationItem>,
    val businessGroup: String?,
    val businessUnit: String?,
    val inquiryId: String?,
    val arriveAddressId: String?
) : Serializable {
    override fun toString(): String =
        "CECDiscountCalculationReq(productItems=$productItems, businessGroup=$businessGroup, " +
            "businessUnit=$businessUnit, inquiryId=$inquiryId, arriveAddressId=$arriveAddressId)"
}
