/*
 * Shows garages near a location as map markers, with one highlighted marker whose info card is
 * shown, plus a brand filter. Startup registers the orientation tracker, creates the map, wires
 * the view model observers (which then request location permission), builds the controls and
 * page-state view, and finally maps load states to that view. A granted permission makes the view
 * model publish a location fix. The location observer then asks for nearby garages, and the
 * garage-list observer draws markers fitted around a center and builds the brand list. Picking an
 * address sets addressSelected, which moves the center used by showGarageMarkers and the
 * relocation button from the fix to the picked address.
 */
package com.zalrivik.price.garage

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.survey.GarageItem
import app.survey.VicinityGarageRequest
import click.setClickAction as setOnSingleClick
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.velrovex.base.ui.CECNativeActivity
import com.velrovex.base.util.ToastUtils
import com.zalrivik.price.garage.widget.CECGarageMarkerView
import databinding.GarageVicinityBinding
import app.ui.dialog.PageStateController
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import res.ImageRes
import res.TextRes
import app.sensor.OrientationTracker
import garage.map.CECGarageMapViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import app.base.viewmodel.LoadState
import kotlin.math.abs

@Route(path = "/garage/vicinity")
class CECGarageVicinityActivity : CECNativeActivity<GarageVicinityBinding>() {

    /**
     * Registered in onCreate and unregistered in onDestroy; after each marker redraw it is given
     * the map's direction marker.
     */
    private var mapHelper: OrientationTracker? = null

    private var stateView: PageStateController? = null

    private var vicinityViewModel: CECGarageMapViewModel? = null

    /**
     * The marker currently drawn in its selected style; set to the first marker of each redraw and
     * replaced on marker taps.
     */
    private var selectedMarker: Marker? = null

