/*
 * Serializable request pairing a VIN with its part requirement entries.
 */
package app.inquiry.model

import java.io.Serializable

data class CECCheckIsTyreRequestBean(
    val vin: String,
    val partRequirement: List<CECPartRequirementBean>,
) : Serializable
