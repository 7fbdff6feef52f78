/*
 * Carries one price inquiry: a vehicle identified by VIN, brand and model, plus the PartInfo
 * entries to be priced. The seven constructor values are fixed at creation, and only the area and
 * team ids can change later through their setters. Equality, hashing and the text form use just
 * the seven constructor values, so two requests that differ only in area or team compare equal and
 * hash alike.
 */
package app.inquiry.model3

import java.io.Serializable

/**
 * @description 询价请求bean
 */
class InquiryPriceRequest(
    private val vin: String,  //车辆vin码
    private val inquiryId: String?,  //精灵询价ID
    private val carBrandId: String,  //车辆品牌ID
    private val carBrandName: String,  //车辆品牌名称
    private val carModelId: String,  //车型车款ID
    private val carModelName: String,  //车型车款名称
    private val parts: List<PartInfo> //需要确认的询价部位信息
) : Serializable {
    /**
     * 定义区域
     *
     */
    private var companyAreaId: String? = null
    private var companyTeamId: String? = null
    fun setCompanyAreaId(companyAreaId: String?) {
        this.companyAreaId = companyAreaId
    }

    fun setCompanyTeamId(companyTeamId: String?) {
        this.companyTeamId = companyTeamId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InquiryPriceRequest) return false
        if (vin != other.vin) return false
        if (inquiryId != other.inquiryId) return false
        if (carBrandId != other.carBrandId) return false
        if (carBrandName != other.carBrandName) return false
        if (carModelId != other.carModelId) return false
        if (carModelName != other.carModelName) return false
        // List equality compares elements in order with PartInfo.equals, so the same parts given
        // in another order make the requests unequal.
        if (parts != other.parts) return false
        return true
    }

    override fun hashCode(): Int {
        var result = vin.hashCode()
        // A null inquiryId adds 0 here, which matches equals treating two null ids as equal.
        result = 31 * result + (inquiryId?.hashCode() ?: 0)
        result = 31 * result + carBrandId.hashCode()
        result = 31 * result + carBrandName.hashCode()
        result = 31 * result + carModelId.hashCode()
        result = 31 * result + carModelName.hashCode()
        result = 31 * result + parts.hashCode()
        return result
    }

    override fun toString(): String {
        return "CECInquiryPriceReq(vin=$vin, inquiryId=$inquiryId, carBrandId=$carBrandId, carBrandName=$carBrandName, carModelId=$carModelId, carModelName=$carModelName, parts=$parts)"
    }


}
