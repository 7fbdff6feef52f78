/*
 * Registers the WeChatModule and MiniProgramModule native modules with React Native and adds no
 * view managers; each call builds new module instances for the given context.
 */
package react;

import com.velrovex.react.module.wechat.MiniProgramModule;
import com.velrovex.react.module.wechat.WeChatModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WeChatReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list holding both modules.
        return Arrays.<NativeModule>asList(new WeChatModule(reactContext),new MiniProgramModule(reactContext));
    }


    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
