/*
 * Shows pending survey vehicles as markers on a map centred on either the user's located position
 * or an address picked in the address view. onCreate sets up the map, the click callbacks and the
 * ViewModel observers, then asks for location permission. A granted permission makes the ViewModel
 * request a location, an arriving fix triggers a list fetch, and each fetched list reframes the
 * camera and adds markers. selectedMarker holds the marker drawn highlighted and whose info fills
 * the detail panel, while followingAddress picks where the centre comes from.
 */
package com.zalrivik.price.garage

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.velrovex.base.ui.CECNativeActivity
import com.velrovex.base.util.ToastUtils as ToastUtil
import com.zalrivik.price.garage.widget.CECGarageMarkerView
import garage.map.CECGarageMapViewModel
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import app.ui.dialog.PageStateController
import app.ui.view.setOnClick
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.route.RouteNavigator
import app.sensor.OrientationTracker
import app.survey.PendingSurveyCarInfo
import databinding.SurveyMapBinding
import json.RequestParams
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import res.ImageRes
import res.StringRes
import kotlin.math.abs

/**
 * 待查勘地图
 */
@Route(path = "/garage/surveyMap")
class CECSurveyMapActivity : CECNativeActivity<SurveyMapBinding>() {

    private var viewModel: CECGarageMapViewModel? = null
    /**
     * Set to the first marker of every drawn list and replaced on click; the detail panel's click
     * reads its attached PendingSurveyCarInfo.
     */
    private var selectedMarker: Marker? = null
    /**
     * Becomes true once an address is picked; from then on the relocation button and
     * showSurveyList take coordinates from the address view instead of the located fix.
     */
    private var followingAddress = false
    private var directionHelper: OrientationTracker? = null
    private var titleBar: PageStateController? = null

    //region 生命周期

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("待查勘")
        // Unregistered in onDestroy; showSurveyList hands it the map's direction marker after each
        // redraw.
        directionHelper = OrientationTracker(this).apply { register() }
        binding.mapView.createMap(savedInstanceState)
        // Order matters: initViews builds titleBar and observeViewModel creates viewModel, both
        // before bindPresenter passes them to observeViewState.
        initViews()
        observeViewModel()
        bindPresenter()
        ObjectCacheUtil.addObject(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        directionHelper?.unregister()
        binding.surveyMapInfo.cancelHide()
        ObjectCacheUtil.removeObject(this)
    }

    override fun createBinding(): SurveyMapBinding = SurveyMapBinding.inflate(layoutInflater)

//endregion

//region 初始化

    private fun initViews() {
        titleBar = PageStateController.PageStateBuilder(binding.contentView)
            .setEmptyTitle(getString(StringRes.emptyTitle))
            .setEmptyImageRes(ImageRes.emptyImage)
            .setSearchEmptyImageRes(ImageRes.emptyImage)
            .setEmptyButton("刷新") { checkLocationPermission() }
            .setErrorRetry { checkLocationPermission() }
            .build()

        // 地图标记点击
        binding.mapView.onMarkerClick = { marker ->
            if (marker.`object` is PendingSurveyCarInfo && marker != selectedMarker) {
                // Only a click on a different marker carrying PendingSurveyCarInfo gets here; the
                // old marker's icon is rebuilt unselected from its own info and the clicked one is
                // rebuilt selected.
                val oldInfo = selectedMarker?.`object` as PendingSurveyCarInfo
                selectedMarker?.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(oldInfo, false)))
                val newInfo = marker.`object` as PendingSurveyCarInfo
                marker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(newInfo, true)))
                updateInfoView(newInfo)
                selectedMarker = marker
            }
        }

        // 定位按钮
        binding.relocation.setOnClick {
            // Clearing the fix means the location observer ignores it and showSurveyList returns
            // early when not following an address, so nothing is redrawn until a fresh fix
            // arrives.
            viewModel?.location?.value = null
            if (followingAddress) {
                val detail = binding.addressView.currentAddressDetail
                // Missing address coordinates are sent as 0.0.
                viewModel?.getSurveyMapList(detail?.latitude ?: 0.0, detail?.longitude ?: 0.0)
            } else {
                checkLocationPermission()
            }
        }

        // 查看详情
        binding.surveyMapInfo.setOnClick {
            // 尚无选中的标记时不跳转
            val info = selectedMarker?.`object` as? PendingSurveyCarInfo ?: return@setOnClick
            // The detail route gets the surveyorId as "id" plus the car's coordinates, serialized
            // as a string.
            val params = RequestParams()
            params.put("id", info.surveyorId)
            params.put("longitude", info.longitude)
            params.put("latitude", info.latitude)
            RouteNavigator.performRnRoute("ReportDetail", params.toString(), false)
        }

        // 地址选择
        binding.addressView.onAddressSelected = { addr ->
            viewModel?.getSurveyMapList(addr.latitude ?: 0.0, addr.longitude ?: 0.0)
            followingAddress = true
        }
    }

//endregion

