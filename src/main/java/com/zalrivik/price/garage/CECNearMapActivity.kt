/*
 * Shows the repair shops near a case's reported location on a map and lets the user pick one. Case
 * car data from the route's query parameters fills a NearMapListRequest, which refreshShops hands
 * to CECGarageMapViewModel. Its nearMapList LiveData drives onShopListChanged, which fits the map
 * around the search center and adds one marker per shop, with the first marker selected. Tapping a
 * marker moves the highlight and updates the info panel. The confirm button posts the selected
 * shop as an event. Choosing a new address rewrites the request's coordinates and searches again.
 */
package com.zalrivik.price.garage

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.survey.AddressDetailBean
import app.survey.CaseCarInfoBean
import app.survey.GarageItemBean
import app.survey.NearMapListRequest
import model.NearMapListResult
import click.setClickAction as setClickListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.velrovex.base.ui.CECNativeActivity
import com.zalrivik.price.garage.widget.CECGarageMarkerView
import databinding.NearMapBinding
import json.JsonConverter
import json.RequestParams
import kotlin.math.abs
import app.ui.dialog.PageStateController
import res.ResIds
import res.ResStrings
import app.route.EventUrlHelper
import app.route.RouteNavigator
import app.sensor.OrientationTracker
import app.activity.ActivityStack
import app.base.viewmodel.LoadState
import garage.map.CECGarageMapViewModel

/**
 * Near Map Activity
 * 附近维修厂地图页面
 */
@Route(path = "/garage/nearMap")
class CECNearMapActivity : CECNativeActivity<NearMapBinding>() {
    private var directionHelper: OrientationTracker? = null
    private var stateManager: PageStateController? = null
    private var viewModel: CECGarageMapViewModel? = null
    private var selectedMarker: Marker? = null
    /**
     * Single request object that is reused and mutated. The initial load and every address change
     * or retry send this same instance.
     */
    private val searchParams = NearMapListRequest()
    private var caseCarInfo: CaseCarInfoBean? = null


