/*
 * Holds one point as distance, latitude and longitude strings, and any of them may be null.
 */
package com.velrovex.order.logistics.bean

import com.velrovex.base.bean.ICECBaseBean
import java.io.Serializable

data class LocationInfo(
    val distance: String?,
    val latitude: String?,
    val longitude: String?
) : ICECBaseBean, Serializable
