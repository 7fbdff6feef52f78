/*
 * Part of the stand-in for AMap's 3D map SDK (which needs a device): lets Marker reach its map.
 */
package com.amap.api.maps;

import android.content.Context;
import android.view.View;
import com.amap.api.maps.model.Marker;

public final class MarkerAccess {
    private MarkerAccess() {
    }

    public static View view(AMap map, Marker marker) { return map.markerView(marker); }
    public static void show(AMap map, Marker marker, View view) { map.show(marker, view); }
    public static void hide(AMap map, View view) { if (view != null) map.hide(view); }
    public static void removed(AMap map, Marker marker) { map.removed(marker); }
    public static View infoWindow(AMap map, Marker marker) { return map.infoWindow(marker); }
    public static Context context(AMap map) { return map.context(); }
}
