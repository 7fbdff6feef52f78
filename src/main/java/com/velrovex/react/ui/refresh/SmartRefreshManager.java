/*
 * Registers "SmartRefreshLayout" for JS, backed by a plain SwipeRefreshLayout with one prop that
 * turns the pull gesture on or off.
 */
package com.velrovex.react.ui.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * The "SmartRefreshLayout" container of React Native pages; its header is an RCTRefreshHeader
 * child.
 */
public class SmartRefreshManager extends ViewGroupManager<SwipeRefreshLayout> {

    @Override
    public String getName() {
        return "SmartRefreshLayout";
    }

    @Override
    protected SwipeRefreshLayout createViewInstance(ThemedReactContext reactContext) {
        // Each JS component gets a new SwipeRefreshLayout with default settings.
        return new SwipeRefreshLayout(reactContext);
    }

    @ReactProp(name = "enableRefresh", defaultBoolean = true)
    public void setEnableRefresh(SwipeRefreshLayout view, boolean enableRefresh) {
        // Disabling it blocks the pull-to-refresh gesture. Because the prop defaults to true, a
        // missing prop leaves refresh enabled.
        view.setEnabled(enableRefresh);
    }
}
