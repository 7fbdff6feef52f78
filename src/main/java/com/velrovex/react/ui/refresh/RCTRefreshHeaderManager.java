/*
 * Registers RCTRefreshHeader with React Native under the view name RNRefreshHeader, creating a new
 * header for each JavaScript element.
 */
package com.velrovex.react.ui.refresh;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class RCTRefreshHeaderManager extends ViewGroupManager<RCTRefreshHeader> {

    public final String CLASS_NAME = "RNRefreshHeader";

    @Override
    public String getName() {
        return CLASS_NAME;
    }

    @Override
    public RCTRefreshHeader createViewInstance(ThemedReactContext reactContext) {
        return new RCTRefreshHeader(reactContext);
    }
}
