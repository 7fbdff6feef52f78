/*
 * Holds one address record: region names and IDs down to village level, house number, contact
 * details, coordinates and completeness flags. Every field is nullable and defaults to null.
 */
package com.velrovex.base.bean

import com.velrovex.base.util.JsonConverter
import java.io.Serializable

class AddressInfoEntity : ICECBaseBean, Serializable {
    val address: String? = null
    val addressId: String? = null
    val cityGeoId: String? = null
    val cityGeoName: String? = null
    val contactNumber: String? = null
    val contactTel: String? = null
    val countyGeoId: String? = null
    val countyGeoName: String? = null
    val houseNumber: String? = null
    val isAccurate: Boolean? = null
    val isComplete: Boolean? = null
    val latitude: Double? = null
    val longitude: Double? = null
    val provinceGeoId: String? = null
    val provinceGeoName: String? = null
    val receiverName: String? = null
    val villageGeoId: String? = null
    val villageGeoName: String? = null

    override fun toString(): String {
        // toString returns the entity converted to JSON by JsonConverter, not the default object
        // text.
        return JsonConverter.convertToJsonString(this)
    }
}
