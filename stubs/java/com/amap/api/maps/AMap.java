/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps.AMap), which needs native code and a device:
 * keeps the markers and the camera target in memory and shows the markers in its MapView.
 */
package com.amap.api.maps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private CameraUpdate camera;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean buildings = true;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        marker.attach();
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Returns every added marker that has not been removed, with no check against the visible
        // region, whereas the real AMap returns only the markers on the current screen.
        return new ArrayList<>(markers);
    }

    public void clear() {
        for (Marker m : new ArrayList<>(markers)) m.remove();
    }

    /**
     * The real AMap animates the camera, but this stub only records the update, just as moveCamera
     * does.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /** The last camera update, or null. */
    public CameraUpdate getCameraUpdate() {
        return camera;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void showBuildings(boolean show) {
        buildings = show;
    }

    // ---- used by Marker ----

    View markerView(Marker marker) {
        View v = marker.getIconView();
        if (v == null) {
            // With no icon view the stub shows the title, or "marker", as plain text, where the
            // real map draws its default pin.
            TextView t = new TextView(mapView.getContext());
            t.setText(marker.getTitle() != null ? marker.getTitle() : "marker");
            v = t;
        }
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        v.setOnClickListener(x -> click(marker));
        return v;
    }

    void show(Marker marker, View view) {
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void hide(View view) {
        if (view != null) mapView.removeView(view);
    }

    void removed(Marker marker) {
        markers.remove(marker);
    }

    View infoWindow(Marker marker) {
        if (infoWindowAdapter == null) return null;
        View v = infoWindowAdapter.getInfoWindow(marker);
        return v != null ? v : infoWindowAdapter.getInfoContents(marker);
    }

    /** A tap on a marker: clickable markers go to the listener. */
    boolean click(Marker marker) {
        if (!marker.isClickable() || markerClickListener == null) return false;
        return markerClickListener.onMarkerClick(marker);
    }

    Context context() {
        return mapView.getContext();
    }
}
