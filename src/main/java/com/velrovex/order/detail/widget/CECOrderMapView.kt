/*
 * Wraps an AMap MapView in a FrameLayout to show a waybill's pickup point, delivery point and
 * current position as markers, then frames them with the camera. showOrderLocations creates the
 * map lazily through createMapView, which also sets aMap; the marker update methods do nothing
 * visible while aMap is null. Each update removes and destroys the previous marker of its kind
 * before adding the new one, so at most one marker per kind is held. The host forwards lifecycle
 * through pauseMap, resumeMap and removeMapView or destroyMapView.
 */
package com.velrovex.order.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.analytics2.DrawableRes
import app.map.MapInfoWindowAdapter
import app.order.event.WaybillLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.velrovex.base.util.DensityUtil

class CECOrderMapView(
    context: Context, attributes: AttributeSet
) : FrameLayout(context, attributes) {
    /**
     * Readable from outside but only assigned here; null means no map exists yet or it was torn
     * down.
     */
    var mapView: MapView? = null
        private set
    private var aMap: AMap? = null
    private var pickupMarker: Marker? = null //取货点marker
    private var deliveryMarker: Marker? = null // 送货点marker
    private var detailMarker: Marker? = null // 当前位置marker


    //地图参数设置
    private fun getMapViewConfig() {
        //设置定位按钮用户可见性
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        aMap?.isMyLocationEnabled = false
        //设置地图默认的ZOOM按钮是否显示
        aMap?.uiSettings?.isZoomControlsEnabled = false
        //设置地图默认缩放手势用于启用或禁用缩放功能
        aMap?.uiSettings?.isZoomGesturesEnabled = true
        //设置地图默认的比例尺是否显示
        aMap?.uiSettings?.isScaleControlsEnabled = true
    }


    fun updateDetailMarker(data: WaybillLocation) {
        val currLatitude = data.currentLocation?.lat
        if (currLatitude != null && !currLatitude.isBlank()) {
            val currLongitude = data.currentLocation.lng
            if (currLongitude != null && !currLongitude.isBlank()) {
                detailMarker?.let {
                    it.remove()
                    it.destroy()
                }
                val latLng = LatLng(currLatitude.toDouble(), currLongitude.toDouble())
                // Anchor 0.4, 1 puts the icon's bottom edge on the coordinate, unlike the centred
                // pickup and delivery icons.
                val markerOption = MarkerOptions()
                    .position(latLng)
                    .title("标题")
                    .snippet("详细信息")
                    .icon(BitmapDescriptorFactory.fromResource(DrawableRes.icCurrentLocation))
                    .draggable(false)
                    .anchor(0.4F, 1f)

                // Float.MAX_VALUE is above the other markers' Int.MAX_VALUE.toFloat(), which is
                // about 2.147e9, so the current position draws on top.
                detailMarker = aMap?.addMarker(markerOption)
                detailMarker?.zIndex = Float.MAX_VALUE
                // Stores the waybill on the marker, and showInfoWindow opens the window built by
                // the adapter set in createMapView.
                detailMarker?.`object` = data
                detailMarker?.showInfoWindow()
            }
        }
    }

    fun updateDeliveryMarker(latLng: LatLng) {
        deliveryMarker?.let {
            it.remove()
            it.destroy()
        }
        val markerOption = MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromResource(DrawableRes.icDelivery))
            .draggable(false)
            .anchor(0.5F, 0.5f)
        deliveryMarker = aMap?.addMarker(markerOption)
        deliveryMarker?.zIndex = Int.MAX_VALUE.toFloat()
    }

    fun updatePickupMarker(latLng: LatLng) {
        pickupMarker?.let {
            it.remove()
            it.destroy()
        }
        val markerOption = MarkerOptions()
            .position(latLng)
            .icon(BitmapDescriptorFactory.fromResource(DrawableRes.icPickup))
            .draggable(false)
            .anchor(0.5F, 0.5f)
        pickupMarker = aMap?.addMarker(markerOption)
        pickupMarker?.zIndex = Int.MAX_VALUE.toFloat()
    }

    /**
     * Hides the view even when no map exists; because mapView becomes null, the next
     * showOrderLocations builds a fresh map.
     */
    fun removeMapView() {
        mapView?.let {
            it.onDestroy()
            this.removeView(it)
            mapView = null
            aMap = null
        }
        this.visibility = GONE
    }

    fun createMapView() {
        mapView = MapView(context)
        addView(mapView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Passing null means no saved map state is restored.
        mapView?.onCreate(null)

        aMap = mapView?.map
        aMap?.showBuildings(false)
        aMap?.isTrafficEnabled = false
        aMap?.setInfoWindowAdapter(MapInfoWindowAdapter(context))
        getMapViewConfig()
    }

    fun destroyMapView() {
        mapView?.onDestroy()
        mapView = null
    }

    fun showOrderLocations(
        data: WaybillLocation?,
        paddingBottomInTheScreen: Float
    ) {
        if (data == null) return
        // Lazy creation, so aMap exists before any marker is added below.
        if (mapView == null) createMapView()

        this.visibility = VISIBLE
        //pickup
        val latStart = data.startLocation?.lat
        val lngStart = data.startLocation?.lng
        if (latStart != null && !latStart.isBlank()) {
            if (lngStart != null && !lngStart.isBlank()) {
                val pickupLatLng = LatLng(latStart.toDouble(), lngStart.toDouble())
                updatePickupMarker(pickupLatLng)
            }
        }

        //delivery
        val latEnd = data.endLocation?.lat
        val lngEnd = data.endLocation?.lng
        if (latEnd != null && !latEnd.isBlank()) {
            if (lngEnd != null && !lngEnd.isBlank()) {
                val deliveryLatLng = LatLng(latEnd.toDouble(), lngEnd.toDouble())
                updateDeliveryMarker(deliveryLatLng)
            }
        }

        // detail
        updateDetailMarker(data)

        // 显示所有marker, padding (左右上下) 50 50 150 paddingBottomInTheScreen
        val latLngBoundsBuiler = LatLngBounds.Builder()
        // Markers kept from earlier calls are included too, so a waybill missing a start location
        // still frames the previous pickup point.
        pickupMarker?.let {
            latLngBoundsBuiler.include(it.position)
        }

        deliveryMarker?.let {
            latLngBoundsBuiler.include(it.position)
        }

        detailMarker?.let {
            latLngBoundsBuiler.include(it.position)
        }

        // Padding is left 50dp, right 50dp, top 150dp, converted to pixels (50dp at density 3
        // gives 150px), while the bottom value is taken as pixels and truncated, e.g. 320.7
        // becomes 320.
        aMap?.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                latLngBoundsBuiler.build(), DensityUtil.dp2px(context, 50F).toInt(),
                DensityUtil.dp2px(context, 50F).toInt(), DensityUtil.dp2px(context, 150F).toInt(),
                paddingBottomInTheScreen.toInt()
            )
        )
    }

    fun pauseMap() {
        mapView?.onPause()
    }

    fun resumeMap() {
        mapView?.onResume()
    }
}
