/*
 * Records analytics events for the batch-input feature through AnalyticsTracker.trackIfSensors,
 * always on the "Sensors" channel. Each public method builds a new ArrayMap and fills it with the
 * current user and company fields through addCommonProperties. It then adds its own event fields
 * and sends the map under a fixed event name. Nothing is kept between calls, so every event reads
 * the session again when it is sent.
 */
package batchinput

import app.analytics3.AnalyticsTracker
import app.apptype.UserSession
import androidx.collection.ArrayMap

object BatchInputTracker {

    /**
     * 点击批量输入
     */
    fun trackInputUse(source: String?) {
        val analyticsTracker = AnalyticsTracker.getInstance()
        val properties = ArrayMap<String, Any?>()
        addCommonProperties(properties)
        // A null source is still stored, as a key with a null value, because the map is typed
        // Any?.
        properties.put("source", source)
        analyticsTracker.trackIfSensors("APP_INQUIRY_BATCH_INPUT_USE", "Sensors", properties)
    }

    /**
     * 打开视频教程
     */
    fun trackVideoClick() {
        val analyticsTracker = AnalyticsTracker.getInstance()
        val properties = ArrayMap<String, Any?>()
        addCommonProperties(properties)
        analyticsTracker.trackIfSensors("APP_BATCH_INPUT_VIDEO_CLICK", "Sensors", properties)
    }

    /**
     * 点击OCR按钮
     */
    fun trackOcrUse(source: String?) {
        val analyticsTracker = AnalyticsTracker.getInstance()
        val properties = ArrayMap<String, Any?>()
        addCommonProperties(properties)
        properties.put("source", source)
        analyticsTracker.trackIfSensors("APP_INQUIRY_OCR_USE", "Sensors", properties)
    }

    /**
     * 分词
     */
    fun trackSeparate(source: String?, inputText: String?, separateResult: String?) {
        // Only this method sends nothing when its text is null; the other methods pass null
        // arguments into the map as they are.
        if (inputText == null) return
        val analyticsTracker = AnalyticsTracker.getInstance()
        val properties = ArrayMap<String, Any?>()
        addCommonProperties(properties)
        properties.put("source", source)
        properties.put("inputText", inputText)
        properties.put("separateResult", separateResult)
        analyticsTracker.trackIfSensors("APP_BATCH_INPUT_SEPARATE", "Sensors", properties)
    }

    /**
     * 弹窗展示
     */
    fun trackAlertShow(source: String?, inputText: String?) {
        val analyticsTracker = AnalyticsTracker.getInstance()
        val properties = ArrayMap<String, Any?>()
        addCommonProperties(properties)
        properties.put("source", source)
        properties.put("inputText", inputText)
        analyticsTracker.trackIfSensors("APP_BATCH_INPUT_ALERT_SHOW", "Sensors", properties)
    }

    /**
     * 弹窗点击
     */
    fun trackAlertClick(source: String?, inputText: String?, clickType: String?) {
        val analyticsTracker = AnalyticsTracker.getInstance()
        val properties = ArrayMap<String, Any?>()
        addCommonProperties(properties)
        properties.put("source", source)
        properties.put("clickType", clickType)
        properties.put("inputText", inputText)
        analyticsTracker.trackIfSensors("APP_BATCH_INPUT_ALERT_CLICK", "Sensors", properties)
    }

    /**
     * 添加零件
     */
    fun trackAddParts(source: String?, partsCount: Int?) {
        val analyticsTracker = AnalyticsTracker.getInstance()
        val properties = ArrayMap<String, Any?>()
        addCommonProperties(properties)
        properties.put("source", source)
        // partsCount may be null; it is then sent as a null value instead of being left out.
        properties.put("partsCount", partsCount)
        analyticsTracker.trackIfSensors("APP_BATCH_INPUT_PAGE_ADD_PARTS", "Sensors", properties)
    }

    /**
     * Fills the caller's map in place and returns that same map; callers ignore the return value.
     * loadUserInfo is called once for each of the four fields it supplies.
     */
    private fun addCommonProperties(properties: ArrayMap<String, Any?>): ArrayMap<String, Any?> {
        properties.put("userId", UserSession.getUserId())
        properties.put("companyId", UserSession.getGarageCompanyId())
        properties.put("companyName", UserSession.loadUserInfo().companyName)
        properties.put("provinceGeoName", UserSession.loadUserInfo().provinceGeoName)
        properties.put("cityGeoName", UserSession.loadUserInfo().cityGeoName)
        properties.put("countyGeoName", UserSession.loadUserInfo().countyGeoName)
        return properties
    }
}
