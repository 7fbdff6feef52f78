/*
 * Bridges events in both directions between React Native JavaScript and the native side. The
 * constructor stores the context in a static field, so the static emitJSEvent can reach JS only
 * after a module instance exists. It then sends the event id and parameters through the device
 * event emitter. emitNativeEvent, callable from JS, wraps its arguments in an ECEvent and posts it
 * to the default EventBus.
 */
package com.velrovex.rncore.module.event;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ECEventBusModule extends ReactContextBaseJavaModule {
    private final static String MODULE_NAME = "ECEventBus";

    private static ReactApplicationContext mReactContext;

    public ECEventBusModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    /**
     * 内部调用JS端发送event
     */
    public static void emitJSEvent(ECEvent event){
        if (mReactContext == null) {
            return;
        }
        if (event == null){
            return;
        }
        if (TextUtils.isEmpty(event.getEventId())){
            return;
        }

        // Drops the event while no JS runtime instance is active rather than queueing it for
        // later.
        if (!mReactContext.hasActiveCatalystInstance()) {
            return;
        }

        Map<String, Object> param = event.getParam();
        // A null map becomes an empty one, so makeNativeMap is given an empty map and listeners
        // receive an empty object.
        if (param == null){
            param = new HashMap<>(0);
        }

        mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event.getEventId(), Arguments.makeNativeMap(param));
    }

    @ReactMethod
    public void emitNativeEvent(String eventId, ReadableMap param){
        // Only a null id is dropped; an empty string is still posted, unlike emitJSEvent, which
        // rejects empty ids.
        if (eventId == null){
            return;
        }
        // Forward the event to the native event bus
        if (param == null){
            EventBus.getDefault().post(new ECEvent(eventId, null));
        } else {
            EventBus.getDefault().post(new ECEvent(eventId, param.toHashMap()));
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
