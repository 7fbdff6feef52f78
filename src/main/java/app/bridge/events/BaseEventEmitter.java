/*
 * Abstract base for native-to-JavaScript event senders. It keeps the React application context,
 * and emitEvent sends a named map through the device event emitter. The sendEvent method from
 * EventSender is left to subclasses.
 */
package app.bridge.events;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * 实现RN层EventEmitter功能
 */
public abstract class BaseEventEmitter implements EventSender {

    public ReactApplicationContext reactContext;

    public BaseEventEmitter(ReactApplicationContext reactApi) {
        this.reactContext = reactApi;
    }

    public void emitEvent(String eventName, WritableMap data) {
        if (reactContext == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (data == null) {
            return;
        }
        // The call is dropped without error when the context, name or data is missing or no
        // catalyst instance is active.
        if (!this.reactContext.hasActiveCatalystInstance()) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }
}
