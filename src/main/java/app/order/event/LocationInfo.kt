package app.order.event

import java.io.Serializable

/**
 * 位置信息
 * @param distance //总里程
 * @param lat //纬度
 * @param lng //经度
 */
data class LocationInfo(val distance: String? = null, val lat: String? = null, val lng: String? = null) : Serializable
