/*
 * Sends circle-select analytics events through AnalyticsTracker.trackIfSensors, each time with the
 * channel "Sensors" and a fresh HashMap of properties. A single shared instance is exposed on the
 * companion. Each method maps one action to an event name and its fields, while the generic
 * methods take the event name from the caller.
 */
package inquiry.circle

import app.analytics3.AnalyticsTracker
import java.util.HashMap

/**
 * 圈选打点
 */
class InquiryCircleTracker {
    companion object {
        @JvmField
        val instance: InquiryCircleTracker = InquiryCircleTracker()
    }
    /**
     * 圈选-选择车系点击
     */
    fun trackSelectChassisClicked() {
        AnalyticsTracker.getInstance().trackIfSensors("InquiryCircleSelectChassisClicked", "Sensors", HashMap<String, Any?>())
    }

    /**
     * 圈选-零件列表点击
     */
    fun trackPickedPartsClicked() {
        AnalyticsTracker.getInstance().trackIfSensors("InquiryCircleSelectPickedPartsClicked", "Sensors", HashMap<String, Any?>())
    }

    /**
     * 圈选-Submit Parts
     */
    fun trackSubmitParts(inquiryId: String?, totalNeedsCount: Int, circleNeedsCount: Int, circleSelectParts: List<String>) {
        // Submissions without circle-picked needs send no event, e.g. circleNeedsCount 0 returns
        // here.
        if (circleNeedsCount <= 0) {
            return
        }
        AnalyticsTracker.getInstance().trackIfSensors("InquiryCircleSelectSubmitPartsInfo", "Sensors", HashMap<String, Any?>().apply {
            put("inquiryId", inquiryId)
            put("totalNeedsCount", totalNeedsCount)
            put("circleNeedsCount", circleNeedsCount)
            put("circleSelectParts", circleSelectParts)
        })
    }

    /**
     * 图片提交流程-Submit Parts
     */
    fun trackOldPictureSubmit(inquiryId: String?, totalNeedsCount: Int, oldPictureCount: Int) {
        // Nothing is sent unless at least one old-part picture is counted.
        if (oldPictureCount <= 0) {
            return
        }
        AnalyticsTracker.getInstance().trackIfSensors("InquiryOldPartPictureSubmitPartsInfo", "Sensors", HashMap<String, Any?>().apply {
            put("inquiryId", inquiryId)
            put("totalNeedsCount", totalNeedsCount)
            put("oldPictureCount", oldPictureCount)
        })
    }

    /**
     * 带index的事件
     */
    fun trackIndexedEvent(eventName: String?, actionCount: Int, index: Int) {
        // The payload holds only the two numbers; addPart, for example, sends an action count of 1
        // and its own count argument as the index.
        AnalyticsTracker.getInstance().trackIfSensors(eventName, "Sensors", HashMap<String, Any?>().apply {
            put("count", actionCount)
            put("index", index)
        })
    }

    /**
     * 带userLoginId的事件
     */
    fun trackUserEvent(eventName: String?, userLoginId: String?) {
        AnalyticsTracker.getInstance().trackIfSensors(eventName, "Sensors", HashMap<String, Any?>().apply {
            put("userLoginId", userLoginId)
        })
    }

    /**
     * 简单事件(无参数)
     */
    fun trackSimpleEvent(eventName: String?) {
        AnalyticsTracker.getInstance().trackIfSensors(eventName, "Sensors", HashMap<String, Any?>())
    }
}
