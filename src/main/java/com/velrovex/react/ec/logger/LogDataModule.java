/*
 * Registers a React Native native module under the JavaScript name LogData, keeping the React
 * context it was built with.
 */
package com.velrovex.react.ec.logger;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class LogDataModule extends ReactContextBaseJavaModule {
    private Context context;
    public LogDataModule(ReactApplicationContext reactContext){
        super(reactContext);
        this.context = reactContext;
    }
    @Override
    public String getName() {
        return "LogData";
    }

}
