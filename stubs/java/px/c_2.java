// Stands in for px.c_2, an obfuscated third-party React Native package of the original build that
// AppReactNativeHost registers. Its library is not known and no registry serves it; its modules
// would serve the JS bundle, which does not run on the JVM, so this package registers none.
package px;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class c_2 implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
