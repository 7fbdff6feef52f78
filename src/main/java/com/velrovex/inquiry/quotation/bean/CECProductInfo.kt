package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

// 采购信息
data class CECProductInfo(
    var productId: String = "",
    var storeId: String = "",
    var quantity: Int = 0,
    var facilityId: String = "",
    var price: String = ""
) : Serializable, ICECBaseBean
