/*
 * A bridge module, registered as "ECAsyncStorage", provides AsyncStorage-style get, set, merge and
 * remove calls over a single PrefsHelper store named "ec_pre_data". getItem treats one fixed key
 * specially and returns the session key from AppApplication instead of reading the store.
 * mergeItem reads the stored JSON, lays the new fields over it, and writes the result through
 * setItem, which then resolves the promise. Errors are logged through Logger, and mergeItem also
 * rejects its promise.
 */
package com.velrovex.react.module.storage;

import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Iterator;

import org.json.JSONObject;

import app.apptype.AppApplication;

import app.log.Logger;

import app.storage.PrefsHelper;

/**
 * @Description: 调用本地键值存储相关的片段，替换 AsyncStorage.
 */

public class CECStorageModule extends ReactContextBaseJavaModule {

    private final static String MODULE_NAME = "ECAsyncStorage";

    public CECStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }


    @ReactMethod
    public void getItem(String key,Promise promise){
        // This key never reads the store, so a value written under it with setItem is stored but
        // getItem does not return it.
        if ("CS_CACHE_INQUIRY_QUOTE_DETAIL".equals(key)) {
            promise.resolve(AppApplication.getSessionKey());
        } else {
            try {
                // A missing key resolves to null, as AsyncStorage's getItem does.
                promise.resolve(PrefsHelper.INSTANCE.contains("ec_pre_data", key) ? PrefsHelper.INSTANCE.getString("ec_pre_data", key, Uri.EMPTY.toString()) : null);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    @ReactMethod
    public void mergeItem(String key,String value,Promise promise){
        try {
            // The value's JSON object fields are added over the object stored under the key.
            JSONObject merged = new JSONObject(PrefsHelper.INSTANCE.getString("ec_pre_data", key, "{}"));
            JSONObject added = new JSONObject(value);
            for (Iterator<String> names = added.keys(); names.hasNext(); ) {
                String name = names.next();
                merged.put(name, added.get(name));
            }
            // setItem settles the promise here, so this method must not resolve it a second time.
            setItem(key, merged.toString(), promise);
        } catch (Exception e) {
            Logger.error(e.getMessage());
            promise.reject(e);
        }
    }

    @ReactMethod
    public void removeItem(String key,Promise promise){
        try {
            PrefsHelper.INSTANCE.remove("ec_pre_data", key);
            promise.resolve(null);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @ReactMethod
    public void setItem(String key,String value,Promise promise){
        try {
            // Any earlier value under the key is overwritten, and the string is stored as given,
            // without any JSON check.
            PrefsHelper.INSTANCE.putString("ec_pre_data", key, value);
            promise.resolve(null);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
