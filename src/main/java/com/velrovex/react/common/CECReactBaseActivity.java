/*
 * Hosts a React Native screen inside the app's base activity. Each lifecycle, key, result and
 * permission callback is forwarded to a CECReactActivityDelegate that is built when the instance
 * is constructed. The delegate, defined here as an anonymous subclass, supplies launch options
 * from the protocol URI and turns hardware back presses into a JS event. It also reuses a cached
 * root view for an app key when one exists. The navigation bar's title and visibility come first
 * from a cache keyed by module name and then from the protocol URI's query parameters, so the URI
 * can override the cached settings.
 */
package com.velrovex.react.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.rncore.common.CECReactActivityDelegate;
import com.velrovex.rncore.common.IECReactActivityDelegateProvider;
import com.velrovex.rncore.module.navigation.CECRNNavigationConfig;
import com.velrovex.rncore.module.navigation.CECRNPageNavigation;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.ReactConstants;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import app.log.Logger;
import react.host.ReactRootViewCache;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CECReactBaseActivity extends CECBaseActivity implements
        DefaultHardwareBackBtnHandler, PermissionAwareActivity,
        IECReactActivityDelegateProvider {

    /**
     * Built by a field initializer, so createActivityDelegate runs during construction. That is
     * before onCreate and before any subclass field initializers, so an override must not depend
     * on subclass state.
     */
    @NonNull
    public final CECReactActivityDelegate reactActivityDelegate = createActivityDelegate(this);

    //vivo 7.1及以下机型不调用父类方法
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On the matched devices running Android 7.1 or lower, super is skipped and the override
        // configuration is left unapplied. All other devices get the normal behavior.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1) {
            String brand = Build.BRAND;//手机品牌
            if (StringUtils3.isNotEmpty(brand) && TextUtils.equals(brand.toUpperCase(), "VIVO")) {
                return;
            }
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }


    /**
     * Assembled fresh on each call with the keys protocolUri, isLogin and query. It reaches React
     * Native through the delegate's getLaunchOptions as the root component's initial props.
     */
    public final Bundle buildLaunchOptions(){
        Bundle bundle = new Bundle();
        String url = getProtocolUri();
        bundle.putString("protocolUri", url);
        bundle.putBoolean("isLogin", isUserLoggedIn());
        bundle.putBundle("query", getQueryBundle(url));
        return bundle;
    }

    /**
     * Loads the React app only for a non-empty URI whose scheme is hqdprice. For example, a URI
     * starting with https returns without applying navigation or loading anything.
     */
    public final void openProtocolUri() {
        try {
            String uri = getProtocolUri();
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            Uri parsedUri = Uri.parse(uri);
            if (parsedUri == null) {
                return;
            }
            String schema = parsedUri.getScheme();
            if (!"hqdprice".equals(schema)) {
                return;
            }
            // Navigation is applied before loadApp, so the bar's title and visibility are set
            // before the React view is attached.
            applyProtocolNavigation(uri, getModuleName());
            reactActivityDelegate.loadApp(getModuleName());
        } catch (IllegalArgumentException e) {
            // Any IllegalArgumentException from the block is logged and then handed to the
            // onUriParseError hook.
            Logger.error(e.getMessage());
            onUriParseError(e);
        }
    }

    /**
     * The title is set from the cached config even when there is no support action bar; only the
     * hide/show step needs the bar. A module name with no cached entry leaves the screen
     * unchanged.
     */
    public void applyNavigationConfig(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        CECRNPageNavigation navigation = CECRNNavigationConfig.navigationFromCacheWithKey(moduleName);
        if (navigation == null) {
            return;
        }
        setTitleText(navigation.getTitle());
        if (getSupportActionBar() == null) {
            return;
        }
        if (navigation.isHidden()) {
            getSupportActionBar().hide();
        }else{
            getSupportActionBar().show();
        }
    }

    /**
     * Only the title and nav_hide keys are read, and other query keys are ignored. nav_hide hides
     * the bar only for the exact value 1, so nav_hide=0 or nav_hide=true both show it.
     */
    public final void applyQueryParams(Uri uri, Set<String> names) {
        if (names.contains("title")) {
            String title = uri.getQueryParameter("title");
            setTitleText(title);
        }
        if (names.contains("nav_hide")) {
            String navHide = uri.getQueryParameter("nav_hide");
            boolean isNavHide = "1".equals(navHide);
            // This return ends the method, so any key handled after nav_hide would be skipped when
            // there is no action bar.
            if (getSupportActionBar() == null) {
                return;
            }
            if (isNavHide) {
                getSupportActionBar().hide();
            } else {
                getSupportActionBar().show();
            }
        }
    }

    public final void applyProtocolNavigation(String url, String moduleName) {
        try {
            Uri uri = Uri.parse(url);
            applyNavigationConfig(moduleName);
            Set<String> names = uri.getQueryParameterNames();
            if (names != null && !names.isEmpty()) {
                applyQueryParams(uri, names);
            }
        } catch (IllegalArgumentException e) {
            Logger.error(e.getMessage());
        }
    }

    @NonNull
    public CECReactActivityDelegate createActivityDelegate(final IECReactActivityDelegateProvider provider) {
        return new CECReactActivityDelegate(provider) {
            @NonNull
            @Override
            public ReactRootView createRootView() {
                // Set to true when the first layout update after the root view is built arrives.
                // The next child added to the root view clears it again.
                final AtomicBoolean isRemoveViewExecuting = new AtomicBoolean(false);
                ReactRootView rootView = new RNGestureHandlerEnabledRootView(provider.getHostActivity()) {

                    @Override
                    public void addView(View child, int index, ViewGroup.LayoutParams params) {
                        super.addView(child, index, params);
                        if (!isRemoveViewExecuting.get()) {
                            return;
                        }
                        isRemoveViewExecuting.set(false);
                    }
                };
                ReactContext reactContext = getReactInstanceManager().getCurrentReactContext();
                if(reactContext != null && reactContext.hasActiveCatalystInstance()) {
                    final UIManagerModule uiManagerModule = reactContext.getCatalystInstance().getNativeModule(UIManagerModule.class);
                    final UIImplementation uiImplementation = uiManagerModule.getUIImplementation();
                    // Registered only when a React context with an active catalyst instance
                    // already exists. The listener removes itself on its first call, so it fires
                    // once.
                    uiImplementation.setLayoutUpdateListener(new UIImplementation.LayoutUpdateListener() {

                        @Override
                        public void onLayoutUpdated(ReactShadowNode root) {
                            uiManagerModule.getUIImplementation().removeLayoutUpdateListener();
                            isRemoveViewExecuting.set(true);
                        }
                    });
                }
                return rootView;
            }

            @Override
            public Bundle getLaunchOptions() {
                return CECReactBaseActivity.this.buildLaunchOptions();
            }

            @Override
            public boolean onBackPressed() {
                // Returns true whenever a host instance exists, because the press is then consumed
                // either by JS or by the activity's default handling. Returning false lets the
                // caller fall back to its own back behavior.
                if (getReactNativeHost() != null && getReactNativeHost().hasInstance()) {
                    if (getReactInstanceManager().getCurrentReactContext() == null) {
                        // there is no react context, so we have to let activity process the event.
                        app.log2.Logger.warn(ReactConstants.TAG, "Instance detached from instance manager");
                        ((DefaultHardwareBackBtnHandler) provider.getHostActivity()).invokeDefaultOnBackPressed();
                    } else {
                        emitHardwareBackPressed();
                    }
                    return true;
                }
                return false;
            }

            // Emits cassHardwareBackPress through the device event emitter, carrying the screen's
            // moduleName. If the context is gone by this point, the press is dropped without
            // reaching the activity.
            public final void emitHardwareBackPressed() {
                final ReactInstanceManager reactInstanceManager = getReactInstanceManager();
                ReactContext context = reactInstanceManager.getCurrentReactContext();
                if(context == null){
                    return;
                }
                WritableMap params = Arguments.createMap();
                params.putString("moduleName", provider.getModuleName());
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("cassHardwareBackPress", params);
            }

            @Override
            public void loadApp(String appKey) {
                // A cached layout for the app key is reused instead of starting the app again. It
                // is first removed from any old parent, because Android throws
                // IllegalStateException when a view that still has a parent is added elsewhere.
                FrameLayout contentLayout = ReactRootViewCache.takeView(CECReactBaseActivity.this.getHostActivity(), appKey);
                if (contentLayout != null) {
                    showDelegateLoading();
                    if (contentLayout.getParent() instanceof ViewGroup) {
                        ((ViewGroup) contentLayout.getParent()).removeView(contentLayout);
                    }
                    getPlainActivity().setContentView(contentLayout);
                } else {
                    super.loadApp(appKey);
                }
            }

            @Override
            public void onPause() {
                // Error subclasses thrown by the delegate's pause are printed and not rethrown,
                // while exceptions still propagate.
                try{
                    super.onPause();
                }catch (Error error){
                    error.printStackTrace();
                }
            }
        };
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public String getModuleName() {
        return super.getModuleName();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the superclass directly, bypassing this class's onBackPressed. That override would
        // route back through the delegate, which with no React context would call this method
        // again in a loop.
        super.onBackPressed();
    }

    /**
     * Empty hook that subclasses can override to respond when openProtocolUri hits an
     * IllegalArgumentException.
     */
    public void onUriParseError(IllegalArgumentException e) {

    }

    /**
     * Called at the end of onCreate, for subclasses to override.
     */
    public void onLaunchReady() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first and then the delegate receives the same result, so both the activity
        // and the React modules get it.
        reactActivityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity handles the press itself only when the delegate reports that it did not
        // consume it.
        if (!reactActivityDelegate.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order is the base activity first, then the delegate, then the cached navigation, and
        // last the onLaunchReady hook.
        super.onCreate(savedInstanceState);
        reactActivityDelegate.onCreate(savedInstanceState);

        CECRNPageNavigation navigation = CECRNNavigationConfig.navigationFromCacheWithKey(getModuleName());
        setPageNavigation(navigation);
        onLaunchReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reactActivityDelegate.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // super.onNewIntent runs when the delegate did not handle the intent. For the module named
        // mainPage/Tabs it always runs, even if the delegate did handle it.
        if (!reactActivityDelegate.onNewIntent(intent)
                || getModuleName().equals("mainPage/Tabs")) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        reactActivityDelegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        reactActivityDelegate.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        // Short-circuits, so the activity sees the key only when the delegate returns false.
        return reactActivityDelegate.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // Results go only to the delegate; super is not called here.
        reactActivityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Routed through the delegate together with the listener, matching the result path above.
        reactActivityDelegate.requestPermissions(permissions, requestCode, listener);
    }


    @Override
    public void setPageNavigation(CECRNPageNavigation navigation) {
        // Unlike applyNavigationConfig, this never shows the bar, and it sets the title only when
        // the title is non-empty. A null action bar or null navigation leaves the screen
        // unchanged.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if(navigation == null){
            return;
        }
        if (navigation.isHidden()) {
            actionBar.hide();
        } else {
            if(!TextUtils.isEmpty(navigation.getTitle())){
                setPageTitle(navigation.getTitle());
            }
        }
    }

    @Override
    public void setPageTitle(String title) {
        // Forwards to the activity's setTitle, whereas the protocol navigation uses setTitleText
        // instead.
        super.setTitle(title);
    }
}
