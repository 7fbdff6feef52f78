/*
 * Serializable request whose four identifying fields are all required and non-null.
 */
package inquiry.request

import java.io.Serializable

class PartImageRequest(
    val vin: String,
    val imageId: String,
    val oeCode: String,
    val modelId: String
) : Serializable
