/*
 * Relays parts-basket operations from JS to a provider looked up once from ModuleRegistry at
 * "/epc/partsbasket". Each operation is invoked by its string name through ICTProvider.call.
 * ReadableMap arguments are turned into JSONObject by BridgeConverter before being handed over,
 * and results go back to JS through callbacks.
 */
package com.velrovex.react.module.partsbasket;

import com.velrovex.route.face.ICTProvider;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bootstrap.ModuleRegistry;

import bridge.BridgeConverter;

public class ECPartsBasketModule extends ReactContextBaseJavaModule {

    private static final String RN_OBJECT_NAME = "ECPartsBasket";
    private final ICTProvider partsBasketProvider;

    @Override
    public String getName() {
        return RN_OBJECT_NAME;
    }

    public ECPartsBasketModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The provider is resolved once in the constructor and kept final for all calls. The cast
        // throws ClassCastException if navigate returns anything that is not an ICTProvider.
        partsBasketProvider = (ICTProvider) ModuleRegistry.getInstance().getModule("/epc/partsbasket").navigate();
    }

    @ReactMethod
    public void getPartsCount(Callback callback) {
        // The count is passed to JS untyped, as whatever object the provider returns.
        Object count = partsBasketProvider.call("getPartsCount");
        callback.invoke(count);
    }

    @ReactMethod
    public void savePNItem(ReadableMap dp, ReadableMap plumbCode) {
        partsBasketProvider.call("savePNItem", convertToJsonObject(dp), convertToJsonObject(plumbCode));
    }

    @ReactMethod
    public void getPNOeCodeList(String partNumber, Callback callback) {
        WritableNativeArray arrays = new WritableNativeArray();
        try {
            // Any failure, including a null result or one that is not a list of strings, is caught
            // and printed. The callback still receives the strings pushed so far, which may be an
            // empty array.
            ArrayList<String> oeList = (ArrayList<String>) partsBasketProvider.call("getPNOeCodeList", partNumber);
            for (String oe : oeList) {
                arrays.pushString(oe);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.invoke(arrays);
    }

    @ReactMethod
    public void deletePNItem(String partNumber, String oe) {
        // partNumber is the brand key the parts are kept under (as in getPNOeCodeList); the
        // provider takes it first, then the OE code.
        partsBasketProvider.call("deletePNItem", partNumber, oe);
    }

    @ReactMethod
    public void getPNRecords(String groupCode, Callback callback) {

    }

    /**
     * Delegates to BridgeConverter. savePNItem uses it for both of its map arguments.
     */
    public static JSONObject convertToJsonObject(ReadableMap map) {
        return BridgeConverter.convertMap(map);
    }

    public static JSONArray convertToJsonArray(ReadableArray array) {
        // A null input yields an empty JSONArray. Otherwise each element is converted by its
        // bridge type, with nested arrays recursing here and nested maps going through
        // convertToJsonObject.
        JSONArray jArr = new JSONArray();
        if (array == null) {
            return jArr;
        }
        for (int i = 0; i < array.size(); i++) {
            ReadableType type = array.getType(i);
            switch (type) {
                case Array:
                    jArr.put(convertToJsonArray(array.getArray(i)));
                    break;
                case Boolean:
                    jArr.put(array.getBoolean(i));
                    break;
                case Map:
                    jArr.put(convertToJsonObject(array.getMap(i)));
                    break;
                case Number:
                    jArr.put(array.getInt(i));
                    break;
                case String:
                    jArr.put(array.getString(i));
                    break;
            }
        }
        return jArr;
    }

}
