/*
 * React Native bridge module, exposed to JavaScript as "ECAction", for stack queries, navigation
 * by URI and popping. Each method forwards to actionService, and answers come back through
 * callbacks. performWithUri and replaceWithUri have no callback, and their navigation may happen
 * later on the main thread.
 */
package com.velrovex.rncore.module.action;

import com.velrovex.rncore.module.action.protocol.ICECActionService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

public class ECActionModule extends ReactContextBaseJavaModule {

    /**
     * Defaults to the shared CECActionService; any ICECActionService assigned here handles every
     * bridge method.
     */
    public ICECActionService actionService = CECActionService.getInstance();

    public ECActionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ECAction";
    }

    /**
     * The callback is invoked once, with an empty array when the service returns null or no
     * entries.
     */
    @ReactMethod
    public void getStacks(Callback callback) {
        WritableArray data = Arguments.createArray();

        List<CECStackInfo> response = actionService.getStacks();
        if (response == null || response.isEmpty()) {
            callback.invoke(data);
            return;
        }

        for (CECStackInfo info : response) {
            WritableMap stackInfo = Arguments.createMap();
            stackInfo.putString("moduleName", info.getModuleName());
            stackInfo.putString("protocol", info.getProtocol());
            // The keys moduleName, protocol and index form the shape JavaScript receives for each
            // entry.
            stackInfo.putInt("index", info.getIndex());

            data.pushMap(stackInfo);
        }

        callback.invoke(data);
    }

    @ReactMethod
    public void performWithUri(String uri) {
        actionService.performWithUri(uri);
    }

    @ReactMethod
    public void replaceWithUri(String uri) {
        actionService.replaceWithUri(uri);
    }

    @ReactMethod
    public void getStackLength(Callback callback) {
        callback.invoke(actionService.getStackLength());
    }

    @ReactMethod
    public void getLastestStackIndex(String data, Callback callback) {
        callback.invoke(actionService.getLastestStackIndex(data));
    }

    @ReactMethod
    public void pop(Integer count, boolean animate) {
        actionService.pop(count, animate);
    }

    @ReactMethod
    public void popToTop() {
        actionService.popToTop();
    }
}
