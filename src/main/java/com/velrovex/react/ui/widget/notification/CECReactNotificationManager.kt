/*
 * Registers CECNotificationView with React Native as ECNotiRemindView and turns its open and close
 * taps into the bubbling events onOpen and onClose. Each event is sent with no payload for the
 * tapped view's id. Only views built while a current activity exists get these handlers. The
 * fallback view built on the React context has none, so its taps send nothing.
 */
package com.velrovex.react.ui.widget.notification

import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

class CECReactNotificationManager : SimpleViewManager<CECNotificationView>() {
    /**
     * Holds the most recent view built with an activity and is replaced on each such call.
     */
    lateinit var notificationView: CECNotificationView


    companion object {
        const val EVENT_NAME_ON_CLOSE = "onClose"
        const val EVENT_NAME_ON_OPEN = "onOpen"
    }

    override fun getName() = "ECNotiRemindView"

    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put(
                EVENT_NAME_ON_CLOSE,
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", EVENT_NAME_ON_CLOSE)
                )
            )
            .put(
                EVENT_NAME_ON_OPEN,
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", EVENT_NAME_ON_OPEN)
                )
            )
            .build()
    }

    override fun createViewInstance(reactContext: ThemedReactContext): CECNotificationView {
        return reactContext.currentActivity?.let {
            notificationView = CECNotificationView(it)
            // This local copy keeps each handler bound to its own view even after the field points
            // at a newer one.
            val view = notificationView
            val JSModule = reactContext.getJSModule(RCTEventEmitter::class.java)
            notificationView.setOnCloseClick {
                // The id is read from this view when the click happens, not when the view is
                // created.
                JSModule.receiveEvent(view.id, EVENT_NAME_ON_CLOSE, null)
            }
            notificationView.setOnOpenClick {
                JSModule.receiveEvent(view.id, EVENT_NAME_ON_OPEN, null)
            }
            notificationView
        } ?: CECNotificationView(reactContext)
    }

}
