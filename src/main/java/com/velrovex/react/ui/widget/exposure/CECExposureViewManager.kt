/*
 * Exposes an ExposureLayout container to React Native as ECExposeView and turns its exposeParams
 * prop into an exposure report. The prop's top-level ids, the optional nested params map and an
 * optional top offset are collected into an ExposureBase. ExposureTracker converts that into the
 * map the layout reports. createViewInstance must have run first, because the dp-to-px conversion
 * uses the context it stores.
 */
package com.velrovex.react.ui.widget.exposure

import app.exposure.ExposureBase
import app.tracking.ExposureTracker
import com.velrovex.base.util.DensityUtil
import com.velrovex.platform.exposure.view.ExposureLayout
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class CECExposureViewManager : ViewGroupManager<ExposureLayout>() {

    private var reactContext: ThemedReactContext? = null
    private var exposureRnLayout: ExposureLayout? = null

    override fun getName() = "ECExposeView"

    @ReactProp(name = "exposeParams")
    fun setExposeParams(exposure: ExposureLayout, exposeParams: ReadableMap) {
        var dataId: String? = null
        var pageName: String? = null
        var componentName: String? = null
        var extraParams: String? = null
        var adId: String? = null
        var adLocationId: String? = null
        var adLocationPositionId: String? = null
        var topHigh: Int = 0

        // Keys are read as they stand, and their names differ from the locals; for example,
        // eventName feeds componentName.
        dataId = exposeParams.getString("dataid")
        pageName = exposeParams.getString("pageName")
        componentName = exposeParams.getString("eventName")
        exposeParams.getMap("params")?.apply {
            adId = getString("ad_id")
            adLocationId = getString("ad_location_id")
            adLocationPositionId = getString("ad_location_position_id")
            extraParams = getString("extraProperties")
        }
        // The offset arrives in dp and is stored in pixels; without the key it stays 0.
        if (exposeParams.hasKey("exposureTopHigh")) {
            topHigh =
                DensityUtil.dpToPx(reactContext, exposeParams.getInt("exposureTopHigh")).toInt()
        }

        // Both ids are required; if either is missing or empty, nothing is reported for this prop
        // update.
        if (pageName.isNullOrEmpty() || dataId.isNullOrEmpty()) {
            return
        }

        val itemEposure = true
        val base = ExposureBase(
            pageName!!,
            dataId!!,
            itemEposure,
            componentName,
            adId,
            adLocationId,
            adLocationPositionId,
            extraParams
        )
        base.exposureTopHigh = topHigh
        exposure.reportExposureMap(ExposureTracker.buildExposureParams(base), false)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): ExposureLayout {
        this.reactContext = reactContext
        return ExposureLayout(reactContext).also { exposureRnLayout = it }
    }
}
