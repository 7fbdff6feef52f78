/*
 * Registers the app's native modules and view managers with React Native. These are what
 * JavaScript can call and render. Three view managers are created once per package and kept in
 * fields. The same instances are given to their companion modules in createNativeModules and
 * returned again from createViewManagers. This lets each module reach the exact manager React uses
 * for rendering.
 */
package app.reactnative;

import com.daltenex.swiperefresh.CassSwipeRefreshManager;
import com.velrovex.react.bridge.CECRNBridge;
import com.velrovex.react.module.action.ECActionModule;
import com.velrovex.react.module.action.ECInquiryRouteHandleModel;
import com.velrovex.react.module.barcode.RCTCaptureModule;
import com.velrovex.react.module.casspay.CasspayModule;
import com.velrovex.react.module.config.CECRNConfigModule;
import com.velrovex.react.module.ecupgrade.ECUpgradeModule;
import com.velrovex.react.module.exposure.CECExposureModule;
import com.velrovex.react.module.input.CECInputKeyboardModule;
import com.velrovex.react.module.location.CECLocationModule;
import com.velrovex.react.module.log.CECLogModule;
import com.velrovex.react.module.map.CECMapModule;
import com.velrovex.react.module.net.NetworkModule;
import com.velrovex.react.module.netinfo.CECNetworkInfoModule;
import com.velrovex.react.module.notification.ECNotificationModule;
import com.velrovex.react.module.partsbasket.ECPartsBasketModule;
import com.velrovex.react.module.permission.CECPermissionModule;
import com.velrovex.react.module.storage.CECStorageModule;
import com.velrovex.react.module.toast.CECToastModule;
import com.velrovex.react.module.util.ECUtilModule;
import com.velrovex.react.module.wiget.dialog.LoadingDialogModule;
import com.velrovex.rncore.module.event.ECEventBusModule;
import com.velrovex.react.ui.kitdetail.CECKitDetailManager;
import com.velrovex.react.ui.widget.CECReactTrademarkViewManager;
import com.velrovex.react.ui.widget.RCTCaptureViewManager;
import com.velrovex.react.ui.widget.exposure.CECExposureViewManager;
import com.velrovex.react.ui.widget.input.CECReactInputViewManager;
import com.velrovex.react.ui.widget.notification.CECReactNotificationManager;
import com.velrovex.react.ui.widget.servicelabel.CECServiceLabelManager;
import com.velrovex.react.ui.widget.webview.CECWebViewManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

public class CassReactPackage implements ReactPackage {

    /**
     * Shared with RCTCaptureModule and returned as a view manager. If a second instance were
     * created elsewhere, the module would lose its link to the views React actually renders.
     */
    private RCTCaptureViewManager captureViewManager = new RCTCaptureViewManager();
    /**
     * This one instance is given to CECInputKeyboardModule and also registered as a view manager.
     */
    private CECReactInputViewManager inputViewManager = new CECReactInputViewManager();
    /**
     * This one instance is given to CECExposureModule and also registered as a view manager.
     */
    private CECExposureViewManager exposureViewManager = new CECExposureViewManager();

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new set of modules is built on every call, each tied to the given context. Only the
        // three shared view managers are reused from the fields.
        return Arrays.asList(new NativeModule[]{
                new ECActionModule(reactContext),
                new ECUtilModule(reactContext),
                new NetworkModule(reactContext),
                new CECRNBridge(reactContext),
                new CECRNConfigModule(reactContext),
                new LoadingDialogModule(reactContext),
                new CECPermissionModule(reactContext),
                new CECStorageModule(reactContext),
                new CECNetworkInfoModule(reactContext),
                new CECLogModule(reactContext),
                new CECLocationModule(reactContext),
                new CECToastModule(reactContext),
                new RCTCaptureModule(reactContext, captureViewManager),
                new CECInputKeyboardModule(reactContext, inputViewManager),
                new CECExposureModule(reactContext, exposureViewManager),
                new ECUpgradeModule(reactContext),
                new ECPartsBasketModule(reactContext),
                new CasspayModule(reactContext),
                new CECMapModule(reactContext),
                new ECInquiryRouteHandleModel(reactContext),
                new ECNotificationModule(reactContext),
                new ECEventBusModule(reactContext)});
    }


    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The captureViewManager, inputViewManager and exposureViewManager fields are returned
        // here, not new instances. The other managers are created fresh on every call.
        return Arrays.asList(new ViewManager[]{
                new CECReactTrademarkViewManager(),
                captureViewManager,
                new CECWebViewManager(),
                inputViewManager,
                exposureViewManager,
                new CECReactNotificationManager(),
                new CECServiceLabelManager(),
                new CECKitDetailManager(),
                new CassSwipeRefreshManager()});
    }

}
