// Stands in for React Native 0.66.5's com.facebook.react.bridge.ReadableNativeArray
// (native-backed): a JavaOnlyArray, so arrays built by Arguments work on the JVM.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class ReadableNativeArray extends NativeArray implements ReadableArray {

    protected ReadableNativeArray() {
    }

    @Override
    public ReadableNativeArray getArray(int index) {
        return (ReadableNativeArray) super.getArray(index);
    }

    @Override
    public ReadableNativeMap getMap(int index) {
        return (ReadableNativeMap) super.getMap(index);
    }

    /** As the original: nested maps and arrays come out as HashMaps and ArrayLists. */
    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = super.toArrayList();
        list.replaceAll(ReadableNativeMap::plain);
        return list;
    }
}
