// Stands in for React Native 0.66.5's com.facebook.react.bridge.WritableNativeMap (native-backed):
// a JavaOnlyMap that, like the original, takes only native maps and arrays as nested values.
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    public WritableNativeMap() {
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        if (value != null && !(value instanceof ReadableNativeMap)) {
            throw new IllegalArgumentException("Illegal type provided");
        }
        super.putMap(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        if (value != null && !(value instanceof ReadableNativeArray)) {
            throw new IllegalArgumentException("Illegal type provided");
        }
        super.putArray(key, value);
    }

    @Override
    public WritableMap copy() {
        WritableNativeMap target = new WritableNativeMap();
        target.merge(this);
        return target;
    }
}
