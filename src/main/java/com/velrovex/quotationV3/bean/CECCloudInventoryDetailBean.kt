/*
 * Holds a facility's address, location, contact and hours together with quotation counts, price
 * ranges and selection flags, as one mutable bean extending CECBaseQuotationV3Bean.
 */
package com.velrovex.quotationV3.bean

import app.feedback.model.InquiryBasicInfo

/**
 * Every constructor parameter has a default, so an empty constructor exists; equals, hashCode,
 * toString and copy use only these constructor properties.
 */
data class CECCloudInventoryDetailBean(
    var address: String? = null,
    var contactNumber: String? = null,
    var facilityId: String? = null,
    var facilityName: String? = null,
    var houseNumber: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,
    var productStoreId: String? = null,
    var countyId: String? = null,
    var countyName: String? = null,
    var cityId: String? = null,
    var cityName: String? = null,
    var provinceId: String? = null,
    var provinceName: String? = null,
    var streetId: String? = null,
    var streetName: String? = null,
    var localAdvantage: List<String>? = null,
    var attributes: List<@JvmSuppressWildcards Any>? = null,
    var content: String? = null,
    var appHref: String? = null,
    var nearAddress: String? = null,
    var businessHours: String? = null,
    var hoursArriveFlag: Boolean = true,

    var displayLabel: ArrayList<String>? = null, //标签
) : CECBaseQuotationV3Bean() {

    /**
     * Properties declared in the body from here on are left out of equals, hashCode and copy, so a
     * copy resets them to their defaults, and two beans that differ only in them compare equal.
     */
    var storeBean: CECInquiryStoreInfoV3Bean? = null

    var skuCloudyAmount = 0 //可云libi数量

    var skuCloudyQuotesAmount = 0 //报价总数量

    /**
     * Price fields start at 0.0, so an unfilled bean holds zero rather than null.
     */
    var minTotalPrice = 0.0 //价格

    var maxTotalPrice = 0.0 //价格

    var minTotalBtPrice: Double = 0.0

    var maxTotalBtPrice: Double = 0.0

    var isAllStockOut = false  //商品是否全部缺货

    var freeShipInfo: String? = null

    var cloudyTime: String? = null //最近的可云立货时间

    var isShowAllSelect = false // 标记sku是否显示 全选

    var isSelected = false //标记sku是否全部选中

    var hasNew = false //是否有新的报价单

    var decodeResultList: List<CECBaseQuotationV3Bean>? = null

    /**
     * Starts at -1, which is not a valid list position, until it is assigned.
     */
    var index = -1

    /**
     * Defaults to true and is kept apart from the constructor's hoursArriveFlag.
     */
    var hasHourReach: Boolean = true
    var quoteBasicInfo : InquiryBasicInfo? = null
}
