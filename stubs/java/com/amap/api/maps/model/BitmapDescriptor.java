/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps.model.BitmapDescriptor), which needs a
 * device: a marker icon, from a view or a drawable resource.
 */
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    final View view;
    final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }
}
