/*
 * Builds the app's React Native host and walks its packages, keeping only the six app package
 * classes listed in the test. Each kept package is asked for its native modules and view managers,
 * using a context built over the application. The test then checks that all six were present, that
 * each expected module and view name is registered, and that no module name appears twice.
 */
package react.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.apptype.AppApplication;
import app.react.GrowingPackage;
import app.react.modules.CecReactPackage;
import app.react.refresh.SmartRefreshPackage;
import app.react.video.ExoplayerPackage;
import app.reactnative.CassReactPackage;
import react.WeChatReactPackage;
import app.bootstrap.AppBootstrap;

/**
 * The RN host hands the bridge its packages; each app package registers its native modules and
 * view managers under the names the JS bundle calls them by.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ReactNativeHostPackagesTest {

    @Test
    public void theHostsPackagesRegisterEveryModuleAndViewManager() {
        Application app = RuntimeEnvironment.getApplication();
        // The modules look up the app's providers (user account, parts basket) through the router.
        AppBootstrap.initialize(app, false);
        // A bare context built from the application, enough for the packages to construct their
        // modules and view managers here.
        ReactApplicationContext context = new ReactApplicationContext(app);

        // Names gathered across all matched packages, so a name registered by two packages shows
        // up as two entries.
        List<String> modules = new ArrayList<>();
        List<String> views = new ArrayList<>();
        List<Class<?>> appPackages = Arrays.asList(CassReactPackage.class, CecReactPackage.class,
                GrowingPackage.class, SmartRefreshPackage.class, ExoplayerPackage.class, WeChatReactPackage.class);
        // Counts host packages whose class is one of the six; any other package is skipped.
        int found = 0;
        for (ReactPackage reactPackage : new AppReactNativeHost(app).getPackages()) {
            if (!appPackages.contains(reactPackage.getClass())) {
                continue;
            }
            found++;
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.add(module.getName());
            }
            for (ViewManager<?, ?> manager : reactPackage.createViewManagers(context)) {
                views.add(manager.getName());
            }
        }
        // Each of the six classes must appear among the host's packages; a duplicate instance
        // would also raise the count.
        assertEquals(appPackages.size(), found);

        for (String name : Arrays.asList("CassBridge", "LogData", "TalkingData", "ECVinScanModule", "ECAction",
                "CaptureModule", "ECExposeManager", "GrowingIO", "InputKeyBoard", "ECLocation", "ECLog",
                "ECMapUtil", "ECMediaBrowser", "ECNetwork", "ECPartsBasket", "ECPermission", "ECImageBrowser",
                "ECUtil", "ECVINNotSupport", "ECLoading", "SmartRefreshModule", "addressInfo", "ECEventBus",
                "WeChat", "MiniProgram")) {
            // A failing check reports the missing name in its message.
            assertTrue(name + " is registered", modules.contains(name));
        }
        for (String name : Arrays.asList("RCTVideo", "ECSuitDetailView", "RNRefreshHeader", "SmartRefreshLayout",
                "CaptureView", "ECExposeView", "CECReactInputView")) {
            assertTrue(name + " is registered", views.contains(name));
        }
        // RN refuses two modules of one name: the rncore ECAction copy stays out.
        assertEquals(1, modules.stream().filter("ECAction"::equals).count());
        // A distinct count equal to the full count means no module name is registered twice across
        // the six packages.
        assertEquals(modules.size(), modules.stream().distinct().count());
    }
}
