/*
 * Holds one address as province, city, county and avenue names with their ids, a free-text
 * address, a door card and coordinates, and can be passed through Java serialization.
 */
package app.survey

import java.io.Serializable

data class AddressDetailBean(val longitude: Double?,
                             val address:String?,
                             val avenueGeoName: String?,
                             private val avenueGeoId: String?,
                             val cityGeoName: String?,
                             private val cityGeoId: String?,
                             private val provinceGeoId: String?,
                             private val doorCard:String?,
                             private val name: String?,
                             val latitude: Double?,
                             val countyGeoName: String?,
                             private val countyGeoId: String?,
                             val provinceGeoName: String?,
                             private val isSelect:Boolean) : Serializable {
    /**
     * Declared in the body, so it is left out of equals, hashCode, copy and the component
     * functions, yet it is still serialized; a copy starts again from the empty string.
     */
    var addressDetail: String = ""

    /**
     * Prints each constructor property, private ones included, but not addressDetail.
     */
    override fun toString(): String =
        "CECAddressDetailBean(longitude=$longitude, address=$address, avenueGeoName=$avenueGeoName, " +
                "avenueGeoId=$avenueGeoId, cityGeoName=$cityGeoName, cityGeoId=$cityGeoId, " +
                "provinceGeoId=$provinceGeoId, doorCard=$doorCard, name=$name, latitude=$latitude, " +
                "countyGeoName=$countyGeoName, countyGeoId=$countyGeoId, provinceGeoName=$provinceGeoName, " +
                "isSelect=$isSelect)"
}
