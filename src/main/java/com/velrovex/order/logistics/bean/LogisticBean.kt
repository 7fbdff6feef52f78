/*
 * One tracking entry, whose message may carry the markup the adapter parses, and whose operator
 * name may be null.
 */
package com.velrovex.order.logistics.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class LogisticBean(
    val message: String,
    val operateDate: String,
    val operateTime: String,
    val operateUsername: String?
) : ICECBaseBean, Serializable
