/*
 * Exposes a React Native module named addressInfo whose only bridge method logs a JSON string sent
 * from JavaScript and stores it in preferences.
 */
package com.velrovex.react.ec.address;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.log.Logger;

import app.storage.PrefsHelper;

/**
 * 保存AddressInfo
 *
 */
public class AddressInfoModule extends ReactContextBaseJavaModule {
    private Context context;
    public AddressInfoModule(ReactApplicationContext reactContext){
        super(reactContext);
        this.context = reactContext;
    }
    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.addressInfo, so changing this string
        // breaks callers.
        return "addressInfo";
    }

    @ReactMethod
    public void saveAddressInfo(String addressInfo){
        Logger.info("Got addressInfo json: " + addressInfo);
        // Stored under group ec_core_data, key ec_address_info.
        PrefsHelper.INSTANCE.putString("ec_core_data", "ec_address_info", addressInfo);
    }
}
