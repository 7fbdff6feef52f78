/*
 * Copies exposure data into parameter maps and tracks the home tab index so the current page name
 * can be reported. setCurrentTab stores the index first, then asks getCurrentModuleName for the
 * page name and resets the exposure manager's page beans under it. The state lives in this
 * singleton, so every caller shares it.
 */
package app.tracking

import com.velrovex.base.ui.CECBaseActivity

import app.activity.ActivityStack

import app.exposure.CollectExposure
import app.exposure.CustomerExposure
import app.exposure.ExposureBase

import app.exposure2.ExposureManager

object ExposureTracker {

    /**
     * ArrayList<String> 转 String，例如：参数　["id1","id2","id3"]--> "id1,id2,id3"
     *
     * @return String 转换后的字符串
     */
    fun joinIds(ids: ArrayList<String>): String {
        // An empty list returns an empty string, and a single id ["a"] gives "a" with no comma.
        var joined = ""
        if (ids.isEmpty()) {
            return joined
        }
        val sb = StringBuilder()
        ids.forEachIndexed { index, id ->
            if (index == ids.size - 1) {
                sb.append(id)
            } else {
                sb.append(id + ",")
            }
        }
        joined = sb.toString()
        return joined
    }

    /**
     * 构建曝光参数
     */
    fun buildExposureParams(vo: ExposureBase): androidx.collection.ArrayMap<String, Any?> {
        // Each key receives the value even when it is null.
        return androidx.collection.ArrayMap<String, Any?>().apply {
            put("pageName", vo.pageName)
            put("exposureId", vo.exposureId)
            put("isExposeAble", vo.isExposeAble)
            put("eventId", vo.eventId)
            put("ad_id", vo.adId)
            put("ad_location_id", vo.adLocationId)
            put("ad_location_position_id", vo.adLocationPositionId)
            put("extraProperties", vo.extraProperties)
            put("exposureTopHigh", vo.exposureTopHigh)
        }
    }

    /**
     * 构建包含店铺信息的曝光参数
     */
    fun buildClickParams(vo: CollectExposure): androidx.collection.ArrayMap<String, Any?> {
        return androidx.collection.ArrayMap<String, Any?>().apply {
            put("eventId", vo.eventId)
            put("exposureId", vo.exposureId)
            put("pageName", vo.pageName)
            put("shop_id", vo.shop_id)
            // This key is always set to a single space, not read from vo.
            put("collect_desc", " ")
            put("exposureTopHigh", vo.exposureTopHigh)
            put("extraProperties", vo.extraProperties)
        }
    }

    /**
     * 构建包含来源的曝光参数
     */
    fun buildSourceParams(vo: CustomerExposure): androidx.collection.ArrayMap<String, Any?> {
        return androidx.collection.ArrayMap<String, Any?>().apply {
            put("pageName", vo.pageName)
            put("exposureId", vo.exposureId)
            put("isExposeAble", vo.isExposeAble)
            put("eventId", vo.eventId)
            put("source", vo.source)
            put("exposureTopHigh", vo.exposureTopHigh)
        }
    }

    /**
     * The index of the tab shown on the home Tabs page. It starts at 0, and only
     * getCurrentModuleName reads it.
     */
    private var currentTab: Int = 0

    /**
     * 获取当前moduleName
     * 首页Tabs页面按当前tab索引返回对应的页面名
     */
    fun getCurrentModuleName(): String {
        // If the top activity is not a CECBaseActivity, the result is an empty string.
        val topAct = ActivityStack.getTopActivity()
        if (topAct !is CECBaseActivity) {
            return ""
        }

        val moduleName = topAct.moduleName
        if (moduleName == "mainPage/Tabs") {
            // Index 2 and any unlisted index fall back to "HomePageTab".
            return when (currentTab) {
                0 -> "HomePageTab"
                1 -> "MessageTab"
                3 -> "InquiryTab"
                4 -> "PersonalCenterTab"
                else -> "HomePageTab"
            }
        }
        return moduleName
    }

    /** 更新当前tab，并以新的页面名通知曝光管理器 */
    fun setCurrentTab(index: Int) {
        // A repeat of the current index does nothing, so the initial call with 0 never resets the
        // page beans.
        if (index == currentTab) {
            return
        }
        // This must be set before getCurrentModuleName runs, because that function reads
        // currentTab to pick the name.
        currentTab = index
        val currentModuleName = getCurrentModuleName()
        ExposureManager.instance.resetPageBeans(currentModuleName)
    }

    /**
     * The value starts at 2000 and is only read through getBatchSize.
     */
    private var batchSize = 2000

    fun getBatchSize(): Int = batchSize
}
