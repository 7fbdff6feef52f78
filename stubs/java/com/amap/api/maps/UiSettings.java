/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps.UiSettings), which needs a device: holds the
 * map's control settings.
 */
package com.amap.api.maps;

/**
 * These settings are only stored, and unlike the real UiSettings nothing on the map view changes.
 */
public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private int zoomPosition;
    private boolean myLocationButtonEnabled;
    private boolean zoomGesturesEnabled = true;
    private boolean scaleControlsEnabled;

    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public int getZoomPosition() { return zoomPosition; }
    public void setZoomPosition(int position) { zoomPosition = position; }
    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
    public boolean isScaleControlsEnabled() { return scaleControlsEnabled; }
    public void setScaleControlsEnabled(boolean enabled) { scaleControlsEnabled = enabled; }
}
