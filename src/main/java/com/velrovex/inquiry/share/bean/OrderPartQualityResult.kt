/*
 * Wraps a nullable, mutable list of OrderPartQuality entries as an ICECBaseBean.
 */
package com.velrovex.inquiry.share.bean

import com.velrovex.base.bean.ICECBaseBean

import java.util.ArrayList

data class OrderPartQualityResult(
        var items: ArrayList<OrderPartQuality>?
) : ICECBaseBean
