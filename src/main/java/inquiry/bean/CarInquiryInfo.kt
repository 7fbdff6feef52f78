/*
 * Identifies the vehicle behind an inquiry by VIN plus model, brand, logo and series details.
 * Every field is private, so the values can be read only through toString. Two instances are equal
 * only when all six fields match.
 */
package inquiry.bean

import java.io.Serializable

class CarInquiryInfo(
    private val vin: String,
    //车型名称
    private val saleModelName: String?,
    //品牌名称
    private val brandName: String?,
    //品牌code
    private val brandCode: String?,
    //品牌logo
    private val brandLogo: String?,
    //车系
    private val series: String?
                    ) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarInquiryInfo) return false

        if (vin != other.vin) return false
        if (saleModelName != other.saleModelName) return false
        if (brandName != other.brandName) return false
        if (brandCode != other.brandCode) return false
        if (brandLogo != other.brandLogo) return false
        if (series != other.series) return false

        return true
    }

    override fun hashCode(): Int {
        // vin is non-null and hashed directly, while each of the five nullable fields adds 0 when
        // null. An instance with only a VIN therefore hashes to vin.hashCode() * 31^5.
        var result = vin.hashCode()
        result = 31 * result + (saleModelName?.hashCode() ?: 0)
        result = 31 * result + (brandName?.hashCode() ?: 0)
        result = 31 * result + (brandCode?.hashCode() ?: 0)
        result = 31 * result + (brandLogo?.hashCode() ?: 0)
        result = 31 * result + (series?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InquiryCarInfo(vin=$vin, saleModelName=$saleModelName, brandName=$brandName, brandCode=$brandCode, brandLogo=$brandLogo, series=$series)"
    }


}
