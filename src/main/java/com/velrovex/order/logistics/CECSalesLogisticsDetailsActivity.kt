/*
 * Shows a waybill's logistics details from a JSON payload in the route query params: it fills a
 * header view and a timeline list, and when isWholion is true it shows an AMap 2D map with start,
 * end and current markers behind a scrolling panel. onCreate runs initViews, then loadWaybillInfo,
 * then setListeners, and each step relies on the fields the one before it set up. The
 * NestedScrollView lies over the map, so touches above the panel go to the map. When the list
 * settles, the map camera pans by 80% of the scroll change. Lifecycle callbacks are forwarded to
 * the MapView.
 */
package com.velrovex.order.logistics

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.LatLngBounds
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.order.R
import com.velrovex.order.logistics.adapter.CECOrderLogisticsAdapter
import com.velrovex.order.logistics.bean.CECLogisticsDetailsBean
import com.velrovex.order.logistics.bean.ShipGroupDelivery
import logistics.timeline.LogisticTimelineDecoration
import app.dialog2.DialogBuilder as CECAlertDialogBuilder
import com.google.gson.Gson
import shipping.map.DeliveryInfoWindowAdapter
import me.jessyan.autosize.utils.ScreenUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

@Route(path = "/order/salesLogisticsInfo")
class CECSalesLogisticsDetailsActivity : CECBaseActivity() {

    private lateinit var adapter: CECOrderLogisticsAdapter
    /**
     * Set only the first time showMap runs with a delivery, and stays null when the map is hidden,
     * so every map call goes through ?. and does nothing then.
     */
    private var aMap: AMap? = null
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var nowMarker: Marker? = null
    /**
     * Becomes "-" when the payload has no id, but the copy button is hidden in that case.
     */
    private var waybillId: String? = null
    private lateinit var headerView: View
    /**
     * The first scroll change records the preset offset from updateDeliveryInfo as lastScrollY, so
     * that jump is never treated as a user scroll that pans the map.
     */
    private var firstScroll = true
    /**
     * Delegates.notNull throws if this is read before loadWaybillInfo assigns it.
     */
    private var screenHeight: Int by Delegates.notNull()
    /**
     * Height given to the lly spacer above the list, and also the touch boundary used in
     * setListeners.
     */
    private var panelHeight = 0
    /**
     * Pixel size of 154 dp (133 + 21), for example 462 px at density 3.
     */
    private var mapOffset = 0
    private var lastScrollY = 0
    /**
     * Stays empty when the delivery has no phone, and the phone view is hidden then, so the call
     * dialog cannot open.
     */
    private var phoneNumber = ""
    private var delivery: ShipGroupDelivery? = null

