/*
 * Registers the refresh components with React Native: two view managers, one for the refresh
 * container and one for its header, plus one native module built with the application context.
 */
package app.react.refresh;

import com.velrovex.react.ui.refresh.RCTRefreshHeaderManager;
import com.velrovex.react.ui.refresh.SmartRefreshManager;
import com.velrovex.react.ui.refresh.SmartRefreshModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartRefreshPackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new SmartRefreshManager());
        viewManagers.add(new RCTRefreshHeaderManager());
        return viewManagers;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so callers cannot add modules to it; the cast
        // sets the element type to NativeModule.
        return Arrays.asList((NativeModule) new SmartRefreshModule(reactContext));
    }
}
