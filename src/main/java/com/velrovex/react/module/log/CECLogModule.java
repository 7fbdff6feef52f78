/*
 * Gives JS one method that writes a message to the app's Logger.
 */
package com.velrovex.react.module.log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.log.Logger;

/**
 * Module "ECLog": JS writes to the app's log.
 */
public class CECLogModule extends ReactContextBaseJavaModule {

    public CECLogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ECLog";
    }

    @ReactMethod
    public void log(String message) {
        // Every message from JS is written at info level.
        Logger.info(message);
    }
}
