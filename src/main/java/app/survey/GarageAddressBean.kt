/*
 * Has the same six nullable properties as GarageAddress but is a separate class; data-class equals
 * checks the type, so a GarageAddressBean never equals a GarageAddress that holds the same values.
 */
package app.survey

import java.io.Serializable

data class GarageAddressBean(val provinceGeoName: String? = null,
                             val cityGeoName: String? = null,
                             val countyGeoName: String? = null,
                             val addressDetail: String? = null,
                             val longitude: String? = null,
                             val latitude: String? = null
) : Serializable {
    /**
     * Output differs from GarageAddress only in the class-name prefix.
     */
    override fun toString(): String =
        "CECGarageAddressBean(provinceGeoName=$provinceGeoName, cityGeoName=$cityGeoName, " +
                "countyGeoName=$countyGeoName, addressDetail=$addressDetail, longitude=$longitude, " +
                "latitude=$latitude)"
}
