/*
 * Mutable vehicle description: text fields default to null and the flags default to false.
 */
package com.velrovex.inquiry.epc.partsbasket.bean

import com.velrovex.base.bean.ICECBaseBean

 class CECCarInfo : ICECBaseBean {
    var locationId: String? = null
    var locationName: String? = null
    var seriesId: String? = null
    var seriesZh: String? = null
    var seriesEn: String? = null
    var carBrandCode: String? = null
    var carBrandName: String? = null
    var brandLogo: String? = null
    var phoneIntroduceUrl: String? = null
    /**
     * The card shows the VIN row only when this value is non-empty.
     */
    var vinCode: String? = null

    /** 询价卡片上显示的年款 */
    var saleModelCode: String? = null
    /**
     * The card title prefers this name, then `epcModelName`, then `carBrandName`.
     */
    var saleModelName: String? = null

    var epcModelCode: String? = null
    var epcModelName: String? = null
    var model: String? = null

    var isSupport = false

    var garageBrandInquiryState: String? = null
    var isSelectedSecondHandQuality = false
    var isSelectBrandFlag = false
    var isDefaultBrand = false
}
