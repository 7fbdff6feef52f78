/*
 * A single quote result tied to a store and facility.
 */
package app.feedback.model

import java.io.Serializable

/**
 * Distance is kept as a String next to its description, and every field defaults to null.
 */
data class QuoteResultItem(
    var quotationProductId: String? = null,//报价结果id
    var distance: String? = null,
    var distanceDes: String? = null,
    var storeId: String? = null,
    var facilityId: String? = null
) : Serializable
