// Stands in for react-native-gesture-handler 1.10.3's RNGestureHandlerEnabledRootView (npm Java
// sources, no served artifact): a React root view; the gesture handler's native JS bindings need the
// JS runtime, which does not run on the JVM.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {

    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
