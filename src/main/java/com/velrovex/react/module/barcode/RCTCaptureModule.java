package com.velrovex.react.module.barcode;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.velrovex.react.ui.widget.RCTCaptureViewManager;

/**
 * The native module beside the "CaptureView" scanner view, holding the view manager that made it.
 */
public class RCTCaptureModule extends ReactContextBaseJavaModule {

    private final RCTCaptureViewManager captureViewManager;

    public RCTCaptureModule(ReactApplicationContext reactContext, RCTCaptureViewManager captureViewManager) {
        super(reactContext);
        this.captureViewManager = captureViewManager;
    }

    @Override
    public String getName() {
        return "CaptureModule";
    }
}
