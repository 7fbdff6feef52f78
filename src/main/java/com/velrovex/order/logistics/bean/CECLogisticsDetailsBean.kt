/*
 * Pairs the nullable list of tracking entries with an optional delivery record and a flag that
 * defaults to false.
 */
package com.velrovex.order.logistics.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECLogisticsDetailsBean(
    val logistics: List<LogisticBean>?,
    var location: ShipGroupDelivery?,
    val isWholion: Boolean?=false
) : ICECBaseBean, Serializable
