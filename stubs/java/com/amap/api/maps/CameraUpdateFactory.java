/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps.CameraUpdateFactory), which needs a device.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null, null);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Keeps only the bounds' centre and padding, and no zoom is fitted to the bounds.
        return new CameraUpdate(bounds.center(), bounds, new int[] {padding, padding, padding, padding});
    }

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate(bounds.center(), bounds, new int[] {left, right, top, bottom});
    }
}
