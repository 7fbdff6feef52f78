/*
 * Builds a CECMapView directly inside a bare activity, shows a location with bounds, and adds one
 * TextView garage marker. It then checks which child views pass taps to the marker listener, and
 * that showing a new location drops the garage markers.
 */
package com.zalrivik.price.garage.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The garage map: a centre marker, a direction marker, and garage markers that answer taps. */
@RunWith(RobolectricTestRunner.class)
public class UserGarageMapViewTest {

    @Test
    public void onlyGarageMarkersReachTheClickListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CECMapView map = new CECMapView(activity, null);
        activity.setContentView(map);
        map.createMap(null);
        List<Object> clicked = new ArrayList<>();
        // The listener is a Kotlin function, so it returns Unit. It records the object of each
        // tapped marker.
        map.setOnMarkerClick(marker -> {
            clicked.add(marker.getObject());
            return kotlin.Unit.INSTANCE;
        });
        // The bounds reach 0.05° each way around the centre (30.0, 120.0).
        LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(30.05, 120.05)).include(new LatLng(29.95, 119.95)).build();
        map.showLocation(30.0, 120.0, bounds, "当前位置");
        assertNotNull(map.getMapDirectionMarker());

        TextView garage = new TextView(activity);
        garage.setText("A店");
        Marker marker = map.addMarker(garage, 30.02, 120.05, "garage-A");
        assertEquals(new LatLng(30.02, 120.05), marker.getPosition());
        // The three children are the centre marker, the direction marker and the garage.
        assertEquals(3, map.getChildCount());

        // Tapping the centre label does nothing; tapping the garage reaches the listener.
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            // Every child except the garage is tapped here, so any extra entry in clicked would
            // come from a non-garage marker.
            if (child != garage) child.performClick();
        }
        garage.performClick();
        assertEquals(List.of("garage-A"), clicked);

        // Showing a new location clears the old garage markers.
        map.showLocation(31.0, 121.0, bounds, "报案位置");
        // Only the centre and direction markers remain.
        assertEquals(2, map.getChildCount());
    }
}
