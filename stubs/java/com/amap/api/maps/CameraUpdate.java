/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps.CameraUpdate), which needs a device: where the
 * camera is asked to go (a point, or bounds with padding).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    public final LatLng target;
    public final LatLngBounds bounds;
    public final int[] padding;

    CameraUpdate(LatLng target, LatLngBounds bounds, int[] padding) {
        this.target = target;
        this.bounds = bounds;
        this.padding = padding;
    }
}
