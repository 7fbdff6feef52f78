/*
 * Describes one case's car: case number and time, brand, model, plate, contact and location, with
 * coordinates kept as strings.
 */
package app.survey

import java.io.Serializable

data class CaseCarInfoBean(
    val caseNumber: String? = null,
    private val caseTime: String? = null,
    private val brandLogo: String? = null,
    val brandCode: String? = null,
    val brandName: String? = null,
    private val modelName: String? = null,
    private val plateNumber: String? = null,
    private val contactPerson: String? = null,
    private val contactPhone: String? = null,
    private val countyGeoName: String? = null,
    val address: String? = null,
    val latitude: String? = null,
    val longitude: String? = null
) : Serializable {
    override fun toString(): String =
        "CECCaseCarInfoBean(caseNumber=$caseNumber, caseTime=$caseTime, brandLogo=$brandLogo, " +
                "brandCode=$brandCode, brandName=$brandName, modelName=$modelName, plateNumber=$plateNumber, " +
                "contactPerson=$contactPerson, contactPhone=$contactPhone, countyGeoName=$countyGeoName, " +
                "address=$address, latitude=$latitude, longitude=$longitude)"
}
