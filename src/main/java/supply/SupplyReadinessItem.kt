/*
 * Describes one city and car brand entry of supply readiness; every field is nullable and defaults
 * to null, so a bare constructor call works.
 */
package supply

import java.io.Serializable

data class SupplyReadinessItem(
    val cityName: String? = null,
    val carBrandCode: String? = null,
    val carBrandNameCn: String? = null,
    val brandLogo: String? = null
):Serializable {
    override fun toString(): String =
        "CECSupplyReadinessItem(cityName=$cityName, carBrandCode=$carBrandCode, carBrandNameCn=$carBrandNameCn, brandLogo=$brandLogo)"
}
