/*
 * Adapts ReactActivityDelegate to hosts supplied as IECReactActivityDelegateProvider, adding a
 * loading indicator and custom back handling. loadApp shows loading through an overridable hook;
 * the root view hides it whenever React adds a child view, unless the host is gone, finishing or
 * destroyed. Back presses go to React first, then to a JavaScript event or the provider's default
 * action.
 */
package com.velrovex.rncore.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CECReactActivityDelegate extends ReactActivityDelegate {

    private IECReactActivityDelegateProvider mReactActivity;

    public CECReactActivityDelegate(IECReactActivityDelegateProvider mainActivity){
        // Passes null as the main component name; the app key arrives through loadApp instead.
        super(mainActivity.getHostActivity(), null);
        mReactActivity=mainActivity;
    }

    @Override
    public void loadApp(String appKey){
        super.loadApp(appKey);
        showDelegateLoading();
    }


    /**
     * Skips hiding when onDestroy has cleared the provider or the host is missing, finishing or
     * destroyed, so the hook never runs against a dead activity.
     */
    private void dismissLoadingDialog() {
        if (mReactActivity == null) {
            return;
        }

        Activity activity = mReactActivity.getHostActivity();
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }

        dismissDelegateLoading();
    }

    /**
     * 让子类实现展示loading
     */
    public void showDelegateLoading(){

    }

    /**
     * 让子类实现隐藏loading
     */
    public void dismissDelegateLoading(){

    }

    private void emitHardwareBackPressed() {
        ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();
        if (reactContext == null) {
            return;
        }
        // JavaScript listeners subscribed to cassHardwareBackPress receive the host's module name
        // under the key moduleName.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("moduleName", mReactActivity.getModuleName());
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("cassHardwareBackPress", writableMap);

    }

    @Override
    public ReactRootView createRootView() {
        // Shared between the layout listener, which sets it, and addView, which clears it.
        final AtomicBoolean isLayoutUpdated = new AtomicBoolean(false);
        ReactRootView rootView = new ReactRootView(mReactActivity.getHostActivity()) {
            @Override
            public void addView(View child, int index, ViewGroup.LayoutParams params) {
                // Every added child ends in a call to hide the loading, whether or not a layout
                // update has set the flag.
                super.addView(child, index, params);

                //已经布局过则先重置标记，再隐藏 loading
                if (isLayoutUpdated.get()) {
                    isLayoutUpdated.set(false);
                    dismissLoadingDialog();
                    return;
                }
                dismissLoadingDialog();
            }
        };


        ReactContext reactContext = getReactInstanceManager()
                .getCurrentReactContext();
        // Without an active React instance no listener is installed, and hiding then depends only
        // on addView.
        if (reactContext == null || !reactContext.hasActiveCatalystInstance()) {
            return rootView;
        }

        UIManagerModule uiManagerModule = reactContext.getCatalystInstance()
                .getNativeModule(UIManagerModule.class);
        uiManagerModule.getUIImplementation().setLayoutUpdateListener(node -> {
            // Removing the listener on its first call makes it fire only once.
            uiManagerModule.getUIImplementation().removeLayoutUpdateListener();
            isLayoutUpdated.set(true);
        });

        return rootView;
    }


    /**
     * 先交给 RN 处理返回键；未处理时通知 JS，或在没有 ReactContext 时执行默认返回
     */
    @Override
    public boolean onBackPressed() {
        if (
            getReactNativeHost() != null
                && getReactNativeHost().hasInstance()
        ) {
            // Stops here when the base delegate reports the press as handled.
            if (super.onBackPressed()) {
                return true;
            }
            if(getReactInstanceManager().getCurrentReactContext() != null) {
                emitHardwareBackPressed();
            } else {
                mReactActivity.invokeDefaultOnBackPressed();
            }
            // Reports handled whether the event was sent to JavaScript or the default action ran.
            return true;
        } else {
            // Without a host or instance, returning false leaves the press to the activity.
            return false;
        }
    }

    /**
     * The remaining lifecycle and host overrides only forward to the base delegate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mReactActivity == null) {
            return;
        }
        dismissDelegateLoading();
        // Cleared so later dismissal attempts return early.
        mReactActivity = null;
    }

    @Override
    public Bundle getLaunchOptions() {
        return super.getLaunchOptions();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return super.getReactNativeHost();
    }
}
