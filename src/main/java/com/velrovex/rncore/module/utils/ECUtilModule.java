/*
 * Exposes a React Native module that JavaScript reaches as "RNUtil" to set up native page
 * navigation and page titles. registerNavConfig first hands the whole map to CECRNNavigationConfig
 * to be built and cached. It then looks up the cached entry for the current activity's module name
 * and applies it. setTitle instead picks an activity from CECActivityStackHelper by index. Both
 * methods push view changes onto that activity's UI thread.
 */
package com.velrovex.rncore.module.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.velrovex.rncore.common.CECActivityStackHelper;
import com.velrovex.rncore.common.IECReactActivityDelegateProvider;
import com.velrovex.rncore.module.navigation.CECRNNavigationConfig;
import com.velrovex.rncore.module.navigation.CECRNPageNavigation;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class ECUtilModule extends ReactContextBaseJavaModule implements IECUtilInterface {

    /**
     * Static and reassigned on each construction, so it holds the context of the most recently
     * created module.
     */
    private static ReactApplicationContext sContext;

    public ECUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        sContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact name.
        return "RNUtil";
    }

    @ReactMethod
    @Override
    public void registerNavConfig(ReadableMap readableMap) {
        // Building the config comes first so that the cache lookup by module name further down can
        // find the new entry.
        CECRNNavigationConfig.buildNavigationConfigFromReadableMap(readableMap);
        final Activity activity = getCurrentActivity();
        if (!(activity instanceof IECReactActivityDelegateProvider)) return;
        IECReactActivityDelegateProvider reactActivity = (IECReactActivityDelegateProvider) activity;

        final String moduleName = reactActivity.getModuleName();
        if (TextUtils.isEmpty(moduleName)) return;

        final CECRNPageNavigation pageNavigation = CECRNNavigationConfig.navigationFromCacheWithKey(moduleName);

        if (pageNavigation == null) return;

        // React methods are not called on the main thread, so the navigation change is posted to
        // the activity's UI thread.
        activity.runOnUiThread(() -> reactActivity.setPageNavigation(pageNavigation));
    }

    @ReactMethod
    @Override
    public void setTitle(ReadableMap readableMap) {
        if (readableMap == null) return;
        int index = readableMap.getInt("index");
        final String title = readableMap.getString("title");

        // The index is read before this check; any negative index makes the call do nothing.
        if (index < 0) return;

        final Activity activity = CECActivityStackHelper.getActivity(index);

        activity.runOnUiThread(() -> {
            // The type check runs inside the runnable, so an activity that is not a delegate
            // provider receives no title.
            if (activity instanceof IECReactActivityDelegateProvider) {
                ((IECReactActivityDelegateProvider) activity).setPageTitle(title);
            }
        });
    }
}
