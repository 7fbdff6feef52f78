package com.velrovex.react.module.vin;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Module "ECVINNotSupport", the native side of the page shown for a VIN the catalogue does not
 * support.
 */
public class CECVINNotSupportModule extends ReactContextBaseJavaModule {

    public CECVINNotSupportModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ECVINNotSupport";
    }
}
