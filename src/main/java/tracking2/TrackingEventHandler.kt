/*
 * Turns a raw parameter map into a property map for each event, choosing the layout by the eventId
 * entry. The quote exposure event gets version, platform, time and source. The two inquiry
 * exposure events get the same collect_* set. The three recommendation and feedback events copy
 * the incoming map as it is. Any other id is treated as an ad event, with ad ids, a fixed analysis
 * version, the user's company id when present and the app version.
 */
package tracking2

import androidx.collection.ArrayMap
import app.apptype.AppApplication
import app.apptype.UserSession
import app.config.EnvConfig
import com.velrovex.base.util.DeviceUtils

/**
 * 事件处理
 */

object TrackingEventHandler {

    fun trackEvent(messageParams: ArrayMap<String, Any>?) {

        // The eventId entry picks the branch. An id that matches no case falls through to the ad
        // branch.
        when (messageParams?.get("eventId") as String) {
            "WHOLE_QUOTE_EXPOSE" -> {
                val eventSource = messageParams?.get("source") as String?
                val properties = ArrayMap<String, Any?>()
                properties["version"] = DeviceUtils.getVersionCode(AppApplication.getInstance())
                // Devices where isHuawei is true are labelled HarmonyOS and all others Android.
                // The same rule fills collect_end and display_end below.
                properties["platform"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
                properties["timestamp"] = System.currentTimeMillis()
                properties["source"] = eventSource
            }

            "INQUIRY_3DIMG_EXPOSURE" -> {
                val shopId = messageParams?.get("shop_id") as String?
                val collectDesc = messageParams?.get("collect_desc") as String?
                val extraProperties = messageParams?.get("extraProperties") as String?
                val properties = ArrayMap<String, Any?>()
                properties["shopId"] = shopId
                // collect_time is the current wall-clock time in milliseconds, taken when this
                // method handles the event.
                properties["collect_env"] = EnvConfig.envName
                properties["collect_time"] = System.currentTimeMillis()
                properties["collect_desc"] = collectDesc
                // collect_type, collect_business, collect_platform and collect_group are fixed
                // strings, identical for both inquiry exposure events. Only the shop, the
                // description and the extra properties vary.
                properties["collect_type"] = "scroll"
                properties["collect_end"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
                properties["collect_business"] = "mall"
                properties["collect_platform"] = "garage"
                properties["collect_group"] = "inquiry"
                properties["extraProperties"] = extraProperties

            }

            "INQUIRY_QUOTATION_ITEM_EXPOSURE" -> {
                val shopId = messageParams?.get("shop_id") as String?
                val collectDesc = messageParams?.get("collect_desc") as String?
                val extraProperties = messageParams?.get("extraProperties") as String?
                val properties = ArrayMap<String, Any?>()
                properties["shopId"] = shopId
                properties["collect_env"] = EnvConfig.envName
                properties["collect_time"] = System.currentTimeMillis()
                properties["collect_desc"] = collectDesc
                properties["collect_type"] = "scroll"
                properties["collect_end"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
                properties["collect_business"] = "mall"
                properties["collect_platform"] = "garage"
                properties["collect_group"] = "inquiry"
                properties["extraProperties"] = extraProperties
                return
            }

            "INQUIRY_HTR_RECOMMEND_SUPPLIER_SHOW" -> {
                // The copy constructor duplicates the incoming entries, so later changes to this
                // map leave the caller's map untouched.
                val properties = ArrayMap<String, Any>(messageParams)
            }

            "INQUIRY_HTR_RECOMMEND_QUOTE_SHOW" -> {
                val properties = ArrayMap<String, Any>(messageParams)
            }

            "INQUIRY_STATIC_FEEDBACK_EXPOSURE" -> {
                val properties = ArrayMap<String, Any>(messageParams)

            }

            else -> {
                val adId = messageParams?.get("ad_id") as String?
                val adLocationId = messageParams?.get("ad_location_id") as String?
                val adPositionId = messageParams?.get("ad_location_position_id") as String?
                val extraProperties = messageParams?.get("extraProperties") as String?

                val properties = ArrayMap<String, Any?>()
                properties["ad_id"] = adId
                properties["ad_location_id"] = adLocationId
                properties["ad_location_position_id"] = adPositionId
                properties["extraProperties"] = extraProperties
                // A fixed analysis version tag attached to every ad-type event.
                properties["business_analysis_version"] = "A001"
                properties["display_end"] = if (DeviceUtils.isHuawei()) "HarmonyOS" else "Android"
                properties["collect_time"] = System.currentTimeMillis()

                val userInfo = UserSession.loadUserInfo()
                // repair_shop_id is added only when a user is loaded and has a company id.
                // Otherwise the key is absent, while the ad keys above may hold null values.
                userInfo?.garageCompanyId?.let { companyId ->
                    properties["repair_shop_id"] = companyId
                }

                properties["app_version"] = DeviceUtils.getVersionCode(AppApplication.getInstance())
            }
        }
    }
}