    /**
     * initViews must run first because loadWaybillInfo writes into headerView and the adapter that
     * it creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.caactivity_sales_logistics_details)
        initViews(savedInstanceState)
        loadWaybillInfo()
        setListeners()
    }

    private fun initViews(savedInstanceState: Bundle?) {
        setTitleText(getString(R.string.caorder_sales_logistics_title))
        // The MapView must get onCreate before use. It gets the activity's saved state, so a
        // recreated screen restores the map state.
        findViewById<MapView>(R.id.am_map).onCreate(savedInstanceState)
        adapter = CECOrderLogisticsAdapter(this, R.layout.caitem_order_logistics)
        headerView = createHeaderView()
        // The header is added before the adapter is attached, so headerLayoutCount is already 1
        // when loadWaybillInfo builds the decoration.
        adapter.addHeaderView(headerView)
        findViewById<RecyclerView>(R.id.rv_order_logistics).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_order_logistics).layoutManager = LinearLayoutManager(this)
    }

    private fun createHeaderView(): View {
        return LayoutInflater.from(this).inflate(R.layout.calayout_logistics_header, null)
    }

    private fun loadWaybillInfo() {
        // Index 1 of the returned size is taken as the screen height.
        screenHeight = ScreenUtils.getScreenSize(this)[1]
        mapOffset = DensityUtil.dp2px(this, 133f + 21).toInt()
        // If the query params or the waybillInfo string are missing, the header, list and map are
        // left unfilled.
        val jsonParam = getQueryParams() ?: return
        
        val waybillInfoString = jsonParam["waybillInfo"] as String? ?: return
        // Gson throws JsonSyntaxException on malformed JSON.
        val detailsBean = Gson().fromJson(waybillInfoString, CECLogisticsDetailsBean::class.java)
        
        // If location is null, the header keeps its layout texts and the copy button keeps its
        // layout visibility.
        detailsBean.location?.let { loc ->
            waybillId = if (loc.waybillId.isNullOrEmpty()) "-" else loc.waybillId
            headerView.findViewById<TextView>(R.id.tv_sales_waybill_no2).text = if (loc.waybillId.isNullOrEmpty()) "-" else loc.waybillId
            headerView.findViewById<TextView>(R.id.tv_sales_logistics_name2).text = if (loc.logisticsServiceName.isNullOrEmpty()) "-" else loc.logisticsServiceName
            headerView.findViewById<TextView>(R.id.copyBtn).visibility = if (loc.waybillId.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // The location object doubles as the delivery that drives the map and the phone row.
        updateDeliveryInfo(detailsBean.isWholion, detailsBean.location)

        val list = detailsBean.logistics
        adapter.setNewData(list)
        // Timeline decoration for the logistics list
        val haveHeader = adapter.headerLayoutCount > 0
        // The decoration is told about the header so it can offset the timeline by the header row.
        findViewById<RecyclerView>(R.id.rv_order_logistics).addItemDecoration(LogisticTimelineDecoration(this@CECSalesLogisticsDetailsActivity, list, haveHeader, ))
    }

    private fun updateDeliveryInfo(isWholion: Boolean?, delivery: ShipGroupDelivery?) {
        this.delivery = delivery
        // The scroll container is shown only once data has been parsed.
        findViewById<NestedScrollView>(R.id.nsv).visibility = View.VISIBLE
        findViewById<MapView>(R.id.am_map).visibility = if (isWholion == true) View.VISIBLE else View.GONE
        headerView.findViewById<TextView>(R.id.tv_sales_send_phone).apply {
            visibility = if (delivery?.deliveryPhone.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // With the map, the spacer fills the screen below mapOffset: a 2400 px screen with a 462
        // px offset gives 1938. Without the map it is just 10 dp.
        if (isWholion == true) {
            showMap(delivery, mapOffset.toFloat())
            panelHeight = screenHeight - mapOffset
        }else panelHeight = DensityUtil.dp2px(this, 10f).toInt()
        findViewById<LinearLayout>(R.id.lly)?.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            panelHeight
        )
        // This runs once before the first draw after layout, then removes itself. Returning false
        // cancels that frame, so the frame drawn next already shows the scrolled position. With
        // the map it scrolls to 2400/2 minus an 80 px status bar, which is 1120.
        findViewById<NestedScrollView>(R.id.nsv).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                findViewById<NestedScrollView>(R.id.nsv).scrollTo(0, if (isWholion == true) (screenHeight/2 - ScreenUtils.getStatusBarHeight()) else 0)
                findViewById<NestedScrollView>(R.id.nsv).viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
        // Read later by showCallDialog for both the message and the dial URI.
        phoneNumber = delivery?.deliveryPhone?: ""
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setListeners() {
        headerView.findViewById<TextView>(R.id.copyBtn).setOnClickListener { onCopyWaybillClick(it) }
        headerView.findViewById<TextView>(R.id.tv_sales_send_phone).setOnClickListener { showCallDialog(it) }
        // Pan the map along with the list once scrolling stops
        findViewById<RecyclerView>(R.id.rv_order_logistics).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Only the idle state is handled, and the offset read is the NestedScrollView's
                // scrollY, not the RecyclerView's own scroll.
                val currentScrollY = if (newState == RecyclerView.SCROLL_STATE_IDLE) findViewById<NestedScrollView>(R.id.nsv).scrollY else return
                val scrollYDiff = kotlin.math.abs(lastScrollY - currentScrollY)
                if (lastScrollY == currentScrollY) return
                val scrollUpMap = lastScrollY < currentScrollY
                // Moving from 1120 to 1320 gives a difference of 200 and scrollUp true, so the map
                // moves by 160 px.
                scrollMapBy(scrollUpMap, (scrollYDiff * 0.8).toInt())
                lastScrollY = currentScrollY
            }
        })
        // This listener does nothing after the first event. Later offsets are read in the
        // RecyclerView idle callback.
        findViewById<NestedScrollView>(R.id.nsv).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (firstScroll) {
                firstScroll = false
                lastScrollY = scrollY
            }
        })
        // Touches above the panel are passed on to the map
        findViewById<NestedScrollView>(R.id.nsv).setOnTouchListener { v, event ->
            if (event.y < panelHeight - v.scrollY) findViewById<MapView>(R.id.am_map).dispatchTouchEvent(event)
            // event.y is relative to the scroll view, and the spacer's visible bottom is at
            // panelHeight - scrollY. For example 1938 - 1120 = 818, so touches above y 818 go to
            // the map and are consumed. Touches lower down return false and scroll the panel.
            return@setOnTouchListener event.y < panelHeight - v.scrollY
        }
    }

    /**
     * Called once, right after the map is first obtained.
     */
    private fun configureMap() {
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        aMap?.isMyLocationEnabled = false
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.uiSettings?.isZoomGesturesEnabled = true
        aMap?.uiSettings?.isScaleControlsEnabled = true
        aMap?.uiSettings?.logoPosition = 2
    }

