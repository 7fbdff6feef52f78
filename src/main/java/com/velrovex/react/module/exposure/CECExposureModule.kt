/*
 * Lets JS reset or drop the exposure records held by the shared ExposureManager, keyed by page
 * name. resetCurrentPage gets the name from ExposureTracker's current module. removePage and
 * resetPage take the name from JS.
 */
package com.velrovex.react.module.exposure

import com.velrovex.react.ui.widget.exposure.CECExposureViewManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import app.exposure2.ExposureManager
import app.tracking.ExposureTracker

class CECExposureModule(
    reactContext: ReactApplicationContext,
    private val mExposureViewManager: CECExposureViewManager
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName():String {
        return "ECExposeManager"
    }

    @ReactMethod
    fun resetCurrentPage() {
        // Whatever module ExposureTracker reports at call time is the one reset.
        val pageName = ExposureTracker.getCurrentModuleName()
        ExposureManager.instance.resetPageBeans(pageName)
    }

    @ReactMethod
    fun removePage(pageName: String) {
        ExposureManager.instance.clearPage(pageName)
    }

    @ReactMethod
    fun resetPage(pageName: String) {
        ExposureManager.instance.resetPageBeans(pageName)
    }
}
