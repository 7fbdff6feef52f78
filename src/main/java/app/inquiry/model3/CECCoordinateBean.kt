/*
 * Serializable named area with an integer id and four edge positions.
 */
package app.inquiry.model3

import java.io.Serializable

data class CECCoordinateBean(
    var areaId: Int = 0,
    var areaName: String = "",
    var posBottom: Int = 0,
    var posLeft: Int = 0,
    var posRight: Int = 0,
    var posTop: Int = 0
) : Serializable
