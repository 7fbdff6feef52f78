/*
 * Routes an event from native code to a sender chosen by source id. The event is dropped without
 * notice when the context, source id or event name is missing, or when no sender matches the id.
 */
package app.bridge;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Map;

import app.bridge.events.EventSender;
import app.bridge.senders.AlternateEventSender;
import app.bridge.senders.ContextEventSender;

public class NativeEventSender {
    public static void sendEvent(ReactApplicationContext reactContext, String sourceId, String eventName, Map params) {
        EventSender eventSender;
        if (reactContext == null) {
            return;
        }
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        // The event name is checked before a sender is built, and a new sender is created on every
        // call.
        if (TextUtils.isEmpty(eventName) || (eventSender = createHandler(sourceId, reactContext)) == null) {
            return;
        }
        eventSender.sendEvent(eventName, params);
    }

    public static EventSender createHandler(String sourceId, ReactApplicationContext reactContext) {
        if (reactContext == null) {
            return null;
        }
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        // The source id is compared against fixed values in order; the first match picks the
        // sender type, and an id that matches none gives null.
        if (TextUtils.equals("", sourceId)) {
            return new ContextEventSender(reactContext);
        }
        if (TextUtils.equals("", sourceId)) {
            return new AlternateEventSender(reactContext);
        }
        return null;
    }
}
