/*
 * Serializable nameplate request carrying inquiry, VIN, brand, location and series identifiers
 * plus a nullable part list; every field defaults to null.
 */
package app.inquiry.model

import java.io.Serializable

data class CECNameplateReq(
    val inquiryId: String? = null,             //询价单ID
    val vin: String? = null,                   //VIN码
    val carBrandId: String? = null,            //品牌
    val locationId: String? = null,            //牌照地code
    val locationName: String? = null,
    val seriesId: String? = null,              //车系
    val seriesZh: String? = null,
    val seriesEn: String? = null,
    val partList: List<CECNameplateParts>? = null
) : Serializable
