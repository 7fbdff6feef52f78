/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps.model.Marker), which needs a device: a marker
 * of the stand-in map, shown as its icon view.
 */
package com.amap.api.maps.model;

import android.view.View;
import android.widget.ImageView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MarkerAccess;

public final class Marker {
    private final AMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private float zIndex;
    private float rotateAngle;
    private boolean clickable = true;
    private Object object;
    private View shown;
    private View infoWindow;
    private boolean removed;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
        zIndex = options.zIndex;
    }

    /** Puts the marker on its map. */
    public void attach() {
        refresh();
    }

    private void refresh() {
        if (removed) return;
        MarkerAccess.hide(map, shown);
        shown = MarkerAccess.view(map, this);
        shown.setRotation(rotateAngle);
        MarkerAccess.show(map, this, shown);
    }

    /** The view of the icon, or null when it is a resource. */
    public View getIconView() {
        if (icon == null) return null;
        if (icon.view != null) return icon.view;
        if (icon.resourceId == 0) return null;
        ImageView iv = new ImageView(map == null ? null : MarkerAccess.context(map));
        iv.setImageResource(icon.resourceId);
        return iv;
    }

    public LatLng getPosition() { return position; }
    /**
     * This only stores the point, so the icon view is not moved, while the real marker moves on
     * the map.
     */
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public float getRotateAngle() { return rotateAngle; }

    public void setRotateAngle(float angle) {
        rotateAngle = angle;
        if (shown != null) shown.setRotation(angle);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        refresh();
    }

    public void showInfoWindow() {
        hideInfoWindow();
        // With no InfoWindowAdapter nothing is shown here, whereas the real map shows a default
        // window with the title and snippet.
        infoWindow = MarkerAccess.infoWindow(map, this);
        if (infoWindow != null) MarkerAccess.show(map, this, infoWindow);
    }

    public void hideInfoWindow() {
        MarkerAccess.hide(map, infoWindow);
        infoWindow = null;
    }

    public boolean isInfoWindowShown() { return infoWindow != null; }

    public void remove() {
        hideInfoWindow();
        MarkerAccess.hide(map, shown);
        shown = null;
        removed = true;
        MarkerAccess.removed(map, this);
    }

    public void destroy() {
        remove();
    }
}
