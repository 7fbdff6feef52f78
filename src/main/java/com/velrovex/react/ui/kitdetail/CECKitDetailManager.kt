/*
 * Bridges a native kit-detail window into React Native as ECSuitDetailView. When JS sets the
 * suitDetailData prop, the map is converted to JSON, parsed into a SuiteDetail and bound to the
 * view. A posted task then measures the view and sends its size in dp back through the
 * onViewSizeChange direct event. The emitter for that event lives on the manager and is fetched
 * only when a view is created with a current activity.
 */
package com.velrovex.react.ui.kitdetail

import android.view.View
import app.quote.model.SuiteDetail
import com.velrovex.base.util.DensityUtil
import com.velrovex.platform.uikit.kit.CECKitDetailWindow
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.google.gson.Gson

/**
 * component manager
 */
class CECKitDetailManager : SimpleViewManager<CECKitDetailWindow>() {

    companion object {

        private const val EVENT_NAME_CHANGE_SIZE = "onViewSizeChange"
    }

    /**
     * Shared by every view this manager creates; while it is null, measured sizes are not sent.
     */
    private var eventEmitter: RCTEventEmitter? = null

    override fun getName() = "ECSuitDetailView"

    /**
     * Registers the size event as a direct event whose JS handler prop has the same name,
     * onViewSizeChange.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put(EVENT_NAME_CHANGE_SIZE, MapBuilder.of("registrationName", EVENT_NAME_CHANGE_SIZE))
            .build()
    }

    @ReactProp(name = "suitDetailData")
    fun setData(view: CECKitDetailWindow, params: ReadableMap?) {
        params ?: return
        try {
            // The map goes through JSON so Gson can build the typed SuiteDetail from the untyped
            // bridge data.
            val paramsMap = params.toHashMap()
            val paramsJson = Gson().toJson(paramsMap)
            val sd = SuitDetailTypeToken().type
            val suitDetail = Gson().fromJson<SuiteDetail>(paramsJson, sd)
            view.setData(suitDetail)
            // measure the content and report its size in dp to JS
            view.post {
                val width = 1080
                // AT_MOST lets the content take its wrapped size, capped at these pixel bounds.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST)
                view.measure(widthSpec, heightSpec)
                val writableMap = Arguments.createMap()
                writableMap.putInt("height", DensityUtil.pxToDp(view.context, view.measuredHeight))
                writableMap.putInt("width", DensityUtil.pxToDp(view.context, view.measuredWidth))
                eventEmitter?.receiveEvent(view.id, EVENT_NAME_CHANGE_SIZE, writableMap)
            }
        } catch (e: Exception) {
            // Parse or bind failures are only logged, and no size event is sent for that update.
            e.printStackTrace()
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): CECKitDetailWindow {
        return reactContext.currentActivity?.let {
            CECKitDetailWindow(it).apply {
                eventEmitter = reactContext.getJSModule(RCTEventEmitter::class.java)
            }
        } ?: CECKitDetailWindow(reactContext)
    }
}
