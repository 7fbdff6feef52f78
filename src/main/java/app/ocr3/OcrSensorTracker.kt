/*
 * Sends OCR-related analytics events to AnalyticsTracker under the Sensors channel. Every event
 * reads the current user from UserSession and builds a Gson JsonObject of user and event fields.
 * It then serializes that object and passes it as the single extraProperties entry of an ArrayMap.
 * The two exist-OCR events share one private builder and differ only in event name. The other
 * events build their own payloads.
 */
package app.ocr3

import android.util.ArrayMap
import com.velrovex.base.bean.UserInfoEntity
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrTrackBean
import app.analytics3.AnalyticsTracker
import app.apptype.UserSession
import com.google.gson.JsonArray
import com.google.gson.JsonObject

object OcrSensorTracker {
    /**
     * Sends the same payload as the show event below; only the event name differs.
     */
    fun trackExistOcrClick() = trackExistOcr("INQUIRY_EXIST_OCR_CLICK")

    /** The work-order recognition entry was shown (its pilot is on); the same fields as its click. */
    fun trackWorkRecognitionShow() = trackExistOcr("INQUIRY_EXIST_OCR_SHOW")

    /**
     * The user's garageCompanyId, not a generic company id, is what goes under companyId. The user
     * is reloaded on every call, so a switched account is reflected.
     */
    private fun trackExistOcr(event: String) {
        val user: UserInfoEntity = UserSession.loadUserInfo()
        val extra = JsonObject().apply {
            addProperty("userLoginId", user.userLoginId)
            addProperty("companyId", user.garageCompanyId)
            addProperty("companyName", user.companyName)
        }
        AnalyticsTracker.getInstance().trackIfSensors(
            event,
            "Sensors",
            ArrayMap<String, Any>().apply { put("extraProperties", extra.toString()) }
        )
    }

    /**
     * Each track bean becomes one {parts, source} object in the list array, in input order. An
     * empty list still sends an empty array, alongside companyName and url.
     */
    fun trackUseHandwriteOcr(url: String, list: List<CECOrderOcrTrackBean>) {
        val user: UserInfoEntity = UserSession.loadUserInfo()
        // Declared outside the apply block, but it is filled inside the loop before add() attaches
        // it under "list".
        val rows = JsonArray()
        val extra = JsonObject().apply {
            addProperty("companyName", user.companyName)
            addProperty("url", url)
            for (bean in list) {
                rows.add(JsonObject().apply {
                    addProperty("parts", bean.parts)
                    addProperty("source", bean.source)
                })
            }
            add("list", rows)
        }
        AnalyticsTracker.getInstance().trackIfSensors(
            "INQUIRY_USE_HANDWRITE_OCR_CLICK",
            "Sensors",
            ArrayMap<String, Any>().apply { put("extraProperties", extra.toString()) }
        )
    }

    /**
     * Unlike the other events, this one carries only the company name.
     */
    fun trackHandwriteOcrPopupClick() {
        val user: UserInfoEntity = UserSession.loadUserInfo()
        val extra = JsonObject().apply { addProperty("companyName", user.companyName) }
        AnalyticsTracker.getInstance().trackIfSensors(
            "INQUIRY_USE_HANDWRITE_OCR_POPUP_CLICK",
            "Sensors",
            ArrayMap<String, Any>().apply { put("extraProperties", extra.toString()) }
        )
    }

    /**
     * Each URL is added as a JSON string to ocrPartsUrls in list order, with duplicates kept.
     * Login id, company id, company name and inquiryId are sent with them.
     */
    fun trackSaveOcr(inquiryId: String, list: List<String>) {
        val user: UserInfoEntity = UserSession.loadUserInfo()
        val rows = JsonArray()
        val extra = JsonObject().apply {
            addProperty("userLoginId", user.userLoginId)
            addProperty("companyId", user.garageCompanyId)
            addProperty("companyName", user.companyName)
            addProperty("inquiryId", inquiryId)
            for (url in list) rows.add(url)
            add("ocrPartsUrls", rows)
        }
        AnalyticsTracker.getInstance().trackIfSensors(
            "INQUIRY_SAVE_OCR_CLICK",
            "Sensors",
            ArrayMap<String, Any>().apply { put("extraProperties", extra.toString()) }
        )
    }
}
