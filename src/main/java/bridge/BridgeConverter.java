/*
 * Converts React Native bridge data to org.json trees and back, recursing into nested maps and
 * arrays. convertMap and convertArray read each entry by the type the bridge reports for it.
 * toWritableMap and toWritableArray test each JSON value's Java class instead. Numbers from the
 * bridge are always read as doubles, so a whole number sent from JS comes back as a double, not an
 * int.
 */
package bridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Converts between the React Native bridge's maps and arrays and JSON objects and arrays.
 */
public class BridgeConverter {

    /**
     * Returns a new JSONObject. A null map gives an empty object rather than null, so callers and
     * the recursive calls below get an object to use.
     */
    public static JSONObject convertMap(ReadableMap map) {
        JSONObject object = new JSONObject();
        if (map == null) {
            return object;
        }
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        try {
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                switch (map.getType(key)) {
                    case Null:
                        object.put(key, JSONObject.NULL);
                        break;
                    case Boolean:
                        object.put(key, map.getBoolean(key));
                        break;
                    case Number:
                        // Every number is read with getDouble, so 3 from JS is stored as 3.0, and
                        // integers are not told apart from decimals here.
                        object.put(key, map.getDouble(key));
                        break;
                    case String:
                        object.put(key, map.getString(key));
                        break;
                    case Map:
                        object.put(key, convertMap(map.getMap(key)));
                        break;
                    case Array:
                        object.put(key, convertArray(map.getArray(key)));
                        break;
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the whole loop, so the returned object holds only the keys
            // copied before the failing one.
            e.printStackTrace();
        }
        return object;
    }

    public static JSONArray convertArray(ReadableArray array) {
        JSONArray result = new JSONArray();
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Null:
                    result.put(JSONObject.NULL);
                    break;
                case Boolean:
                    result.put(array.getBoolean(i));
                    break;
                case Number:
                    // Only this branch is wrapped because JSONArray.put(double) is the only put
                    // here declared to throw, which it does for NaN or infinite values. That
                    // element is then skipped, so later elements shift down one index.
                    try {
                        result.put(array.getDouble(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case String:
                    result.put(array.getString(i));
                    break;
                case Map:
                    result.put(convertMap(array.getMap(i)));
                    break;
                case Array:
                    result.put(convertArray(array.getArray(i)));
                    break;
            }
        }
        return result;
    }

    public static WritableMap toWritableMap(JSONObject object) {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns null for a missing key and JSONObject.NULL for an explicit JSON null,
            // and both become a bridge null.
            Object value = object.opt(key);
            if (value == null || value == JSONObject.NULL) {
                map.putNull(key);
            } else if (value instanceof JSONObject) {
                map.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    public static WritableArray toWritableArray(JSONArray array) {
        WritableArray result = Arguments.createArray();
        // Uses the same mapping as toWritableMap, applied by index, so element order is kept.
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value == null || value == JSONObject.NULL) {
                result.pushNull();
            } else if (value instanceof JSONObject) {
                result.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                result.pushArray(toWritableArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                result.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                result.pushInt((Integer) value);
            } else if (value instanceof Number) {
                result.pushDouble(((Number) value).doubleValue());
            } else {
                result.pushString(value.toString());
            }
        }
        return result;
    }
}
