/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps.MapView), which needs native OpenGL code and
 * a device: a plain FrameLayout with no map tiles. It shows each marker's icon as a child view
 * (or its title when the icon has no view) and a tap on one goes to the map's marker click
 * listener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        map.clear();
    }
}
