/*
 * Describes one delivery: a list of track points, the start, current and end locations, the
 * waybill, the service, the deliveryman's name and phone, and a time, all of them nullable.
 */
package com.velrovex.order.logistics.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class ShipGroupDelivery(
    val deliveryOrbitList: List<LocationInfo>?,
    var waybillId: String?,
    var logisticsServiceName: String?,
    var deliveryPhone: String?,
    val deliveryman: String?,
    val deliveryTime: String?,
    val nowLocation: LocationInfo?,
    val endLocation: LocationInfo?,
    val startLocation: LocationInfo?
) : ICECBaseBean, Serializable
