/*
 * Bridges a JS call to the native player page by routing to "/rn/video/play" with the video uri.
 */
package com.velrovex.react.ec.video;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.bootstrap.ModuleRegistry;

/**
 * Module "ECVideo": JS plays a video in the native player (/rn/video/play).
 */
public class VideoModule extends ReactContextBaseJavaModule {

    public VideoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ECVideo";
    }

    @ReactMethod
    public void play(String uri) {
        // The uri goes under the key "uri", and navigation starts from the current activity.
        ModuleRegistry.getInstance().getModule("/rn/video/play").withString("uri", uri).navigate(getCurrentActivity());
    }
}
