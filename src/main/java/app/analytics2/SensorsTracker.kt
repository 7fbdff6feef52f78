/*
 * Builds a property map from the stored user's company, user name and region fields and passes it,
 * with the event id and the fixed "Sensors" label, to the shared AnalyticsTracker instance.
 * Nothing is reported when no user info is loaded.
 */
package app.analytics2

import android.util.ArrayMap
import app.analytics3.AnalyticsTracker
import app.apptype.UserSession

/**
 * 神策数据埋点
 */
object SensorsTracker {

    /**
     * 上报事件
     */
    fun reportEvent(eventId: String, orderId: String?) {
        val userInfoEntity = UserSession.loadUserInfo() ?: return
        AnalyticsTracker.getInstance().trackIfSensors(
            eventId,
            "Sensors",
            ArrayMap<String, Any?>().apply {
                set("companyId", userInfoEntity.garageCompanyId)
                set("companyCode", userInfoEntity.companyCode)
                set("companyName", userInfoEntity.companyName)
                set("userName", userInfoEntity.userName)
                set("provinceName", userInfoEntity.provinceGeoName)
                set("cityName", userInfoEntity.cityGeoName)
                set("countyGeoName", userInfoEntity.countyGeoName)
                // A null orderId leaves the key out entirely instead of storing null.
                orderId?.let { set("orderId", it) }
            }
        )
    }
}