    /**
     * Becomes true once an address is picked and is never reset here, so from then on markers
     * center on the picked address instead of the location fix.
     */
    private var addressSelected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("示例查勘")
        // Registered before initViewModel, because that call already starts the permission request
        // and loading.
        mapHelper = OrientationTracker(this).also { it.register() }
        binding.mapView.createMap(savedInstanceState)
        initViewModel()
        initMapAndControls()
        // Runs last because it passes stateView, which only exists after initMapAndControls has
        // built it.
        observeLoadState()
    }

    override fun createBinding(): GarageVicinityBinding {
        return GarageVicinityBinding.inflate(layoutInflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapHelper?.unregister()
    }

    private fun initMapAndControls() {
        // Both the empty-state button and the error retry restart the whole flow from the
        // permission request.
        stateView = PageStateController.PageStateBuilder(binding.stateLayout)
            .setEmptyTitle(getString(TextRes.empty_title))
            .setEmptyImageRes(ImageRes.icon_survey_map_default)
            .setSearchEmptyImageRes(ImageRes.icon_survey_map_default)
            .setEmptyButton("刷新") { requestLocationPermission() }
            .setErrorRetry { requestLocationPermission() }
            .build()
        // Taps on markers whose object is not a GarageItem, such as the direction marker, are
        // ignored.
        binding.mapView.onMarkerClick = setOnMarkerClick@{ marker ->
            if (marker.getObject() !is GarageItem) return@setOnMarkerClick
            // Tapping the marker that is already selected changes nothing; otherwise the old
            // marker is redrawn unselected, the tapped one selected, and the info card follows the
            // tapped garage.
            if (selectedMarker != marker) {
                val previous = selectedMarker?.getObject() as GarageItem
                selectedMarker?.setIcon(
                    BitmapDescriptorFactory.fromView(
                        createMarkerView(
                            previous,
                            false
                        )
                    )
                )
                val garage = marker.getObject() as GarageItem
                marker.setIcon(BitmapDescriptorFactory.fromView(createMarkerView(garage, true)))
                bindGarageInfo(garage)
                selectedMarker = marker
            }
        }
        binding.relocation.setOnSingleClick {
            // The observer skips the null fix, so clearing it triggers no search; with an address
            // picked, the list is reloaded at that address, using 0.0 for missing coordinates.
            vicinityViewModel?.location?.value = null
            if (addressSelected) {
                val garageItem = binding.addressDetailView.currentAddressDetail
                vicinityViewModel?.getSurveyMapList(
                    garageItem?.latitude ?: 0.0,
                    garageItem?.longitude ?: 0.0
                )
            } else {
                requestLocationPermission()
            }
        }
        // Empty handler: clicks on the info card do nothing
        binding.garageVicinityInfo.setOnSingleClick { }

        // A picked address starts a nearby search with maxDistance 100.0 around it and switches
        // the marker center to that address.
        binding.addressDetailView.onAddressSelected = {
            vicinityViewModel?.getVicinityGarage(
                VicinityGarageRequest(
                    latitude = it.latitude,
                    longitude = it.longitude,
                    maxDistance = 100.0
                )
            )
            addressSelected = true
        }
        binding.addressDetailView.showBrandList()
        // Toggles the brand panel and keeps the brand-list icon matching the panel's visibility.
        binding.addressDetailView.onBrandClick = {
            binding.garageVicinityBrands.visibility =
                if (binding.garageVicinityBrands.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            binding.addressDetailView.setBrandListIcon(binding.garageVicinityBrands.visibility == View.VISIBLE)
        }
    }

    private fun initViewModel() {
        vicinityViewModel = ViewModelProvider(this)[CECGarageMapViewModel::class.java]
        // Null values, such as the one set by the relocation button, are skipped; each non-null
        // fix starts a nearby search with maxDistance 100.0 and fills the address view.
        vicinityViewModel?.location?.observe(this) { location ->
            location?.let {
                vicinityViewModel?.getVicinityGarage(
                    VicinityGarageRequest(
                        latitude = it.latitude,
                        longitude = it.longitude,
                        maxDistance = 100.0
                    )
                )
                binding.addressDetailView.setAddressDetailByAMapLocation(location)
            }
        }
        vicinityViewModel?.vicinityGarageList?.observe(this) {
            hideLoading()
            // A null list only hides the loading indicator and leaves the map and panels as they
            // were.
            if (it == null) {
                return@observe
            }
            binding.relocation.isVisible = true
            binding.garageVicinityInfo.isVisible = true
            showGarageMarkers(it)
            // Brands are merged across garages and deduplicated by brandCode, keeping the first
            // one seen; for example, garages with brands [A, B] and [B, C] give A, B, C.
            val allBrandList = it.flatMap { it.brandList }.distinctBy { it.brandCode }
            binding.garageVicinityBrands.showBrandList(ArrayList(allBrandList), true)
            // position indexes allBrandList, the same list given to the panel. The filter always
            // runs over the full list from this emission, so choosing another brand never narrows
            // an earlier filter.
            binding.garageVicinityBrands.onBrandItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val brand = allBrandList[position]
                val list = it.filter {
                    it.brandList.any { it.brandCode == brand.brandCode }
                }
                showGarageMarkers(list)
                binding.garageVicinityBrands.isVisible = false
                binding.addressDetailView.setBrandListText(brand.brandName ?: "")
                binding.addressDetailView.setBrandListIcon(false)
                binding.garageVicinityBrands.setSelectBrand(brand)
            }
            hideLoading()
        }
        // Called after both observers are registered, so the first fix and garage list are not
        // missed.
        requestLocationPermission()
    }

    private fun observeLoadState() {
        observeViewState(stateView, vicinityViewModel)
        // FAIL and EXCEPTION both show the error view; any other state leaves the page state
        // unchanged.
        vicinityViewModel?.stateLiveData?.observe(this) { state ->
            when (state) {
                LoadState.LOADING -> stateView?.showLoading()
                LoadState.EMPTY -> stateView?.showEmpty()
                LoadState.FAIL, LoadState.EXCEPTION -> stateView?.showError()
                LoadState.SUCCESS -> stateView?.showContent()
                else -> {}
            }
        }
    }

    private fun showGarageMarkers(list: List<GarageItem>?) {
        // Missing coordinates of the picked address fall back to 0.0.
        val (centerLat, centerLng) = if (addressSelected) {
            val garageItem = binding.addressDetailView.currentAddressDetail
            (garageItem?.latitude ?: 0.0) to (garageItem?.longitude ?: 0.0)
        } else {
            // Requires a location fix whenever no address has been picked. The list normally
            // arrives only after the location observer started the load, so the fix is already
            // set. While relocation has cleared the fix, nothing is redrawn.
            val location = vicinityViewModel?.location?.value ?: return
            location.let {
                it.latitude to it.longitude
            }
        }
        // maxDelta is the largest latitude or longitude offset of any garage from the center, so
        // the bounds form a square of equal half-width in degrees. With center (30.0, 120.0) and
        // garages at (30.02, 120.01) and (29.99, 120.05), maxDelta is 0.05 and the bounds run from
        // (29.95, 119.95) to (30.05, 120.05).
        var maxDelta = 0.0
        list?.forEach {
            // A garage without coordinates takes the center value and adds no offset; a null or
            // empty list leaves maxDelta at 0, so the bounds shrink to the center point.
            val lat = it.address?.latitude?.toDouble() ?: centerLat
            val latDelta = abs(centerLat - lat)
            maxDelta = maxDelta.coerceAtLeast(latDelta)
            val lon = it.address?.longitude?.toDouble() ?: centerLng
            val lonDelta = abs(centerLng - lon)
            maxDelta = maxDelta.coerceAtLeast(lonDelta)
        }
        val northeast = LatLng(centerLat + maxDelta, centerLng + maxDelta)
        val southwest = LatLng(centerLat - maxDelta, centerLng - maxDelta)
        val latLngBounds =
            LatLngBounds.Builder().include(northeast).include(southwest).build()
        moveMapToBounds(centerLat, centerLng, latLngBounds)
        // The index is stored on each item before its marker is built, because createMarkerView
        // reads garage.index for the label.
        list?.forEachIndexed { index, item ->
            item.index = index
            addGarageMarker(item, index)
        }
        mapHelper?.setMarker(binding.mapView.mapDirectionMarker)
    }

    private fun addGarageMarker(garage: GarageItem, index: Int) {
        // The first garage of each drawn list starts selected and fills the info card.
        val isSelected = index == 0
        val marker = binding.mapView.addMarker(
            createMarkerView(garage, isSelected),
            garage.address?.latitude?.toDouble() ?: 0.0,
            garage.address?.longitude?.toDouble() ?: 0.0,
            garage
        )
        if (isSelected) {
            bindGarageInfo(garage)
            selectedMarker = marker
        }
    }

    private fun createMarkerView(
        garage: GarageItem,
        isSelected: Boolean
    ): CECGarageMarkerView {
        return CECGarageMarkerView(this).apply {
            // The label has the short name and distance on the first line and the repair rate and
            // amount on the second; a null rate or amount is shown as 0.
            updateMarker(
                "${garage.garageShotName}   ${garage.distance}km\n" +
                        "${garage.repairRate ?: 0}%   (${garage.repairAmount ?: 0})",
                isSelected,
                garage.index
            )
        }
    }

    private fun moveMapToBounds(centerLat: Double, centerLng: Double, bounds: LatLngBounds) {
        binding.mapView.showLocation(centerLat, centerLng, bounds)
    }

    private fun requestLocationPermission() {
        PermissionUtils.requestLocation(object : PermissionCallback {
            override fun onGranted() {
                // The resulting fix arrives through the location observer set up in initViewModel.
                vicinityViewModel?.requestLocation(this@CECGarageVicinityActivity)
            }

            override fun onDenied(msg: String) {
                // Denial and request failure show the same toast and leave the screen as it is;
                // the relocation or retry buttons can ask again.
                ToastUtils.showShortToast("请打开位置定位权限")
            }

            override fun onRequestFailed(msg: String) {
                ToastUtils.showShortToast("请打开位置定位权限")
            }
        })
    }

    private fun bindGarageInfo(garage: GarageItem) {
        binding.garageVicinityInfo.setGarageInfo(garage)
    }

    override fun onResume() {
        super.onResume()
    }
}
