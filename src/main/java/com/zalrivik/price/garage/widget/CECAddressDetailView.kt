/*
 * Shows an address line and a brand-list button, and exposes callbacks for both. An address
 * arrives in one of three ways. The first is an EventBus TaggedMap tagged "updateAddressData",
 * handled on the main thread; the other two are the public setters that build a bean from an
 * AMapLocation or a CaseCarInfoBean. Every path ends in setAddressDetail, which stores the bean
 * and updates the text. Only the event path also fires onAddressSelected. While attached to a
 * window, the view is passed to ObjectCacheUtil, and it is removed again on detach.
 */
package com.zalrivik.price.garage.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import databinding.AddressDetailBinding
import com.amap.api.location.AMapLocation
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.survey.AddressDetailBean
import app.survey.CaseCarInfoBean
import click.setClickAction as setClickListener
import app.ui.click.setRightDrawable
import garage.widget.listener.AddressDetailTracker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import json.JsonConverter
import res.DrawableRes

class CECAddressDetailView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout.
     */
    private val binding = AddressDetailBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the last bean given to setAddressDetail. A null bean clears this field but leaves the
     * old text on screen.
     */
    var currentAddressDetail: AddressDetailBean? = null

    var onAddressSelected: ((AddressDetailBean)->Unit)? = null
    var onBrandClick: (()->Unit)? = null

    init {
        binding.addressDetail.setClickListener(AddressDetailTracker::trackClick)

        binding.brandList.setClickListener { onBrandClick?.invoke() }
    }

    @SuppressLint("SetTextI18n")
    private fun setAddressDetail(addressDetail: AddressDetailBean?){
        this.currentAddressDetail = addressDetail

        if (addressDetail != null) {
            // A trailing ">" is appended, so the detail "Road 5" shows as "Road 5>".
            binding.addressDetail.text = addressDetail.addressDetail + ">"
        }
    }

    fun showBrandList() {
        binding.brandList.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddressSelect(keyEvent: TaggedMap) {
        when(keyEvent.tag) {
            "updateAddressData" -> {
                val resultAddress = keyEvent.params.get("address")

                val gson = JsonConverter()

                // The raw map value goes to JSON and back through JsonConverter so that it arrives
                // as an AddressDetailBean.
                val addressJson = gson.toJson(resultAddress)

                val addressDetailBean = gson.fromJson(addressJson, AddressDetailBean::class.java)

                // The display text joins province, city, county, avenue and address with no
                // separator. For example, "P", "C", "D", "E" and "F" give "PCDEF".
                addressDetailBean.addressDetail = addressDetailBean.let {
                    it.provinceGeoName + it.cityGeoName + it.countyGeoName + it.avenueGeoName + it.address
                }

                setAddressDetail(addressDetailBean)

                // Only this event path notifies onAddressSelected; the two public setters below
                // update silently.
                onAddressSelected?.invoke(addressDetailBean)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ObjectCacheUtil.addObject(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Mirrors the addObject call in onAttachedToWindow, so the view is held only while
        // attached.
        ObjectCacheUtil.removeObject(this)
    }

    /**
     * All geo ids and the avenue are blank, countyGeoId takes the location's adCode, and the
     * display text is the raw aMap.address rather than the joined parts.
     */
    fun setAddressDetailByAMapLocation(aMap: AMapLocation){
        val addressDetailBean = AddressDetailBean(
            longitude = aMap.longitude,
            name = aMap.aoiName,
            provinceGeoId = "",
            cityGeoId = "",
            cityGeoName = aMap.city,
            doorCard = "",
            avenueGeoId = "",
            avenueGeoName = "",
            address = aMap.address,
            latitude = aMap.latitude,
            countyGeoName = aMap.district,
            countyGeoId = aMap.adCode,
            provinceGeoName = aMap.province,
            isSelect = true
        )
        addressDetailBean.addressDetail = aMap.address

        setAddressDetail(addressDetailBean)
    }

    fun setAddressDetailByCECCaseCarInfoBean(carInfoBean: CaseCarInfoBean){
        val addressDetailBean = AddressDetailBean(
            longitude = carInfoBean.longitude?.toDouble(),
            name = "",
            provinceGeoId = "",
            cityGeoId = "",
            cityGeoName = "",
            doorCard = "",
            avenueGeoId = "",
            avenueGeoName = "",
            address = "",
            latitude = carInfoBean.latitude?.toDouble(),
            countyGeoName = "",
            countyGeoId = "",
            provinceGeoName = "",
            isSelect = true
        )
        // Only the coordinates come from the case; every other field is blank. A case without an
        // address still shows ">".
        addressDetailBean.addressDetail = carInfoBean.address ?: ""

        setAddressDetail(addressDetailBean)
    }

    fun setBrandListIcon(isExpanded: Boolean){
        // Chooses the expanded or collapsed arrow drawable for the right side of the brand button.
        binding.brandList.setRightDrawable(
            if (isExpanded) DrawableRes.ICON_EXPANDED else DrawableRes.ICON_COLLAPSED
        )
    }

    fun setBrandListText(text: String){
        binding.brandList.text = text
    }

}
