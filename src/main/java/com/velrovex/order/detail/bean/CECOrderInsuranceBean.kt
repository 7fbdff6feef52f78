package com.velrovex.order.detail.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

/**
 * 可购买保险的订单项
 */
data class CECOrderInsuranceBean(
    // 服务单号
    var orderItemSeqId: String,
    // 品牌、型号
    var tyreName: String,
    // 是否售后申请完成
    var isAfterSaleCompleted: Boolean
): Serializable, ICECBaseBean
