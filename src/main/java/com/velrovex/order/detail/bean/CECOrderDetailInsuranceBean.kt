/*
 * Serializable insurance record of an order, holding the policy number, plate number and a status
 * string.
 */
package com.velrovex.order.detail.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

//订单保险信息
data class CECOrderDetailInsuranceBean constructor(

    //保单号
    var insurancePolicyNo: String? = null,

    var statusId: String? = null,

    //车牌号
    var licensePlateNumber: String? = null,
) : Serializable, ICECBaseBean {
    /**
     * Known statusId values; the field itself accepts any string, so nothing here limits it to
     * these three.
     */
    companion object {
        const val INSURANCE_STATUS_CREATED = "CREATED"
        const val INSURANCE_STATUS_CONFIRMED = "CONFIRMED"
        const val INSURANCE_STATUS_CLOSED = "CLOSED"
    }
}
