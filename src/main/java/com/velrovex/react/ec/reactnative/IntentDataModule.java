/*
 * Gives JS the extras of the current activity's intent as a map. The promise always resolves: when
 * there is no activity, intent or extras, it resolves with an empty map.
 */
package com.velrovex.react.ec.reactnative;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Module "IntentData": JS reads the extras of the intent that opened the current screen.
 */
public class IntentDataModule extends ReactContextBaseJavaModule {

    public IntentDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "IntentData";
    }

    @ReactMethod
    public void getIntentData(Promise promise) {
        Activity activity = getCurrentActivity();
        // There is no current activity when none is in the foreground.
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null || intent.getExtras() == null) {
            // JS gets an empty object in this case instead of a rejection, so callers need no
            // error branch.
            promise.resolve(Arguments.createMap());
            return;
        }
        promise.resolve(Arguments.fromBundle(intent.getExtras()));
    }
}
