/*
 * A serializable request carrying an optional coordinate, maximum distance and insurance code, all
 * nullable and defaulting to null.
 */
package app.survey

import java.io.Serializable

data class VicinityGarageRequest(
    val latitude: Double? = null,
    val longitude: Double? = null,
    val maxDistance: Double? = null,
    val insuranceCode: String? = null
) : Serializable {
    override fun toString(): String =
        "CECVicinityGarageRequest(latitude=$latitude, longitude=$longitude, maxDistance=$maxDistance, " +
            "insuranceCode=$insuranceCode)"
}