    /**
     * Shows the delivery's start, end and current positions on the map.
     */
    private fun showMap(delivery: ShipGroupDelivery?, scrollY: Float) {
        // A null delivery leaves the map and markers untouched.
        delivery?.let {
            // The map is fetched and configured only once. Later calls reuse it, so the info
            // window adapter is set only once.
            if (aMap == null) {
                aMap = findViewById<MapView>(R.id.am_map)?.map
                configureMap()
                aMap?.setInfoWindowAdapter(DeliveryInfoWindowAdapter(this))
            }
            // A marker is placed only when both coordinate strings are non-blank. If they are
            // blank, a marker from an earlier call stays where it is.
            if (!it.startLocation?.latitude.isNullOrBlank() && !it.startLocation?.longitude.isNullOrBlank()) {
                updateStartMarker(LatLng(it.startLocation?.latitude?.toDouble() ?: 0.0, it.startLocation?.longitude?.toDouble() ?: 0.0))
            }
            if (!it.endLocation?.latitude.isNullOrBlank() && !it.endLocation?.longitude.isNullOrBlank()) {
                updateEndMarker(LatLng(it.endLocation?.latitude?.toDouble() ?: 0.0, it.endLocation?.longitude?.toDouble() ?: 0.0))
            }
            updateNowMarker(it, scrollY)
            // Fit the camera to all placed markers
            val builder = LatLngBounds.Builder()
            startMarker?.let { marker -> builder.include(marker.position) }
            endMarker?.let { marker -> builder.include(marker.position) }
            nowMarker?.let { marker -> builder.include(marker.position) }
            // The guard makes sure the builder holds at least one point before build(). The bounds
            // use 50 px padding.
            if (startMarker != null || endMarker != null || nowMarker != null) aMap?.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
            val delayDuration = 1000L
            // lifecycleScope cancels the delayed pan if the activity is destroyed first. For
            // example, a scrollY of 462 plus 80 dp (240 px at density 3) pans 702 px.
            lifecycleScope.launch {
                delay(delayDuration)
                scrollMapBy(scrollUp = true, distance = (scrollY + DensityUtil.dp2px(this@CECSalesLogisticsDetailsActivity, 80f)).toInt())
            }
        }
    }

    /**
     * The old marker is removed and destroyed before a new one is added, so at most one start
     * marker exists.
     */
    private fun updateStartMarker(startLocation: LatLng?) {
        startMarker?.remove()
        startMarker?.destroy()
        startMarker = aMap?.addMarker(MarkerOptions().position(startLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.caic_map_send_position)).draggable(false).anchor(0.5f, 0.5f))
        // The largest zIndex draws the marker above other overlays that have lower values.
        startMarker?.zIndex = Integer.MAX_VALUE.toFloat()
    }

    private fun updateEndMarker(endLocation: LatLng?) {
        endMarker?.remove()
        endMarker?.destroy()
        endMarker = aMap?.addMarker(MarkerOptions().position(endLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.caic_map_receive_position)).draggable(false).anchor(0.5f, 0.5f))
        endMarker?.zIndex = Integer.MAX_VALUE.toFloat()
    }

    private fun updateNowMarker(it: ShipGroupDelivery, scrollY: Float) {
        // Missing coordinates keep any earlier current marker unchanged.
        if (it.nowLocation?.latitude.isNullOrBlank() || it.nowLocation?.longitude.isNullOrBlank()) return
        nowMarker?.remove()
        nowMarker?.destroy()
        nowMarker = aMap?.addMarker(
            MarkerOptions()
                .position(it.nowLocation?.latitude?.toDouble()?.let { latitude -> LatLng(latitude, it.nowLocation?.longitude?.toDouble()?: 0.0) })
                .title("\u6807\u9898").snippet("\u8be6\u7ec6\u4fe1\u606f")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.caic_map_delivery_position))
                .draggable(false).anchor(0.4f, 1.0f)
        )
        nowMarker?.zIndex = Integer.MAX_VALUE.toFloat()
        // The delivery is attached to the marker, and showInfoWindow then opens its window through
        // the adapter set in showMap.
        nowMarker?.`object` = it
        nowMarker?.showInfoWindow()
    }

    private fun showCallDialog(v: View?) {
        val dialog = CECAlertDialogBuilder(this)
            .setTitle(getString(R.string.caorder_call_delivery_title))
            .setMessage(phoneNumber)
            .setNegativeButton(getString(R.string.caorder_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(getString(R.string.caorder_call)) { dialog, _ ->
                val intent = Intent(Intent.ACTION_DIAL).apply {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    data = Uri.parse("tel:$phoneNumber")
                }
                startActivity(intent)
                dialog.dismiss()
            }
        dialog.create().show()
    }

    private fun onCopyWaybillClick(v: View) {
        // The button is hidden when there is no id, so in practice a real waybill id is copied.
        ClipboardUtils.copyToClipboard(this, waybillId ?: "")
        ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.caorder_copy_success))
    }

    private fun scrollMapBy(scrollUp: Boolean, distance: Int) {
        // True sends a positive y offset and false a negative one: a distance of 160 with scrollUp
        // false becomes -160f.
        aMap?.animateCamera(CameraUpdateFactory.scrollBy(0f, if(scrollUp) distance.toFloat() else distance.toFloat() * -1))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The AMap MapView needs each lifecycle callback forwarded to it to manage its rendering
        // and resources.
        findViewById<MapView>(R.id.am_map).onDestroy()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.am_map).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.am_map).onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.am_map).onSaveInstanceState(outState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Only outState is passed to the map. The persistable bundle gets nothing from it.
        findViewById<MapView>(R.id.am_map).onSaveInstanceState(outState)
    }

    companion object
}
