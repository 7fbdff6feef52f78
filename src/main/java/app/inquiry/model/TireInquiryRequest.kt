/*
 * Serializable tire inquiry payload identified by VIN, whose other fields are mutable and nullable
 * so callers fill in contact, company, address, vehicle and tire items after construction.
 */
package app.inquiry.model

import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean

import java.io.Serializable

class TireInquiryRequest(val vin: String) : Serializable {
    /** 地址数据bean */
    var address: AddressBean? = null

    /** 联系电话 */
    var contactNumber: String? = null

    /** 公司Id */
    var corporateId: String? = null

    /** 维修厂名字 */
    var garageCompanyName: String? = null

    /** 分单组用户名 */
    var groupUserName: String? = null

    /** 旧的需求ID */
    private var oldDemandId: String? = null

    /** 开票类型 */
    var openInvoiceType: String? = null

    /** 轮胎采购详细清单 */
    var originalItems: List<TireSpecification>? = null

    /** 来源 */
    var source: String? = null

    /** 规格来源 */
    var specificationSource: String? = null

    /** 用户名 */
    var userName: String? = null

    /** VIN 查询返回的车型数据bean */
    var vehicle: CECInquiryVINCarBrandBean? = null

    /**
     * Equality rests only on vin, so two requests with the same VIN but different items or
     * contacts compare equal and count as one element in a set or one key in a map.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TireInquiryRequest) return false
        if (vin != other.vin) return false
        return true
    }

    override fun hashCode(): Int {
        return vin.hashCode()
    }

    /**
     * Prints only the VIN and leaves out every other field.
     */
    override fun toString(): String {
        return "CECTireInquiryRequestBean(vin=$vin)"
    }
}
