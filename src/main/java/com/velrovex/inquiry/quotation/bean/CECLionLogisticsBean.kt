/*
 * Plain serializable data holders: an outer bean wrapping a list of nested logistics records, both
 * marked as ICECBaseBean.
 */
package com.velrovex.inquiry.quotation.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class CECLionLogisticsBean(
        var wholionLogisticsList: List<LogisticsBean>
) : ICECBaseBean, Serializable {

    /**
     * Fee, distance and delivery time are kept as raw strings, so callers must parse them for any
     * arithmetic; speedUpLogistics may be null.
     */
    data class LogisticsBean(
            var productId: String,
            val isAvailable: Boolean,
            val logisticsServiceType: String,
            val carMode: String,
            val deliveryTime: String,
            val distance: String,
            val isSpeedUp: Boolean,
            val logisticsFee: String,
            val iconUrl: String,
            val speedUpLogistics: List<Any>?
    ) : ICECBaseBean, Serializable
}
