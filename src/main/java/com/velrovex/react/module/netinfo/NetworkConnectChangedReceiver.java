package com.velrovex.react.module.netinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.velrovex.base.util.NetworkInfoUtil;

/**
 * Tells JS, as a NETWORK_CHANGE event with the new state, when the connectivity changes.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private final ReactContext reactContext;

    public NetworkConnectChangedReceiver(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a running JS instance there is nobody to tell.
        if (!reactContext.hasActiveCatalystInstance()) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(CECNetworkInfoModule.EVENT_NAME_NETWORK_CHANGE, NetworkInfoUtil.getState(context));
    }
}
