/*
 * Registers a bridge module named GrowingIO in which every method has an empty body. Calls from
 * JavaScript to its page, tracking and user methods are accepted and return without any native
 * effect.
 */
package com.velrovex.react.module.growingIO;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * Silences all compiler warnings for the class, including those for the parameters that none of
 * the methods read.
 */
@SuppressWarnings("all")
public class GrowingModule extends ReactContextBaseJavaModule {

    public GrowingModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "GrowingIO";
    }

    @ReactMethod
    public void page(String url) {

    }

    @ReactMethod
    public void setPageVariable(String url, ReadableMap args) {

    }

    @ReactMethod
    public void onPagePrepare(String url) {

    }

    @ReactMethod
    public void onPageShow(String url) {

    }

    @ReactMethod
    public void setUserId(String userId) {

    }

    @ReactMethod
    public void clearUserId() {

    }

    @ReactMethod
    public void setPeopleVariable(ReadableMap args) {
    }

    @ReactMethod
    public void track(String id, ReadableMap args) {
    }

    /**
     * A boxed Double can hold null, where a primitive double parameter could not.
     */
    @ReactMethod
    public void trackWithNumber(String id, Double value, ReadableMap args) {
    }

    @ReactMethod
    public void setVisitor(ReadableMap args) {
    }

    @ReactMethod
    public void setEvar(ReadableMap attributes) {
    }
}
