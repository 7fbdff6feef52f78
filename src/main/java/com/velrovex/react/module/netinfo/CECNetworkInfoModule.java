/*
 * Reports device network state to JS on request and keeps a connectivity broadcast receiver
 * registered while the module is alive. The receiver is registered for CONNECTIVITY_ACTION in the
 * constructor and unregistered when the catalyst instance is destroyed.
 */
package com.velrovex.react.module.netinfo;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.velrovex.base.util.NetworkInfoUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class CECNetworkInfoModule extends ReactContextBaseJavaModule {

    public static final String EVENT_NAME_NETWORK_CHANGE = "NETWORK_CHANGE";

    private static final String MODULE_NAME = "ECNetInfo";

    private NetworkConnectChangedReceiver mNetworkChangeListener;

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public CECNetworkInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        registerReceiver(reactContext);
    }

    @ReactMethod
    public void getNetInfoState(Promise promise) {
        // Resolves with whatever NetworkInfoUtil.getState returns for the application context.
        // This method never calls reject.
        promise.resolve(NetworkInfoUtil.getState(getReactApplicationContext()));
    }

    /**
     * module被销毁时，解注册网络状态广播接收器
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (null != mNetworkChangeListener) {
            // Unregisters from the same application context the constructor registered the
            // receiver on.
            getReactApplicationContext().unregisterReceiver(mNetworkChangeListener);
        }
    }

    private void registerReceiver(ReactApplicationContext reactApplicationContext) {
        mNetworkChangeListener = new NetworkConnectChangedReceiver(reactApplicationContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        reactApplicationContext.registerReceiver(mNetworkChangeListener, intentFilter);
    }
}
