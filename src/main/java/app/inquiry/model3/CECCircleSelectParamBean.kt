/*
 * Serializable search parameters: area ids, keyword, a numeric image id and a VIN.
 */
package app.inquiry.model3

import java.io.Serializable

data class CECCircleSelectParamBean(
    var areaIds: MutableList<Int>? = mutableListOf<Int>(),
    var keyword: String? = "",
    var imageId: Double = 0.0,
    var vin: String? = ""
) : Serializable
