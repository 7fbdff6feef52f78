// Stands in for React Native 0.66.5's com.facebook.react.bridge.ReadableNativeMap (native-backed):
// a JavaOnlyMap, so maps built by Arguments work on the JVM.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class ReadableNativeMap extends NativeMap implements ReadableMap {

    protected ReadableNativeMap() {
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        return (ReadableNativeMap) super.getMap(name);
    }

    /** As the original: nested maps and arrays come out as HashMaps and ArrayLists. */
    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = super.toHashMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            entry.setValue(plain(entry.getValue()));
        }
        return map;
    }

    static Object plain(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }
}
