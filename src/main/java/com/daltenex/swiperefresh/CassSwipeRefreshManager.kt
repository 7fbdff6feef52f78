/*
 * Exposes CassSwipeRefreshLayout to React Native under the name returned by getName. It sends a
 * direct "OnRefresh" event to JS whenever the native refresh listener fires. All settings come in
 * through a single "extraData" map prop and are passed to the view's setters.
 */
package com.daltenex.swiperefresh

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter

class CassSwipeRefreshManager : ViewGroupManager<CassSwipeRefreshLayout>() {
    companion object {
        private const val EVENT_NAME_ON_REFRESH = "OnRefresh"
    }

    /**
     * Overwritten each time a view is created, and then used by every view's refresh listener.
     */
    private var eventEmitter: RCTEventEmitter? = null

    /**
     * Registers the direct event so that JS can attach an OnRefresh handler prop to this
     * component.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put(
                EVENT_NAME_ON_REFRESH,
                MapBuilder.of("registrationName", "OnRefresh")
            )
            .build()
    }

    @ReactProp(name = "extraData")
    fun setData(view: CassSwipeRefreshLayout, map: ReadableMap?) {
        if (map != null) try {
            val extraData = map.toHashMap()
            // A missing or null key reads as false, so any extraData update without isRefreshing
            // stops the refresh indicator.
            val isRefreshing = extraData["isRefreshing"] as Boolean? == true
            view.isRefreshing = isRefreshing
            // JS numbers come out of toHashMap as Double, which is why each numeric key is cast to
            // Double and then truncated with toInt, so 12.7 becomes 12.
            val refreshStyle = extraData["refreshStyle"] as Double?
            if (refreshStyle != null) {
                view.setRefreshStyle(refreshStyle.toInt())
            }
            val bottomGap = extraData["bottomGap"] as Double?
            if (bottomGap != null) {
                view.setBottomGap(bottomGap.toInt())
            }
            val topPadding = extraData["topPadding"] as Double?
            if (topPadding != null)
                view.setTopPadding(topPadding.toInt())
            val targetViewPadding = extraData["targetViewPadding"] as Double?
            if (targetViewPadding != null)
                view.setTargetViewPadding(targetViewPadding.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun getName(): String {
        return "CassSwipeRefreshLayout"
    }

    override fun createViewInstance(themedReactContext: ThemedReactContext): CassSwipeRefreshLayout {
        val swipeRefreshLayout = CassSwipeRefreshLayout(themedReactContext)
        eventEmitter = themedReactContext.getJSModule(RCTEventEmitter::class.java)
        swipeRefreshLayout.setOnRefreshListener {
            // The event carries an empty map and is addressed by the view's React tag.
            eventEmitter?.receiveEvent(swipeRefreshLayout.id, EVENT_NAME_ON_REFRESH, Arguments.createMap())
        }

        return swipeRefreshLayout
    }

}
