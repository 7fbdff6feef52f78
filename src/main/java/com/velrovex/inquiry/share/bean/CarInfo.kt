/*
 * Car record with a required id; carNo and vin may be null.
 */
package com.velrovex.inquiry.share.bean

import com.velrovex.base.bean.ICECBaseBean

data class CarInfo(
    val id: String,
    val carNo: String?,
    val vin: String?
) : ICECBaseBean {
}
