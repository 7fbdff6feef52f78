// Stands in for React Native 0.66.5's com.facebook.react.bridge.NativeArray, whose storage lives in
// native code (reactnativejni) that cannot load on the JVM: here the array is a JavaOnlyArray.
package com.facebook.react.bridge;

public abstract class NativeArray extends JavaOnlyArray implements NativeArrayInterface {
}
