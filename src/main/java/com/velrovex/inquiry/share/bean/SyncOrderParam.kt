package com.velrovex.inquiry.share.bean

import com.velrovex.base.bean.ICECBaseBean

import java.util.ArrayList

/**
 * 同步订单参数
 */
data class SyncOrderParam(
        var items: ArrayList<OrderPartQuality>?,
        val recalculatePrice: Int,
        val syncType: Int = 1
) : ICECBaseBean
