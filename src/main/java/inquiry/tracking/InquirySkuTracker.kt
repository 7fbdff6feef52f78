/*
 * Sends named analytics events through AnalyticsTracker.trackIfSensors on the "Sensors" channel,
 * each tagged with the current user's login id. Each one-line method fixes one event name for a
 * dialog show or a button click in the authenticated, other-authenticated and unauthenticated
 * inquiry SKU dialogs. Every one of them goes through trackSensorEvent, which builds a fresh
 * property map per call.
 */
package inquiry.tracking

import app.analytics3.AnalyticsTracker
import app.apptype.UserSession
import androidx.collection.ArrayMap

object InquirySkuTracker {
    /**
     * The login id is read on each call, so every event carries the session as it stands when the
     * event fires.
     */
    fun trackSensorEvent(eventName: String) {
        val analyticsTracker = AnalyticsTracker.getInstance()
        val properties = ArrayMap<String, Any?>()
        properties.put("userLoginId", UserSession.getUserLoginId())
        analyticsTracker.trackIfSensors(eventName, "Sensors", properties)
    }

    fun trackAuthSkuKnowClick() = trackSensorEvent("AuthenticatedInquirySkuBtnKnow")

    fun trackAuthSkuDialogShow() = trackSensorEvent("AuthenticatedInquirySkuDialogShow")

    fun trackAuthTimesKnowClick() = trackSensorEvent("AuthenticatedInquiryTimesBtnKnow")

    fun trackAuthTimesDialogShow() = trackSensorEvent("AuthenticatedInquiryTimesDialogShow")

    fun trackOtherAuthSkuKnowClick() = trackSensorEvent("AuthenticatedOtherInquirySkuBtnKnow")

    fun trackOtherAuthSkuDialogShow() = trackSensorEvent("AuthenticatedOtherInquirySkuDialogShow")

    fun trackNoAuthSkuAuthorized() = trackSensorEvent("NoAuthenticatedInquirySkuBtnAuthorized")

    fun trackNoAuthSkuCancel() = trackSensorEvent("NoAuthenticatedInquirySkuBtnCancel")

    fun trackNoAuthSkuDialogShow() = trackSensorEvent("NoAuthenticatedInquirySkuDialogShow")
}
