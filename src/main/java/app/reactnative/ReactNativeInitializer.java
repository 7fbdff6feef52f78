/*
 * Starts React Native. initialize loads native libraries through SoLoader. startReactContext asks
 * the shared host's ReactInstanceManager to build its context in the background. SoLoader is
 * initialized before any React classes load.
 */
package app.reactnative;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.soloader.SoLoader;

import react.host.AppReactNativeHost;

public class ReactNativeInitializer {

    public static int initCount = 0;

    public static void initialize(Application application) {
        SoLoader.init(application, /* native exopackage */ false);
        ReactNativeInitializer.onAppInit(application);
    }

    public static void startReactContext() {
        ReactInstanceManager reactInstanceManager = AppReactNativeHost.getInstance().getReactInstanceManager();
        // Returns early once context creation has begun, so calling this again does not start a
        // second build.
        if (reactInstanceManager.hasStartedCreatingInitialContext()) return;
        reactInstanceManager.createReactContextInBackground();
    }

    private static void onAppInit(Application application) {

    }


}
