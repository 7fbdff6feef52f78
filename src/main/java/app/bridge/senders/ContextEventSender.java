package app.bridge.senders;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Map;

import app.bridge.events.BaseEventEmitter;

/**
 * Sends an event with its data to JS through the device event emitter.
 */
public class ContextEventSender extends BaseEventEmitter {

    public ContextEventSender(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void sendEvent(String event, Map data) {
        emitEvent(event, data == null ? null : Arguments.makeNativeMap(data));
    }
}
