/*
 * Picture types required per request; partsName, a body property, stays outside equals.
 */
package app.inquiry.model

import java.io.Serializable

data class CECNameplatePictureType(
    val requestId: String? = null,
    val pictureTypeList: List<String>? = null,
) : Serializable {
    var partsName: String? = null
}
