/*
 * Wrapper holding a single CarInfo that may be null.
 */
package com.velrovex.inquiry.share.bean

import com.velrovex.base.bean.ICECBaseBean

data class CarInfoResult(
    val carInfo: CarInfo?
) : ICECBaseBean {

}
