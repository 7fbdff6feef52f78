/*
 * Fills a rounded, raised card with one garage's details and sets up taps to copy its address or
 * navigate to it. The constructor styles the card and inflates the layout into it. bindMapInfo
 * then writes each field from a GarageItemBean plus the caller's search text. It can be called
 * again to show another garage, which replaces both click listeners.
 */
package com.zalrivik.price.garage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.ui.view.setOnClick
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.ToastUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import databinding.NearMapInfoBinding
import navigation.MapNavigator
import app.survey.GarageItemBean
import com.velrovex.base.util.DensityUtil

class CECNearMapInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : MaterialCardView(context, attrs) {

    private val binding: NearMapInfoBinding

    init {
        cardElevation = DensityUtil.dpToPx(10f)
        shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(
            CornerFamily.ROUNDED, DensityUtil.dpToPx(12f)
        ).build()
        // Passing this with attachToParent true makes the card itself the parent of the inflated
        // views.
        binding = NearMapInfoBinding.inflate(LayoutInflater.from(context), this, true)

    }

    fun bindMapInfo(mapInfo: GarageItemBean, searchResultText: String) {
        binding.searchText.text = searchResultText
        binding.garageName.text = mapInfo.garageName
        binding.garageLevel.text = "${mapInfo.garageLevel}级"
        // A null firstRecommended counts as false and hides the badge.
        binding.firstRecommend.visibility =
            if (mapInfo.firstRecommended == true) View.VISIBLE else View.GONE

        // A null address sets null text, which a TextView shows as empty. Otherwise the four
        // address parts are joined with " | ".
        binding.addressText.text = mapInfo.address?.let {
            "${it.provinceGeoName} | ${it.cityGeoName} | ${it.countyGeoName} | ${it.addressDetail}"
        }

        binding.remainText.text = "剩余：${mapInfo.diffAmount}"
        // The fraction is dropped and null becomes 0, so 87.6 gives progress 87.
        binding.progressBar.progress = mapInfo.repairRate?.toDouble()?.toInt() ?: 0
        binding.percentText.text = "${mapInfo.repairRate}%"
        binding.garageDistance.text = "${mapInfo.distance}km"
        binding.garageAddressCopy.setOnClick {
            mapInfo.address?.let {
                // The copied text joins the same parts with no separators. With no address,
                // nothing is copied and no toast is shown.
                ClipboardUtils.copyToClipboard(
                    context,
                    "${it.provinceGeoName}${it.cityGeoName}${it.countyGeoName}${it.addressDetail}"
                )
                ToastUtils.showShortToast("复制地址成功")
            }
        }
        binding.garageDistance.setOnClick {
            mapInfo.address?.let {
                // Navigation needs an address object, but missing coordinates or detail are passed
                // on as empty strings.
                MapNavigator.navigate(
                    context,
                    it.latitude ?: "",
                    it.longitude ?: "",
                    it.addressDetail ?: ""
                )
            }
        }
    }

}
