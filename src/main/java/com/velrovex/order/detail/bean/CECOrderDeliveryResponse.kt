/*
 * Response bean for one delivery of an order, with waybill, logistics and shipper details, whose
 * identity is its shipment task group: equals and hashCode both key on orderShipmentTaskGroupId,
 * so hashed collections treat entries with the same group as duplicates.
 */
package com.velrovex.order.detail.bean

import app.order.event.WaybillLocation
import app.order.event.WaybillProduct
import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

/**
 * isWholion sits outside the constructor, so copy() and toString() omit it, and being transient it
 * is not written by Java serialization.
 */
data class CECOrderDeliveryResponse(
    /** 业务类型*/
    val businessType: String? = null,
    /** 车品牌名*/
    val carBrandName: String? = null,
    /** 服务企业*/
    val fulfillStoreName: String? = null,
    /** 物流单号*/
    val logisticsNumber: String? = null,
    val orderId: String? = null,
    val orderShipmentTaskGroupId: String? = null,
    val waybillId: String? = null,
    val waybillLocation: WaybillLocation ? = null,
    val waybillProductList: List<WaybillProduct>? = null,
    /** 物流状态*/
    val waybillStatus: String? = null,
    val shipperCode:String? = null,
    val shipperName:String? = null,
    //是否是共享仓订单
    val isSharedWarehouse : Boolean = false
): Serializable, ICECBaseBean {

    // 此为自己拓展的参数
    @Transient
    var isWholion:Boolean  =  false

    /**
     * 发货任务组相同即视为相同
     * **/
    override fun equals(other: Any?): Boolean {
        if (other !is CECOrderDeliveryResponse) return false
        // Two beans whose group ids are both null also count as equal here.
        if (other.orderShipmentTaskGroupId == orderShipmentTaskGroupId) return true
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // The hash depends only on the task group id, as equals does.
        return orderShipmentTaskGroupId?.hashCode() ?: 0
    }


}
