package app.order.event

import java.io.Serializable

//运单位置信息
/**
 * @param currentLocation //当前位置信息
 * @param deliveryPhone //送货人电话
 * @param deliveryman //送货人
 * @param endLocation //结束位置
 * @param expectedDeliveryTime //预期送达时间
 * @param startLocation //开始位置
 * @param totalDistance //总距离
 */
data class WaybillLocation(val currentLocation: LocationInfo? = null,
                           val deliveryPhone: String? = null, val deliveryman: String? = null,
                           val endLocation: LocationInfo? = null,
                           val expectedDeliveryTime: String? = null,
                           val startLocation: LocationInfo? = null,
                           val totalDistance: String? = null) : Serializable
