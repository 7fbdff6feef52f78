package com.velrovex.platform.print.netBean

import com.velrovex.base.bean.ICECBaseBean

// 网络标签打印的门店信息
data class StoreInfo(
    val address: String,
    val addressTitle: String,
    val cityId: String,
    val cityName: String,
    val contactNumber: String,
    val enabled: Int,
    val latitude: Double,
    val longitude: Double,
    val openTime: Long,
    val provinceId: String,
    val provinceName: String,
    val storeCode: String,
    val storeId: String,
    val storeName: String,
):ICECBaseBean
