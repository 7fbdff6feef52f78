/*
 * Describes one product line for a guidance request; unlike GuidanceProductItem, price and
 * quantity are numeric and default to 0.0 and 0 rather than null.
 */
package app.feedback.model

import java.io.Serializable

data class GuidanceReqProductItem(
    val price: Double = 0.0,
    val inquiryId: String? = null,
    val mallProductId: String? = null,
    val productId: String? = null,
    val quantity: Int = 0,
    val storeId: String? = null,
) : Serializable{
    override fun toString(): String {
        return "CECGuidanceReqProductItem(price=$price, inquiryId=$inquiryId, mallProductId=$mallProductId" +
                ", productId=$productId, quantity=$quantity, storeId=$storeId)"
    }
}
