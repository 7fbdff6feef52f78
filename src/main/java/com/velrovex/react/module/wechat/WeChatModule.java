/*
 * Passes each JS call straight to the WeChatApi singleton and hands over the JS callback as the
 * result receiver. The share and pay methods first flatten the JS object into string options.
 * Registration is its own call, and this module does not check that it ran before the others.
 */
package com.velrovex.react.module.wechat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

import app.torrevik.WeChatApi;

/**
 * Module "WeChat": JS's access to the app's WeChat API (registration, app checks, sign-in,
 * sharing, payment). Each callback gets WeChatApi's error-first arguments: an error message or
 * null, then the result.
 */
public class WeChatModule extends ReactContextBaseJavaModule {

    public WeChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "WeChat";
    }

    /** The share and pay options as WeChatApi reads them: text values by key. */
    private static Map<String, String> options(ReadableMap map) {
        // Always returns a map, never null, so WeChatApi can read keys without a null check.
        Map<String, String> options = new HashMap<>();
        // A missing JS object gives empty options rather than an error.
        if (map == null) {
            return options;
        }
        // Null values are dropped and the rest become strings. JS numbers arrive as Double, so
        // {title:"A", count:2, x:null} becomes {title=A, count=2.0}. Nested objects turn into
        // their map text.
        for (Map.Entry<String, Object> entry : map.toHashMap().entrySet()) {
            if (entry.getValue() != null) {
                options.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return options;
    }

    @ReactMethod
    public void registerApp(String appId, Callback callback) {
        // Whatever arguments WeChatApi reports are passed unchanged to the JS callback.
        WeChatApi.getInstance().registerApp(appId, callback::invoke);
    }

    @ReactMethod
    public void checkAppInstalled(Callback callback) {
        WeChatApi.getInstance().checkAppInstalled(callback::invoke);
    }

    @ReactMethod
    public void checkApiSupport(Callback callback) {
        WeChatApi.getInstance().checkApiSupport(callback::invoke);
    }

    @ReactMethod
    public void getSupportApiLevel(Callback callback) {
        WeChatApi.getInstance().getSupportApiLevel(callback::invoke);
    }

    @ReactMethod
    public void openApp(Callback callback) {
        WeChatApi.getInstance().openApp(callback::invoke);
    }

    @ReactMethod
    public void sendAuth(String scope, String state, Callback callback) {
        WeChatApi.getInstance().sendAuth(scope, state, callback::invoke);
    }

    @ReactMethod
    public void shareToSession(ReadableMap data, Callback callback) {
        // The three share methods differ only in which WeChatApi target they call. All three use
        // the same options conversion.
        WeChatApi.getInstance().shareToSession(options(data), callback::invoke);
    }

    @ReactMethod
    public void shareTimeline(ReadableMap data, Callback callback) {
        WeChatApi.getInstance().shareTimeline(options(data), callback::invoke);
    }

    @ReactMethod
    public void shareFavorite(ReadableMap data, Callback callback) {
        WeChatApi.getInstance().shareFavorite(options(data), callback::invoke);
    }

    @ReactMethod
    public void pay(ReadableMap data, Callback callback) {
        // Payment fields pass through the same string conversion, so numeric amounts sent from JS
        // arrive with a decimal part, for example 100 becomes "100.0".
        WeChatApi.getInstance().pay(options(data), callback::invoke);
    }
}
