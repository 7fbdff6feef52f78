/*
 * Carries the module and promise of one requestMapLocation call through the permission request. A
 * grant starts a location fix on the current top activity, and either kind of refusal rejects the
 * promise.
 */
package com.velrovex.react.module.location;

import com.facebook.react.bridge.Promise;

import app.activity.ActivityStack;
import app.location.LocationHelper;
import app.permission.PermissionCallback;

public class PermissionRequestCallback implements PermissionCallback {
    public final CECLocationModule module;
    public final Promise promise;

    public PermissionRequestCallback(CECLocationModule module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public void onGranted() {
        LocationHelper.getInstance().requestLocation(
                new LocationResultCallback(this),
                ActivityStack.getTopActivity()
        );
    }

    @Override
    public void onDenied(String s) {
        // The message passed in is ignored; the two refusal cases differ only in their fixed text.
        promise.reject("", "定位权限获取失败");
    }

    @Override
    public void onRequestFailed(String s) {
        promise.reject("", "定位权限被永久拒绝");
    }
}
