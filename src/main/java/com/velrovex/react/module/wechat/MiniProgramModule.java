package com.velrovex.react.module.wechat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.torrevik.WeChatApi;

/**
 * Module "MiniProgram": JS opens a WeChat mini program (a page path of a given program, or of the
 * app's own) through the app's WeChat API. Callbacks are error-first, then whether WeChat took the
 * request.
 */
public class MiniProgramModule extends ReactContextBaseJavaModule {

    public MiniProgramModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MiniProgram";
    }

    @ReactMethod
    public void launchMiniProgram(String path, String username, String type, Callback callback) {
        WeChatApi.getInstance().launchMiniProgram(path, username, type, callback::invoke);
    }

    @ReactMethod
    public void launchFixedMiniProgram(String path, Callback callback) {
        WeChatApi.getInstance().launchFixedMiniProgram(path, callback::invoke);
    }
}
