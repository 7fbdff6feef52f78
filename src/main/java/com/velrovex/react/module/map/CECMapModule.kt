/*
 * Opens an external map navigation app for the given coordinates. It passes them on as strings and
 * replaces a null title with "".
 */
package com.velrovex.react.module.map

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import app.activity.ActivityStack
import navigation.MapNavigator

class CECMapModule(
    val reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "ECMapUtil"

    /**
     * 拉起地图导航APP
     */
    @ReactMethod
    fun startMapNavigation(latitude: String, longitude: String, title: String?) {
        // The top activity comes from ActivityStack, not from the module's currentActivity.
        MapNavigator.navigate(ActivityStack.getTopActivity(), latitude, longitude, title ?: "")
    }
}
