package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean

import java.io.Serializable

/**
 * 描述：免运费 申领
 */
data class CECFreeShipPackageBody (
    var products:List<CECProductInfo>?,
    var businessType:String,
    var addressId:String,
    var countyGeoId:String?=null): Serializable, ICECBaseBean