    /**
     * Order matters. searchParams must be filled before setupViewModel fires the first
     * refreshShops. stateManager and viewModel must exist before setupStateObservers reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleText("选择维修厂")

        directionHelper = OrientationTracker(this).apply { register() }
        binding.mapView.createMap(savedInstanceState)

        initSearchParams()
        initViews()
        setupViewModel()
        setupStateObservers()
    }

    private fun initSearchParams() {
        // Serializes the raw query value and parses it back, turning whatever the router stored
        // under "caseCarInfo" into a CaseCarInfoBean.
        caseCarInfo = JsonConverter().fromJson<CaseCarInfoBean>(
            JsonConverter().toJson(queryParams.get("caseCarInfo")),
            CaseCarInfoBean::class.java
        )
        val items = ArrayList<String>()
        // The brand filter always has exactly one entry, which is an empty string when no car info
        // arrived.
        items.add(caseCarInfo?.brandCode ?: "")
        caseCarInfo?.let {
            binding.addressView.setAddressDetailByCECCaseCarInfoBean(it)
        }
        searchParams.run {
            caseId = caseCarInfo?.caseNumber
            longitude = caseCarInfo?.longitude
            latitude = caseCarInfo?.latitude
            brands = items
            maxDistance = "100"
        }
        
    }

    private fun initViews() {
        // Initialize state manager
        stateManager = PageStateController.PageStateBuilder(binding.searchContainer)
            .setEmptyTitle(getString(ResStrings.emptyTitle))
            .setEmptyImageRes(ResIds.emptyImage)
            .setSearchEmptyImageRes(ResIds.emptyImage)
            .setErrorRetry { refreshShops() }
            .build()

        binding.mapView.onMarkerClick = setOnMarkerClick@{ marker ->
            val shop = (marker.`object` as? GarageItemBean) ?: return@setOnMarkerClick
            // Tapping the already highlighted marker is ignored, so its icon is not rebuilt and
            // the panel is not rebound.
            if (selectedMarker == marker) return@setOnMarkerClick

            // Reset previous marker
            val prevShop = selectedMarker?.`object` as GarageItemBean
            // The old marker's icon is redrawn in the inactive style before the new one is drawn
            // active, so only one marker looks selected.
            selectedMarker?.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(prevShop, false)))

            // Highlight new marker
            marker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(shop, true)))
            showShopInfo(shop)
            selectedMarker = marker
        }

        binding.relocation.setClickListener {
            binding.mapView.moveToCenter()
        }

        // Does nothing until some marker is selected. After a load, the first shop's marker is
        // preselected by addShopMarker.
        binding.sure.setClickListener sureClick@{
            val shop = selectedMarker?.getObject() as? GarageItemBean ?: return@sureClick
            val params = HashMap<String, Any>()
            // The shop is wrapped in a one-element array, so the event's "datas" value is a JSON
            // array.
            params["datas"] = JsonConverter().toJsonTree(arrayOf(shop))

            // Send event
            EventUrlHelper.performEventWithParams("SELECTED_MAINTENANCE_SHOP", params)

            ActivityStack.finishRecent(2, false)
        }

        binding.transferToExternalRepairShop.setClickListener {
            val routerParams = RequestParams()
            routerParams.put("caseCarInfo", JsonConverter().toJsonTree(caseCarInfo))
            RouteNavigator.performRnRoute("AddExternalGarage", routerParams.toString(), false);
            finish()
        }

        binding.nearMapInfo.setClickListener { /* 阻止事件冒泡 */ }
        binding.addressView.onAddressSelected = { address: AddressDetailBean ->
            searchParams.apply {
                // The coordinates come from the picked address. isMapLocation switches the map
                // label from the report location to the current location.
                longitude = address.longitude?.toString()
                latitude = address.latitude?.toString()
                isMapLocation = true
            }
            refreshShops()
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(
            CECGarageMapViewModel::class.java
        )
        // Each new list result redraws the shops. The loading, empty and error states are handled
        // separately through stateLiveData.
        viewModel?.nearMapList?.observe(this) { response: NearMapListResult? ->
            onShopListChanged(
                response
            )
        }
        refreshShops()
    }

    private fun setupStateObservers() {
        observeViewState(stateManager, viewModel)
        
        // 添加额外的状态监听
        viewModel?.stateLiveData?.observe(this) { loadState ->
            onLoadStateChanged(loadState)
        }
    }

    private fun onShopListChanged(response: NearMapListResult?) {
        // The info panel and bottom bar are shown whenever a response arrives, including a null
        // one.
        binding.nearMapInfo.visibility = View.VISIBLE
        binding.bottomBar.visibility = View.VISIBLE
        showShopsOnMap(response)
        hideLoading()
    }

    private fun onLoadStateChanged(loadState: LoadState?) {
        when (loadState) {
            LoadState.LOADING -> stateManager?.showLoading()
            LoadState.EMPTY -> stateManager?.showEmpty()
            LoadState.SUCCESS -> stateManager?.showContent()
            LoadState.FAIL, LoadState.EXCEPTION -> stateManager?.showError()
            else -> {}
        }
    }


    private fun showShopsOnMap(response: NearMapListResult?) {
        // Coordinates are parsed from strings. A missing value falls back to 0.0, and text that is
        // not a number throws.
        val centerLat = searchParams.latitude?.toDouble() ?: 0.0
        val centerLng = searchParams.longitude?.toDouble() ?: 0.0

        // One delta for both axes, so the bounds stay square around the center
        var maxDelta = 0.0

        response?.items.orEmpty().forEach { shop ->
            val lat = shop.address?.latitude?.toDouble() ?: centerLat
            // One shared delta keeps the bounds square. Example: center (30.00, 120.00) with a
            // shop at (30.02, 120.05) gives maxDelta 0.05, so the bounds run from (29.95, 119.95)
            // to (30.05, 120.05). A shop missing a coordinate adds zero on that axis.
            maxDelta = maxDelta.coerceAtLeast(abs(centerLat - lat))
            val lng = shop.address?.longitude?.toDouble() ?: centerLng
            maxDelta = maxDelta.coerceAtLeast(abs(centerLng - lng))
        }

        val northeast = LatLng(centerLat + maxDelta, centerLng + maxDelta)
        val southwest = LatLng(centerLat - maxDelta, centerLng - maxDelta)

        val bounds = LatLngBounds.Builder().include(northeast).include(southwest).build()
        // With no shops, maxDelta stays 0 and the bounds shrink to the center point.
        moveMapTo(centerLat, centerLng, bounds, if (searchParams.isMapLocation) "当前位置" else "报案位置")

        response?.items.orEmpty().forEachIndexed { index, shop ->
            shop.index = index  // 设置序号
            addShopMarker(shop, index)
        }

        // The map's direction marker is handed to the orientation tracker after each list is
        // drawn.
        directionHelper?.setMarker(binding.mapView.mapDirectionMarker)
    }

    private fun addShopMarker(shop: GarageItemBean, index: Int) {
        // The first shop is drawn highlighted and becomes selectedMarker, so the confirm button
        // works without a tap.
        val isFirst = index == 0
        val marker = binding.mapView.addMarker(
            createMarkerView(shop, isFirst),
            shop.address?.latitude?.toDouble() ?: 0.0,
            shop.address?.longitude?.toDouble() ?: 0.0,
            shop
        )

        if (isFirst) {
            showShopInfo(shop)
            selectedMarker = marker
        }
    }

    private fun showShopInfo(shop: GarageItemBean) {
        // The count comes from the ViewModel's latest list, not from the caller. If the list is
        // null the count is 0.
        val msg = "已为您找到 " + (viewModel?.nearMapList?.value?.items?.size
            ?: 0) + " 家" + caseCarInfo?.brandName + "维修厂"
        binding.nearMapInfo.bindMapInfo(shop, msg)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with register() in onCreate, so the tracker stops when the page is destroyed.
        directionHelper?.unregister()
    }

    private fun refreshShops() {
        viewModel?.getNearMapList(searchParams)
    }

    override fun createBinding(): NearMapBinding {
        return NearMapBinding.inflate(layoutInflater)
    }

    private fun createMarkerView(shop: GarageItemBean, isActive: Boolean): CECGarageMarkerView {
        val view = CECGarageMarkerView(this)
        // Builds a two-line label. For example, name "A", distance "1.2", repairRate null and
        // diffAmount "5" give "A   1.2km" on the first line and "0%   (5)" on the second.
        val title = StringBuilder()
            .append(shop.garageShotName)
            .append("   ")
            .append(shop.distance + "km")
            .append("\n")
            .append((shop.repairRate ?: "0") + '%')
            .append("   ")
            .append("(" + (shop.diffAmount ?: "0") + ")")

        view.updateMarker(title, isActive , shop.index)
        return view
    }

    private fun moveMapTo(lat: Double, lng: Double, bounds: LatLngBounds, text: String) {
        binding.mapView.showLocation(lat, lng, bounds, text);
    }
}
