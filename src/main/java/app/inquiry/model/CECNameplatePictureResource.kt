/*
 * Serializable pairing of a picture type with its URL.
 */
package app.inquiry.model

import car.picture.ImageCheckResult
import java.io.Serializable

data class CECNameplatePictureResource(
    var resourceType: String? = null,
    var resourceUrl: String? = null,
) : Serializable {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var ocrResponse: ImageCheckResult? = null
}