//region 数据观察

    private fun observeViewModel() {
        viewModel = ViewModelProvider(this)[CECGarageMapViewModel::class.java]
        // A non-null fix reveals the relocation button and info panel, fetches the list around
        // that point and writes the fix into the address view.
        viewModel?.location?.observe(this) { location ->
            if (location != null) {
                binding.relocation.visibility = View.VISIBLE
                binding.surveyMapInfo.visibility = View.VISIBLE
                viewModel?.getSurveyMapList(location.latitude, location.longitude)
                binding.addressView.setAddressDetailByAMapLocation(location)
            }
        }
        viewModel?.surveyMapList?.observe(this) { showSurveyList(it) }
        // Started after both observers are attached so the resulting location and list are not
        // missed.
        checkLocationPermission()
    }

    private fun showSurveyList(list: ArrayList<PendingSurveyCarInfo>?) {
        var centerLat: Double
        var centerLng: Double
        var maxDelta = 0.0
        // After an address has been picked, the centre is that address. Otherwise it is the
        // located position. Missing address coordinates fall back to 0.0. While relocation has
        // cleared the fix, nothing is redrawn.
        if (followingAddress) {
            val detail = binding.addressView.currentAddressDetail
            centerLat = detail?.latitude ?: 0.0
            centerLng = detail?.longitude ?: 0.0
        } else {
            val loc = viewModel?.location?.value ?: return
            centerLat = loc.latitude
            centerLng = loc.longitude
        }

        // maxDelta is the largest latitude or longitude gap from the centre, with a missing
        // coordinate counting as no gap. Example: centre (30.0, 120.0) with cars at (30.02,
        // 120.01) and (29.99, 120.05) gives maxDelta 0.05.
        list?.forEach { info ->
            maxDelta = maxDelta.coerceAtLeast(abs(centerLat - (info.latitude?.toDouble() ?: centerLat)))
            maxDelta = maxDelta.coerceAtLeast(abs(centerLng - (info.longitude?.toDouble() ?: centerLng)))
        }

        // A square box of ±maxDelta degrees; the example gives corners (29.95, 119.95) and (30.05,
        // 120.05). A null or empty list leaves maxDelta 0, so the box collapses to the centre
        // point.
        val bounds = LatLngBounds.Builder()
            .include(LatLng(centerLat + maxDelta, centerLng + maxDelta))
            .include(LatLng(centerLat - maxDelta, centerLng - maxDelta))
            .build()
        moveMapTo(centerLat, centerLng, bounds)

        // index is stored before the marker is built because createMarkerView passes info.index to
        // the marker view.
        list?.forEachIndexed { index, info ->
            info.index = index
            addSurveyMarker(index, info)
        }
        // Runs after the markers are added, once per drawn list.
        directionHelper?.setMarker(binding.mapView.mapDirectionMarker)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TaggedMap) {
        if (event.tag == "TRANSFER_WORKMATE_SUCCESS") {
            // Reuses the relocation handler so the refresh follows the address or the located
            // position as that handler decides.
            binding.relocation.performClick()
        }
    }

//endregion

//region 标记管理

    /** 添加勘查标记到地图 */
    private fun addSurveyMarker(index: Int, info: PendingSurveyCarInfo) {
        // The first item of each list is drawn selected and shown in the info panel.
        val isSelected = index == 0
        val markerView = createMarkerView(info, isSelected)
        // A car with missing coordinates is placed at 0.0 for that axis.
        val marker = binding.mapView.addMarker(
            markerView,
            info.latitude?.toDouble() ?: 0.0,
            info.longitude?.toDouble() ?: 0.0,
            info
        )
        if (isSelected) {
            selectedMarker = marker
            updateInfoView(info)
        }
    }

    /** 创建标记视图 */
    private fun createMarkerView(info: PendingSurveyCarInfo, selected: Boolean): CECGarageMarkerView {
        val view = CECGarageMarkerView(this)
        // The model name is appended only when non-empty, e.g. brand "A" and model "B" give "AB",
        // then distance in km and waiting time on a second line.
        val brandModel = if (info.carModelName.isNullOrEmpty()) {
            "${info.carBrandName}"
        } else {
            "${info.carBrandName}${info.carModelName}"
        }
        view.updateMarker("$brandModel   ${info.distance}km\n已等待：${info.elapsedText}", selected, info.index)
        return view
    }

    /** 显示标记详情面板 */
    private fun updateInfoView(info: PendingSurveyCarInfo) {
        binding.surveyMapInfo.setVehicleAccidentInfo(info)
    }

    /** 移动地图视角 */
    private fun moveMapTo(lat: Double, lng: Double, bounds: LatLngBounds) {
        binding.mapView.showLocation(lat, lng, bounds)
    }

//endregion

//region 权限与展示

    private fun checkLocationPermission() {
        // Only a grant triggers a location request; a denial and a failed request both just show
        // the same toast.
        PermissionUtils.requestLocation(object : PermissionCallback {
            override fun onGranted() {
                viewModel?.requestLocation(this@CECSurveyMapActivity)
            }
            override fun onDenied(permission: String) {
                ToastUtil.showShortToast("请打开位置定位权限")
            }
            override fun onRequestFailed(reason: String) {
                ToastUtil.showShortToast("请打开位置定位权限")
            }
        })
    }

    private fun bindPresenter() {
        // Links the page state controller built in initViews to the ViewModel's state.
        observeViewState(titleBar, viewModel)
    }

//endregion
}
