/*
 * Exposes a React Native native module that JavaScript calls with a target and a map. It forwards
 * the map's eventId and its optional nested params to NativeEventSender. An empty target, a null
 * map, an empty map or a missing eventId each end the call silently, with no event sent and no
 * error returned to JavaScript.
 */
package com.velrovex.react.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

import app.bridge.NativeEventSender;

public class CECRNBridge extends ReactContextBaseJavaModule {

    @ReactMethod
    @SuppressWarnings("unchecked")
    public void invoke(String target, @Nullable ReadableMap params){
        if (TextUtils.isEmpty(target)) {
            // do nothing here.
            return;
        }
        if(params == null){
            return;
        }
        // toHashMap turns the readable map into plain Java maps and lists, which is what allows
        // the nested params entry to be cast to Map below.
        Map<String, Object> hashMap = params.toHashMap();
        if(hashMap.isEmpty()){
            return;
        }
        if (!hashMap.containsKey("eventId")) {
            return;
        }
        // The cast throws ClassCastException if eventId is not a string. A key that is present
        // with a null value passes null on.
        String eventId = (String) hashMap.get("eventId");
        Map<String, Object> paramMap = null;
        // Without a params key, paramMap stays null and the event is sent with no parameters.
        if(hashMap.containsKey("params")){
            paramMap = (Map<String, Object>)hashMap.get("params");
        }

        NativeEventSender.sendEvent(getReactApplicationContext(), target,
                eventId, paramMap);
    }

    public CECRNBridge(ReactApplicationContext context){
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        // JavaScript looks the module up by this returned name, so changing it breaks every JS
        // caller.
        return "CassBridge";
    }
}
