/*
 * React Native module registered as TalkingData that takes event reports from JavaScript, each
 * with an event id, a label and an attribute map, and passes the id and map to a private handler.
 */
package com.velrovex.react.ec.repositorydata;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

/**
 * RN 模块上报数据原生模块
 *
 */
public class RNRepositoryDataModule extends ReactContextBaseJavaModule {
    private Context context;

    public RNRepositoryDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "TalkingData";
    }

    @ReactMethod
    public void onEvent(String eventId, String label, ReadableMap map) {
        // A null map returns early; otherwise the cast throws ClassCastException for any
        // ReadableMap that is not a ReadableNativeMap.
        if (map != null) {
            scOnEvent(eventId, (ReadableNativeMap) map);
        }
    }

    private void scOnEvent(String eventId, ReadableNativeMap nativeMap) {

    }
}
