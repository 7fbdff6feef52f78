// Stands in for react-native-text-size 3.0.0's RNTextSizePackage (npm Java sources, no served artifact). Its view managers and
// modules serve the JS bundle, which does not run on the JVM, so this package registers none.
package com.github.amarcruz.rntextsize;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNTextSizePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
