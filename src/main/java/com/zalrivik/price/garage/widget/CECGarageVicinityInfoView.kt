/*
 * A rounded, elevated card that shows one GarageItem. setGarageInfo fills the name, level,
 * address, brand list and distance. It also installs copy and navigation click handlers that
 * capture that item, so calling it again replaces both the text and the handlers.
 */
package com.zalrivik.price.garage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import databinding.GarageVicinityInfoBinding
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.ToastUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import app.survey.GarageItem
import click.setClickAction as setClickListener
import navigation.MapNavigator
import com.velrovex.base.util.DensityUtil

class CECGarageVicinityInfoView(context: Context, attrs: AttributeSet?)
    : MaterialCardView(context, attrs) {

    init {
        this.cardElevation = DensityUtil.dpToPx(10.0f)

        this.shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setAllCorners(CornerFamily.ROUNDED, DensityUtil.dpToPx(12f))
            .build()
    }

    private val binding = GarageVicinityInfoBinding.inflate(
        LayoutInflater.from(context), this, true)

    /**
     * 动态设置汽配点信息
     */
    fun setGarageInfo(mapInfo: GarageItem) {

        binding.garageName.text = mapInfo.garageName

        binding.garageLevel.text = "${mapInfo.garageLevel}级"

        // With no address the text is set to null, so the field shows empty.
        binding.garageAddress.text = mapInfo.address?.let {
            "地址：${it.provinceGeoName} | ${it.cityGeoName} | ${it.countyGeoName} | ${it.addressDetail}"
        }

        val builder = StringBuilder()

        builder.append("主修品牌:")

        // Brands "A" and "B" build "主修品牌:A、B、", and the trim below leaves "主修品牌:A、B". With no
        // brands there is nothing to trim.
        mapInfo.brandList?.forEach {
            builder.append(it.brandName)
            builder.append("、")
        }

        // 去掉末尾多余的分隔符
        if (builder.endsWith("、")) {
            builder.setLength(builder.length - 1)
        }

        binding.brandList.text = builder

        binding.garageDistance.text = "${mapInfo.distance}km"

        binding.garageAddressCopy.setClickListener {
            mapInfo.address?.let {
                // The copied text joins the name, a full-width colon and the address parts without
                // the " | " separators used on screen. With no address, nothing is copied and no
                // toast appears.
                ClipboardUtils.copyToClipboard(context,
                    mapInfo.garageName + "：" + it.provinceGeoName +
                            it.cityGeoName + it.countyGeoName + it.addressDetail)
                ToastUtils.showShortToast("复制地址成功")
            }
        }

        binding.garageDistance.setClickListener {
            mapInfo.address?.let {
                // Missing coordinates or detail are passed to MapNavigator as empty strings.
                MapNavigator.navigate(context, it.latitude?:"", it.longitude?:"", it.addressDetail?:"")
            }
        }
    }
}
