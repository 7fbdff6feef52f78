/*
 * Shows one pending survey vehicle's case on a rounded card and refreshes its elapsed time every
 * second. setVehicleAccidentInfo stores the car info, fills the text and starts a repeating
 * main-thread task. That task rewrites the elapsed-time label from the stored item. The copy-case
 * and dial listeners set in init read the stored vehicleInfo when clicked. The address-copy and
 * navigation listeners capture the carInfo of the latest bind. Attaching to a window restarts the
 * task if data is bound, and detaching or cancelHide clears it.
 */
package com.zalrivik.price.garage.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import app.ui.view.setOnClick
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.ToastUtils
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import databinding.SurveyMapInfoBinding
import navigation.MapNavigator
import app.survey.PendingSurveyCarInfo
import com.velrovex.base.util.DensityUtil

class CECSurveyMapInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : MaterialCardView(context, attrs) {

    private val binding: SurveyMapInfoBinding

    /**
     * Main-looper handler shared by the repeating task. Clearing it with a null token drops
     * everything posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Null until the first bind, so before then the tick only reschedules and the init listeners
     * do nothing.
     */
    private var vehicleInfo: PendingSurveyCarInfo? = null

    // Refreshes the elapsed time once a second
    private val dismissTask = object : Runnable {
        override fun run() {
            vehicleInfo?.let {
                binding.elapsedHmsText.text = it.elapsedHms
            }
            // The task reposts itself on every run, so it keeps going until cancelHide removes it.
            handler.postDelayed(this, 1000L)
        }
    }

    init {
        // The binding has to exist before the listeners below are attached to its views.
        binding = SurveyMapInfoBinding.inflate(LayoutInflater.from(context), this, true)

        cardElevation = DensityUtil.dpToPx(1f)
        shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(
            CornerFamily.ROUNDED, DensityUtil.dpToPx(12f)
        ).build()


        binding.accidentNoCopy.setOnClick {
            // Reads vehicleInfo at click time, so it follows the latest bind. A null case id
            // copies nothing and shows no toast.
            vehicleInfo?.caseId?.let {
                ClipboardUtils.copyToClipboard(context, it)
                ToastUtils.showShortToast("复制成功")
            }
        }
        binding.carContactNo.setOnClick {
            vehicleInfo?.carOwnerPhoneNo?.let {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")))
            }
        }

    }

    @SuppressLint("SetTextI18n")
    fun setVehicleAccidentInfo(carInfo: PendingSurveyCarInfo) {
        // Clearing pending work first stops a rebind from starting a second self-reposting chain
        // next to the running one.
        cancelHide()
        vehicleInfo = carInfo
        binding.caseIdText.text = "报案号：${carInfo.caseId}"
        binding.brandLogo.setImageUrl(carInfo.brandLogo)
        binding.elapsedHmsText.text = carInfo.elapsedHms
        binding.carContactNo.text = carInfo.carOwnerPhoneNo
        binding.carModelText.text = carInfo.model
        // A null or empty plate number is shown as "-".
        val carNumberOwner = if (carInfo.carNumber.isNullOrEmpty()) {
            "-"
        } else {
            carInfo.carNumber
        }
        binding.carNumberOwnerText.text = "$carNumberOwner | ${carInfo.carOwnerName}"
        binding.addressText.text = "${carInfo.countyGeoName} | ${carInfo.address}"
        binding.accidentDistance.text = "${carInfo.distance}km"
        binding.garageAddressCopy.setOnClick {
            // Use the address as it is when it already contains a region name
            val address = when {
                // The first matching branch wins. If none matches, province, city, county and
                // village names are put in front of the address with no separators. The result is
                // copied after a case-address label.
                carInfo.address != null && carInfo.address!!.contains(carInfo.provinceGeoName ?: "") -> carInfo.address
                carInfo.address != null && carInfo.address!!.contains(carInfo.cityGeoName ?: "") -> carInfo.address
                carInfo.address != null && carInfo.address!!.contains(carInfo.countyGeoName ?: "") -> carInfo.address
                else -> "${carInfo.provinceGeoName}${carInfo.cityGeoName}${carInfo.countyGeoName}${carInfo.villageGeoName}${carInfo.address}"
            }
            ClipboardUtils.copyToClipboard(
                context,
                "报案地址：$address"
            )
            ToastUtils.showShortToast("复制地址成功")
        }
        binding.accidentDistance.setOnClick {
            // Unlike the garage card, this always navigates, passing missing coordinates or
            // address as empty strings.
            MapNavigator.navigate(
                context,
                carInfo.latitude ?: "",
                carInfo.longitude ?: "",
                carInfo.address ?: ""
            )
        }

        // The label was already set above, so the first refresh comes one second later.
        handler.postDelayed(dismissTask, 1000L)
    }

    fun cancelHide() {
        // Removes every callback and message on this handler, not only the elapsed-time task.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching cleared the task, so it restarts only when data is bound, after a cancel so no
        // duplicate is left.
        if (vehicleInfo != null) {
            cancelHide()
            handler.postDelayed(dismissTask, 1000L)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the task while off screen so the handler stops reposting work that points to this
        // view.
        cancelHide()
        super.onDetachedFromWindow()
    }

}
