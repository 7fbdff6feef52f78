// Stands in for React Native 0.66.5's com.facebook.react.bridge.ReadableNativeMap (native-backed):
// a JavaOnlyMap, so maps built by Arguments work on the JVM.
package com.facebook.react.bridge;

public class ReadableNativeMap extends NativeMap implements ReadableMap {

    protected ReadableNativeMap() {
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        return (ReadableNativeMap) super.getMap(name);
    }
}
