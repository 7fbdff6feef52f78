/*
 * Holds a garage's province, city and county names, its detail address and string coordinates;
 * every property defaults to null, so it can be built with no arguments.
 */
package app.survey

import java.io.Serializable

data class GarageAddress(
        val provinceGeoName: String? = null,
        val cityGeoName: String? = null,
        val countyGeoName: String? = null,
        val addressDetail: String? = null,
        val longitude: String? = null,
        val latitude: String? = null
) : Serializable {
    override fun toString(): String =
        "CECGarageAddress(provinceGeoName=$provinceGeoName, cityGeoName=$cityGeoName, " +
                "countyGeoName=$countyGeoName, addressDetail=$addressDetail, longitude=$longitude, " +
                "latitude=$latitude)"
}
