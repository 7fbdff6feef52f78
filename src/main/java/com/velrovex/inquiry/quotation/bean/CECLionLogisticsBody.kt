/*
 * Serializable holder pairing a postal address id and business type with a product list; terminal
 * is "APP" unless given.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECLionLogisticsBody(
        var postalAddressId: String,
        var businessType: String,
        var terminal: String = "APP",
        var productList: List<CECProductItem>
) : Serializable, ICECBaseBean
