/*
 * Bridges JavaScript navigation calls, under the name ECAction, to the ICECActionService singleton
 * fetched in the constructor. Action and pop methods forward their arguments and return nothing.
 * The query methods hand the service's answer back through a one-shot callback, with getStacks
 * converting each StackInfo into a map of moduleName, protocol and index.
 */
package com.velrovex.react.module.action;

import com.velrovex.base.route.action.CECActionService;
import com.velrovex.base.route.action.ICECActionService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.List;

import cec.stack.StackInfo;

public class ECActionModule extends ReactContextBaseJavaModule {

    /**
     * Set once in the constructor; every bridge method delegates to it.
     */
    public ICECActionService actionService;

    public ECActionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        actionService = CECActionService.getInstance();
    }

    /**
     * Return the name of this module.
     */
    @Override
    public String getName() {
        return "ECAction";
    }

    @ReactMethod
    public void performWithUri(String actionString) {

        actionService.performWithUri(actionString);

    }

    @ReactMethod
    public void replaceWithUri(String actionString) {

        actionService.replaceWithUri(actionString);


    }

    //MARK:  导航栈操作
    @ReactMethod
    public void pop(Integer popStackIndex, boolean nativeNavAnimated) {

        actionService.pop(popStackIndex,nativeNavAnimated);

    }

    @ReactMethod
    public void popToTop() {

       actionService.popToTop();

    }


    //MARK:获取导航栈
    @ReactMethod
    public void getStacks(Callback callback) {

        // Created up front so a null or empty stack list still yields an empty array rather than
        // null.
        WritableArray array = Arguments.createArray();

        List<StackInfo> stackInfos = actionService.getStacks();

        if (stackInfos == null || stackInfos.isEmpty()) {

            callback.invoke(array);

            return;

        }

        // One map per entry, in the list's order, so the JS side sees the same ordering as the
        // service.
        for (StackInfo stackInfo : stackInfos) {

            WritableMap map = Arguments.createMap();

            map.putString("moduleName", stackInfo.getModuleName());

            map.putString("protocol", stackInfo.getProtocol());

            map.putInt("index", stackInfo.getIndex());

            array.pushMap(map);

        }

        callback.invoke(array);

    }

    @ReactMethod
    public void getStackLength(Callback callback) {

        // The service's value is passed straight through as the callback's only argument.
        callback.invoke(actionService.getStackLength());

    }

    @ReactMethod
    public void getLastestStackIndex(String moduleName, Callback callback) {

        callback.invoke(actionService.getLastestStackIndex(moduleName));

    }



}
