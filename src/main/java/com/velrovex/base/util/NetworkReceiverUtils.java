/*
 * Registers and unregisters a broadcast receiver that turns Wi-Fi and connectivity broadcasts into
 * onConnected and onDisconnected calls. Subclasses of NetworkStateReceiver supply those two
 * callbacks and are registered with the shared intentFilter through registerNetworkReceiver, then
 * unregistered on the same context. onReceive is final, so the rules deciding which callback fires
 * stay the same for every subclass.
 */
package com.velrovex.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import app.log.Logger;

/**
 * 接收器注册工具类
 */
public class NetworkReceiverUtils {

    /**
     * 注册接收器
     *
     * @param ctx             当前上下文
     * @param networkReceiver 接收器对象
     * @return Intent
     */
    public static Intent registerNetworkReceiver(Context ctx, NetworkStateReceiver networkReceiver) {
        // Returns the first sticky broadcast matching the filter, or null when there is none.
        return ctx.registerReceiver(networkReceiver, NetworkStateReceiver.intentFilter);
    }

    /**
     * 解除接收器注册
     *
     * @param ctx             上下文
     * @param networkReceiver 接收器对象
     */
    public static void unregisterNetworkReceiver(Context ctx, NetworkStateReceiver networkReceiver) {
        // Android throws IllegalArgumentException if this receiver is not registered on ctx, so
        // each call must pair with an earlier registration.
        ctx.unregisterReceiver(networkReceiver);
    }

    /**
     * 监听网络变化的广播接收器
     * 用法：
     * 第一步：new出来，new NetworkStateReceiver(){...};
     * 第二步: 注册接收器,参看方法{@link #registerNetworkReceiver}
     * 第三步: 解绑接收器,参看方法{@link #unregisterNetworkReceiver}
     */
    public static abstract class NetworkStateReceiver extends BroadcastReceiver {

        /**
         * Built once in the static block and shared by every receiver; it covers the Wi-Fi network
         * state, the Wi-Fi on/off state and general connectivity actions.
         */
        public static final IntentFilter intentFilter;

        static {
            intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        /**
         * 子类必须重写此方法，实现网络断开处理逻辑
         */
        public abstract void onDisconnected();

        /**
         * 子类必须重写此方法，实现放网络连接时处理逻辑
         */
        public abstract void onConnected();

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            // Only DISCONNECTED and CONNECTED trigger callbacks; other states such as connecting
            // are ignored, as are Wi-Fi on/off broadcasts, which match no branch.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {//监听wifi的连接状态
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    Logger.info("wifi断开");
                    onDisconnected();
                } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    onConnected();
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {//监听非wifi的网络连接状态
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Wi-Fi connectivity broadcasts are left to the Wi-Fi branch above, so one Wi-Fi
                // change does not fire the callbacks twice.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return;
                }
                // EXTRA_NO_CONNECTIVITY is true when no network at all is available, which takes
                // priority over the network info.
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    Logger.info("网络断开");
                    onDisconnected();
                } else if (networkInfo != null && networkInfo.isConnected()) {
                    onConnected();
                }
            }

        }
    }
}
