// Stands in for React Native 0.66.5's com.facebook.react.bridge.NativeMap, whose storage lives in
// native code (reactnativejni) that cannot load on the JVM: here the map is a JavaOnlyMap.
package com.facebook.react.bridge;

public abstract class NativeMap extends JavaOnlyMap {
}
