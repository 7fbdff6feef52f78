/*
 * Supplies the app's single React Native host: a lazily created instance, a fixed package list,
 * and a custom createReactInstanceManager that assembles the bridge from these settings. The
 * manager loads its JS bundle from ReactStartManager's file path when there is one, and otherwise
 * from an asset name. It also registers three extra developer menu entries and wraps the build in
 * start and end performance markers. Exceptions from native module calls go to
 * ReactCallExceptionHandler.
 */
package react.host;

import android.app.Application;

import app.apptype.AppApplication;
import app.react.GrowingPackage;
import app.react.modules.CecReactPackage;
import app.react.refresh.SmartRefreshPackage;
import app.react.video.ExoplayerPackage;
import app.reactnative.CassReactPackage;
import app.route.RouteNavigator;
import app.webview.WebViewPackage;
import amap.react.AMapPackage;
import react.WeChatReactPackage;
import react.start.ReactStartManager;

import com.velrovex.react.module.lottie.LottieReactPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevOptionHandler;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.shell.MainReactPackage;
import com.github.amarcruz.rntextsize.RNTextSizePackage;
import com.horcrux.svg.SvgPackage;

import java.util.Arrays;
import java.util.List;

import mw.f_2;

import sw.b_2;

public class AppReactNativeHost extends ReactNativeHost {
    public AppReactNativeHost(Application application) {
        super(application);
    }

    public static class AppReactNativeHostHolder {
        /**
         * The instance is built when this holder class is first loaded, which happens on the first
         * getInstance call, so AppApplication.getInstance() must return the application by then.
         */
        public static AppReactNativeHost INSTANCE = new AppReactNativeHost(AppApplication.getInstance());

        public static AppReactNativeHost getInstance() {
            return INSTANCE;
        }
    }

    public static AppReactNativeHost getInstance() {
        return AppReactNativeHostHolder.getInstance();
    }

    @Override
    public boolean getUseDeveloperSupport() {
        // Developer support is off, and createReactInstanceManager passes this same value to the
        // builder.
        return false;
    }

    @Override
    public String getJSMainModuleName() {
        // The builder receives "index" as the JS main module path.
        return "index";
    }

    @Override
    public String getJSBundleFile() {
        //可用于指定jsbundle路径，如果没有，直接返回null
        //创建ReactInstanceManager时，判断路径返回null，会去获取assets的jsbundle
        return ReactStartManager.getBundleFilePath();
    }

    @Override
    public List<ReactPackage> getPackages() {
        // Each call builds new package instances in a fixed-size list. createReactInstanceManager
        // calls this once per manager and adds the packages in this order.
        return Arrays.asList(
                new MainReactPackage(), ReactStartManager.getReactPackage(),
                new i00.a_2(), new g2.a_2(),
                new dx.a_2(), new GrowingPackage(), new px.c_2(), new SvgPackage(),
                new b_2(), new f_2(), new CecReactPackage(),
                new mx.d_2(), new j00.b_2(),
                new LottieReactPackage(), new CassReactPackage(),
                new nx.b_2(), new jx.a_2(), new kx.c_2(),
                new ix.c_2(), new SmartRefreshPackage(), new FastImageViewPackage(), new ExoplayerPackage(),
                new ay.c_2(), new RNTextSizePackage(),
                new zx.d_2(), new WebViewPackage(), new AMapPackage(), new WeChatReactPackage());
    }

    @Override
    public ReactInstanceManager createReactInstanceManager() {
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_START);
        // The instance starts in the BEFORE_CREATE lifecycle state, and exceptions from native
        // module calls are routed to ReactCallExceptionHandler.
        ReactInstanceManagerBuilder builder =
                ReactInstanceManager.builder()
                        .setApplication(getApplication())
                        .setJSMainModulePath(getJSMainModuleName())
                        .setUseDeveloperSupport(getUseDeveloperSupport())
                        .setRedBoxHandler(getRedBoxHandler())
                        .setJavaScriptExecutorFactory(new eq.a_2())
                        .setNativeModuleCallExceptionHandler(new ReactCallExceptionHandler())
                        .setUIImplementationProvider(getUIImplementationProvider())
                        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }

        // A non-null file path wins. Only when it is null is the asset name used, after passing
        // through cr.a_2.c, so exactly one bundle source is set.
        String jsBundleFile = getJSBundleFile();
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        } else {
            builder.setBundleAssetName(cr.a_2.c(getBundleAssetName()));
        }
        ReactInstanceManager manager = builder.build();
        // The dev support manager is read from the newly built manager, so these options attach to
        // this instance only.
        final DevSupportManager devSupportManager = manager.getDevSupportManager();
        devSupportManager.addCustomDevOption("调试页面", new DevOptionHandler() {
            @Override
            public void onOptionSelected() {
                // Opens the native debug route with an empty parameter string.
                RouteNavigator.performNativeRoute("/platform/debug", "");
            }
        });
        devSupportManager.addCustomDevOption("环境切换", new DevOptionHandler() {
            @Override
            public void onOptionSelected() {
                RouteNavigator.performNativeRoute("/platform/envSet", "");
            }
        });
        devSupportManager.addCustomDevOption("Reload RN", new DevOptionHandler() {
            @Override
            public void onOptionSelected() {
                // Selecting this entry turns off remote JS debugging on this manager.
                devSupportManager.setRemoteJSDebugEnabled(false);
            }
        });
        // This end marker pairs with the start marker above, so the span between them covers both
        // the build and the option setup.
        ReactMarker.logMarker(ReactMarkerConstants.BUILD_REACT_INSTANCE_MANAGER_END);
        return manager;
    }

}
