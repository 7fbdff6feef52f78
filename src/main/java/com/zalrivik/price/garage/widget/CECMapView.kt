/*
 * Wraps an AMap MapView. createMap forwards onCreate. showLocation clears the map, stores the
 * centre, animates the camera, adds a centre label and a direction marker, and routes marker taps
 * to onMarkerClick. addMarker adds markers tagged with data, and moveToCenter re-animates to the
 * stored centre. center is null until showLocation runs, so moveToCenter depends on it running
 * first.
 */
package com.zalrivik.price.garage.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import res.DrawableRes

class CECMapView(context: Context, attrs: AttributeSet?) : MapView(context, attrs) {

    /**
     * The AMap is fetched once, at construction, and used by every method.
     */
    private val map: AMap = getMap()

    /**
     * Replaced by each showLocation call, since map.clear() removes the previous marker.
     */
    var mapDirectionMarker : Marker? = null

    private var center: LatLng? = null

    var onMarkerClick: (Marker)-> Unit = {}

    init {
        map.uiSettings.apply {
            isZoomControlsEnabled = true
            // 缩放按钮的位置
            zoomPosition = 1
        }
        map.uiSettings
    }

    fun createMap(savedInstanceState: Bundle?){
        onCreate(savedInstanceState)
    }

    fun showLocation(latitude: Double, longitude: Double, latLngBounds: LatLngBounds,
                      label: String = "当前位置"){
        // Clearing also removes every marker added through addMarker, so those must be added again
        // after each showLocation.
        map.clear()
        center = LatLng(latitude, longitude)
        //定位到中心
        map.animateCamera(CameraUpdateFactory.newLatLng(center))
        //缩放适配
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds,150))
        //添加地图中心点
        val marker = map.addMarker(MarkerOptions().position(center)
            .icon(BitmapDescriptorFactory.fromView(CECCenterMarkerView(context, label).apply {
                addLabelView()
            }))
            .anchor(0.5f, 0.5f)
            .zIndex(1f))
        // Made non-clickable, like the direction marker, so taps on the centre never reach
        // onMarkerClick.
        marker.isClickable = false

        map.addMarker(MarkerOptions().position(center)
            .icon(BitmapDescriptorFactory.fromResource(DrawableRes.DIRECTION_MARKER))
            .anchor(0.5f, 0.5f)
            .zIndex(1f)).let {
            mapDirectionMarker = it
        }

        mapDirectionMarker?.isClickable = false

        map.setOnMarkerClickListener {

            it ?: return@setOnMarkerClickListener true

            onMarkerClick.invoke(it)

            // Returning true marks every tap as consumed, including null markers.
            return@setOnMarkerClickListener true
        }
    }

    fun addMarker(markView: View, lat: Double, lon:Double, data: Any?): Marker{

        val latLng = LatLng(lat, lon)

        val marker = map.addMarker(
            MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromView(markView))
                .anchor(0.5f, 1f)
                .zIndex(10f)
        )

        // Stored so that onMarkerClick handlers can read the item back from marker.`object`.
        marker.`object` = data

        return marker
    }

    fun moveToCenter(){
        //定位到中心
        map.animateCamera(CameraUpdateFactory.newLatLng(center))
    }

}
