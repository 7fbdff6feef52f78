/*
 * Fills a header card for an inquiry result with brand logo, car name, quote number, VIN and
 * remark, and sets click handlers for opening details and copying values. bindResult does all
 * binding in one pass and returns early on a null result. Its click handlers read isDemoData and
 * isGuard when clicked, not when bound, so the setters take effect whether called before or after
 * binding. Every view is looked up through findViewCached, which keeps findViewById results by id.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.feedback.model.InquiryBasicInfo
import app.image5.InquiryPayloadBuilder
import app.inquiry.nav.InquiryNavigator
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import app.ui.view.setOnClick
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ToastUtils
import inquiry.tracking.SensorsInquiryTracker
import inquiry3.InquiryViewModel

class CECQuotationResultInfoPartsView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    var currentFragmentListener: FragmentListener? = null
    private var isDemoData = false
    private var isGuard = false

    init {
        inflate(context, ResourceIdsPrimary.view_quotation_result_info_parts, this)
    }

    fun bindResult(
        resultBean: InquiryBasicInfo?,
        inquiryId: String,
        guardRemark: String?,
        v3ViewModel: InquiryViewModel
    ) {
        if (resultBean == null) return
        val logo = resultBean.brandLogo
        // A null or empty logo leaves the image view unchanged, so it keeps whatever it showed
        // before.
        if (logo?.length ?: 0 > 0) {
            findViewCached<CECImageUrlView>(IdRes.inquiry_parts_car_logo_iv)!!.setImageUrl(resultBean.brandLogo)
        }
        val carName = InquiryPayloadBuilder.getCarDisplayName(resultBean, false)
        (findViewCached<TextView>(IdRes.inquiry_parts_car_mode_name_tv))?.text = carName
        (findViewCached<TextView>(IdRes.inquiry_parts_quote_num_tv))?.text =
            ResourceUtils.getStringById(ResIds.inquiry_quote_number_prefix) + inquiryId
        // The VIN text and its copy button are hidden or shown together, depending only on whether
        // a VIN is present.
        if (resultBean.vin.isNullOrEmpty()) {
            findViewCached<AppCompatTextView>(IdRes.inquiry_parts_car_vin_tv)!!.visibility = View.GONE
            findViewCached<AppCompatTextView>(IdRes.inquiry_parts_car_vin_copy_btn)!!.visibility = View.GONE
        } else {
            findViewCached<AppCompatTextView>(IdRes.inquiry_parts_car_vin_tv)!!.text =
                ResourceUtils.getStringById(ResIds.inquiry_vin_prefix) + resultBean.vin
            findViewCached<AppCompatTextView>(IdRes.inquiry_parts_car_vin_tv)!!.visibility = View.VISIBLE
            findViewCached<AppCompatTextView>(IdRes.inquiry_parts_car_vin_copy_btn)!!.visibility = View.VISIBLE
        }
        // The remark comes from the guardRemark argument, not from resultBean. A null or empty
        // value hides the view.
        if (guardRemark.isNullOrEmpty()) {
            findViewCached<AppCompatTextView>(IdRes.inquiry_parts_remark_tv)!!.visibility = View.GONE
        } else {
            findViewCached<AppCompatTextView>(IdRes.inquiry_parts_remark_tv)!!.text = guardRemark
            findViewCached<AppCompatTextView>(IdRes.inquiry_parts_remark_tv)!!.visibility = View.VISIBLE
        }
        // Each call replaces the handlers, so they capture the latest resultBean and inquiryId.
        // Tracking and navigation run only when the data is not demo data and the guard flag is
        // off.
        findViewCached<AppCompatTextView>(IdRes.inquiry_parts_car_mode_name_tv)!!.setOnClick {
            if (!isDemoData && !isGuard) {
                SensorsInquiryTracker.trackGarageUserEvent("InquiryFunnelPartResultRouteDetail")
                InquiryNavigator.openInquiryDetailWithForbidden(
                    inquiryId,
                    resultBean.isSimpleInquiry,
                    isGuard
                )
            }
        }
        findViewCached<AppCompatTextView>(IdRes.inquiry_look_detail_tv)!!.setOnClick {
            // The detail link reuses the car-name handler, so both entry points share the same
            // checks and tracking event.
            findViewCached<AppCompatTextView>(IdRes.inquiry_parts_car_mode_name_tv)!!.performClick()
        }
        findViewCached<AppCompatTextView>(IdRes.inquiry_parts_car_vin_copy_btn)!!.setOnClick {
            // A null VIN copies an empty string.
            ClipboardUtils.copyToClipboard(context, resultBean.vin ?: "")
            ToastUtils.showShortToast(ResourceUtils.getStringById(ResIds.vin_copied))
        }
        findViewCached<AppCompatTextView>(IdRes.inquiry_parts_quote_num_copy_btn)!!.setOnClick {
            ClipboardUtils.copyToClipboard(context, inquiryId)
            ToastUtils.showShortToast(ResourceUtils.getStringById(ResIds.quote_number_copied))
        }
    }

    fun setIsDemoData(isDemoData: Boolean) {
        this.isDemoData = isDemoData
    }

    fun setIsGuard(isGuard: Boolean) {
        this.isGuard = isGuard
    }

    private val viewCache = mutableMapOf<Int, View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T? {
        // A cache hit must cast to T, otherwise it falls back to findViewById. Only non-null
        // results are stored, so an id that is not in the layout is looked up again on every call.
        return viewCache[id] as? T ?: findViewById<T>(id)?.also { viewCache[id] = it }
    }

    interface FragmentListener {
    }

}
