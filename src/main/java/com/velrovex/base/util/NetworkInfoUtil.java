/*
 * Builds a JS map with an isConnected flag and a type of wifi, cellular, other or none. Both
 * values come from the active network of ConnectivityManager.
 */
package com.velrovex.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * The device's network state as JS reads it: whether it is connected and over what ("wifi",
 * "cellular", "other" or "none").
 */
public class NetworkInfoUtil {

    public static WritableMap getState(Context context) {
        WritableMap state = Arguments.createMap();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network counts as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        state.putBoolean("isConnected", connected);
        String type;
        // Checking connection first means a network that is present but still connecting reports
        // none, not its transport type.
        if (!connected) {
            type = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = "cellular";
        } else {
            // Any connected transport other than Wi-Fi or mobile, such as ethernet, is reported as
            // other.
            type = "other";
        }
        state.putString("type", type);
        return state;
    }
}
