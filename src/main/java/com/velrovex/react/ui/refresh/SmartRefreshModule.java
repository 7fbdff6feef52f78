/*
 * Registers a native module named "SmartRefreshModule" that exposes no methods to JS.
 */
package com.velrovex.react.ui.refresh;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The native side of the "SmartRefreshLayout" component.
 */
public class SmartRefreshModule extends ReactContextBaseJavaModule {

    public SmartRefreshModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The module name differs from the component name "SmartRefreshLayout", so JS reaches each
        // one by its own name.
        return "SmartRefreshModule";
    }
}
