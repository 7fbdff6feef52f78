/*
 * Receives the location result for one requestMapLocation call and hands it to the module through
 * the PermissionRequestCallback it was created with.
 */
package com.velrovex.react.module.location;

import app.location.LocationCallback;
import app.location.LocationHelper;
import app.location.LocationResult;

public class LocationResultCallback extends LocationCallback {
    public final PermissionRequestCallback permissionCallback;

    public LocationResultCallback(PermissionRequestCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        // error code 0 means the location request succeeded
        if (result.getErrorCode() == 0) {
            this.permissionCallback.module.loadGeoId(result, this.permissionCallback.promise);
        } else {
            this.permissionCallback.promise.reject("", "定位失败");
        }
        // Stops location for this callback after its first result, whether that result succeeded
        // or not.
        LocationHelper.getInstance().stopLocation(this);
    }
}
