package react.start;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.microsoft.codepush.react.CodePushDialog;

import app.progress.CodePushManager;

import java.util.Collections;
import java.util.List;

/**
 * What the React Native start takes from the bundle updates: the path of a downloaded JS bundle to
 * run instead of the one in assets, and the package of the update modules JS talks to.
 */
public class ReactStartManager {

    /**
     * The JS bundle of the installed update package; null while none is installed, and the host
     * then loads the bundle from assets.
     */
    public static String getBundleFilePath() {
        return CodePushManager.getInstance().getBundleFilePath();
    }

    public static ReactPackage getReactPackage() {
        return new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return Collections.singletonList(new CodePushDialog(reactContext));
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return Collections.emptyList();
            }
        };
    }
}
