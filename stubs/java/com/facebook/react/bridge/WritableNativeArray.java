// Stands in for React Native 0.66.5's com.facebook.react.bridge.WritableNativeArray
// (native-backed): a JavaOnlyArray that, like the original, takes only native maps and arrays.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {

    public WritableNativeArray() {
    }

    @Override
    public void pushArray(ReadableArray array) {
        if (array != null && !(array instanceof ReadableNativeArray)) {
            throw new IllegalArgumentException("Illegal type provided");
        }
        super.pushArray(array);
    }

    @Override
    public void pushMap(ReadableMap map) {
        if (map != null && !(map instanceof ReadableNativeMap)) {
            throw new IllegalArgumentException("Illegal type provided");
        }
        super.pushMap(map);
    }
}
