/*
 * Shows a set of checkable part-quality chips in a flexbox. The data comes from a view model's
 * LiveData, a JSON copy cached in preferences, or a built-in fallback list. setQualityModel
 * subscribes to the model. Each emitted list passes through handleQualityList, which may reorder
 * and recheck items, records the checked flags as a baseline, rebuilds the chips through
 * setQuality and caches the list. A chip tap toggles the chip and compares the current checks with
 * the baseline to show or hide the save-as-default button, whose handler sends the checked IDs
 * back to the model. initView must run before anything that looks up the container or button from
 * the inflated layout.
 */
package com.velrovex.inquiry.publish.publish.widget.requirment

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.publish.publish.bean.CECInquiryQualityBean
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultConditionResponse
import com.velrovex.inquiry.publish.publish.widget.CECInquiryCheckFeatureView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import publish.dialog.PublishDialogs

import app.inquiry9.InquiryBean

import listener.ViewClickListener

import publish.InquiryPublishViewModel

import app.publish.InquiryQualityView

import app.res.StringRes

import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary

import app.storage.PrefsHelper

import app.inquiry5.InquiryViewModel2

/**
 * The host context must be an Activity that is also a LifecycleOwner and a CECBaseActivity,
 * because the observe, loading and focus calls cast or check it.
 */
open class CECQualityLayout(context: Context) : LinearLayout(context) {

    /**
     * Set only by setQuality. Its positions line up with mDefaultCheckList when both were built
     * from the same list.
     */
    var mQualityList: List<CECInquiryQualityBean>? = null
    var checkedQualityIds: ArrayList<String>? = null
    var mDefaultQualities: ArrayList<String>? = null
    /**
     * Holds the baseline checked flag for each position. It is rebuilt from a model list or a
     * default-condition response, but not on the cache/fallback path, where any earlier value
     * stays.
     */
    var mDefaultCheckList: ArrayList<Boolean?>? = null
    /**
     * When true, each incoming checked flag is replaced by whether the quality name contains
     * either of two keyword strings.
     */
    var isFromH5: Boolean = false
    /**
     * When true, every chip rebuild also fires the invoice-info callback.
     */
    var mHasEverRequestInvoiceInfo: Boolean = false
    /**
     * When true, a chip tap opens a confirmation dialog instead of toggling the chip.
     */
    var mHasCheckedSpecifiedSupplier: Boolean = false
    var isWholeQuote: Boolean = true
    private var viewModel: InquiryQualityView? = null
    private var onQualityChangedListener: (() -> Unit)? = null
    private var onEmptyListener: (() -> Unit)? = null
    private var onPrimaryClickListener: (() -> Unit)? = null
    private var onInvoiceInfoListener: (() -> Unit)? = null

    private val checkedQualityList: List<CECInquiryQualityBean>
        get() {
            // Builds a new list on each access. A null checked flag counts as unchecked, because
            // only == true passes.
            val result = ArrayList<CECInquiryQualityBean>()
            val list = mQualityList
            if (list != null) {
                for (bean in list) {
                    if (bean.checked == true) {
                        result.add(bean)
                    }
                }
            }
            return result
        }

    // Fallback qualities used when nothing has been cached yet
    private val deadInquiryQualityList: List<CECInquiryQualityBean>
        get() {
            // Gives five entries in fixed order, all checked except SECOND_HAND. A fresh list is
            // built on each read, so callers may change it freely.
            val result = ArrayList<CECInquiryQualityBean>()
            val bean0 = CECInquiryQualityBean()
            bean0.checked = true
            bean0.qualityId = "ORIGINAL_BRAND"
            bean0.qualityName = "原厂"
            val bean1 = CECInquiryQualityBean()
            bean1.checked = true
            bean1.qualityId = "ORIGINAL_OTHERS"
            bean1.qualityName = "原厂再制造"
            val bean2 = CECInquiryQualityBean()
            bean2.checked = true
            bean2.qualityId = "BRAND"
            bean2.qualityName = "品牌"
            val bean3 = CECInquiryQualityBean()
            bean3.checked = false
            bean3.qualityId = "SECOND_HAND"
            bean3.qualityName = "拆车件"
            val bean4 = CECInquiryQualityBean()
            bean4.checked = true
            bean4.qualityId = "OTHER_BRAND"
            bean4.qualityName = "其他"
            result.add(bean0)
            result.add(bean1)
            result.add(bean2)
            result.add(bean3)
            result.add(bean4)
            return result
        }

    private val inquiryQualityListFromLocal: List<CECInquiryQualityBean>?
        get() {
            // Reads the same file and key that saveQualityList writes. An empty stored value
            // selects the fallback list.
            val json = PrefsHelper.getString("ec_inquiry_data", "inquiry_quality_list", "")
            return if (!TextUtils.isEmpty(json)) {
                // The TypeToken subclass keeps the element type for Gson. A stored JSON null
                // decodes to null, which handleQualityList treats like an empty list.
                Gson().fromJson<List<CECInquiryQualityBean>>(json, QualityListTypeToken().type)
            } else {
                deadInquiryQualityList
            }
        }

    private val qualityObserver = Observer<ArrayList<CECInquiryQualityBean>> { list ->
        handleQualityList(this, list)
    }

    /**
     * An empty or null model list falls back to the cache. Because the fallback list is never
     * empty, onEmptyListener fires only when the cached JSON decodes to null or an empty array.
     */
    private fun handleQualityList(layout: CECQualityLayout, list: ArrayList<CECInquiryQualityBean>?) {
        if (list == null || list.isEmpty()) {
            val localList = layout.inquiryQualityListFromLocal
            if (localList == null || localList.isEmpty()) {
                layout.onEmptyListener?.invoke()
            } else {
                if (layout.isFromH5) {
                    for (bean in localList) {
                        // The `!!` throws if a cached bean has no name.
                        bean.checked = bean.qualityName!!.contains(layout.context.resources.getString(ResIds.h5QualityKeyword)) ||
                                bean.qualityName!!.contains(layout.context.resources.getString(ResIds.h5QualityKeywordAlt))
                    }
                }
                layout.setQuality(localList)
            }
            return
        }

        // Swap the second and third qualities
        if (list.size > 2) {
            // For example, [A, B, C, D] becomes [A, C, B, D], and lists of two or fewer items stay
            // as they are. The cache is saved after the swap, so a later load from the cache shows
            // the same order without swapping again.
            val temp = list[1]
            list[1] = list[2]
            list[2] = temp
        }
        // The baseline is taken after the H5 override, so the save button appears only once the
        // user changes a check.
        layout.mDefaultCheckList = ArrayList()
        for (bean in list) {
            if (layout.isFromH5) {
                bean.checked = bean.qualityName!!.contains(layout.context.resources.getString(ResIds.h5QualityKeyword)) ||
                        bean.qualityName!!.contains(layout.context.resources.getString(ResIds.h5QualityKeywordAlt))
            }
            layout.mDefaultCheckList?.add(bean.checked)
        }
        layout.setQuality(list)
        layout.saveQualityList(list)
    }

    private fun setQuality(list: List<CECInquiryQualityBean>) {
        mQualityList = list
        val flexboxLayout = findViewById<FlexboxLayout>(IdRes.qualityContainer)
        flexboxLayout?.removeAllViews()
        for (i in 0 until list.size) {
            val featureView = CECInquiryCheckFeatureView(context)
            val bean = list[i]
            featureView.qualityBean = bean
            // Appends the position index to a shared description, which gives each chip a distinct
            // label.
            featureView.contentDescription = context.getString(ResIds.qualityItemContentDescription) + i

            // The -2 values are WRAP_CONTENT for width and height.
            val layoutParams = FlexboxLayout.LayoutParams(-2, -2)
            layoutParams.topMargin = DensityUtil.dp2px(context, 8.0f).toInt()
            if (i == list.size - 1) {
                layoutParams.bottomMargin = DensityUtil.dp2px(context, 10.0f).toInt()
            }
            // Alternates the start margin: index 0 gets 8dp, index 1 gets 20dp, index 2 gets 8dp,
            // and so on.
            if (i % 2 == 1) {
                layoutParams.marginStart = DensityUtil.dp2px(context, 20.0f).toInt()
            } else {
                layoutParams.marginStart = DensityUtil.dp2px(context, 8.0f).toInt()
            }
            featureView.layoutParams = layoutParams

            featureView.setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(view: View?) {
                    onFeatureClicked(featureView)
                    clearEditFocus()
                }
            })
            val container = findViewById<FlexboxLayout>(IdRes.qualityContainer)
            container.addView(featureView)

            // The icon goes in right after the second chip. It sits at container position 2, and
            // later chips follow it. A list with one item gets no icon.
            if (i == 1) {
                addOriginalPieceIcon()
            }
        }

        // Fires only after every chip is in place, so listeners see the full list in mQualityList.
        onQualityChangedListener?.invoke()

        if (mHasEverRequestInvoiceInfo) {
            onInvoiceInfoListener?.invoke()
        }
    }

    // Drops focus from an EditText that sits inside a RecyclerView
    fun clearEditFocus() {
        val ctx = context
        if (ctx is Activity) {
            // Does nothing when the context is not an Activity. Otherwise it walks the focused
            // EditText's ancestors and clears focus only if one of them is a RecyclerView.
            val focusView = ctx.window.decorView.findFocus()
            if (focusView is EditText) {
                var parent = focusView.parent
                while (parent != null) {
                    if (parent is RecyclerView) {
                        focusView.clearFocus()
                        break
                    }
                    parent = parent.parent
                }
            }
        }
    }

    fun addOriginalPieceIcon() {
        val icon = ImageView(context)
        // The icon is 25×30dp and padded 5dp horizontally and 7.5dp vertically, leaving a 15×15dp
        // image area.
        val layoutParams = FlexboxLayout.LayoutParams(
            DensityUtil.dp2px(context, 25.0f).toInt(),
            DensityUtil.dp2px(context, 30.0f).toInt()
        )
        layoutParams.topMargin = DensityUtil.dp2px(context, 8.0f).toInt()
        icon.layoutParams = layoutParams
        val padH = DensityUtil.dp2px(context, 5.0f).toInt()
        val padV = DensityUtil.dp2px(context, 7.5f).toInt()
        icon.setPadding(padH, padV, padH, padV)
        icon.setImageResource(DrawableRes.originalPieceIcon)

        val container = findViewById<FlexboxLayout>(IdRes.qualityContainer)
        container.addView(icon)

        icon.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View?) {
                // A new dialog is built on each tap. Being cancelable lets back or an outside
                // touch close it as well as the close button.
                val dialog = BottomSheetDialog(context, StringRes.confirmTextRes)
                val root = LayoutInflater.from(context).inflate(ResourceIdsPrimary.originalPieceIntroductionLayout, null)
                dialog.setContentView(root)
                dialog.setCancelable(true)
                dialog.show()
                val closeBtn = root.findViewById<ImageView>(IdRes.closeButton)
                closeBtn.setOnClickListener { dialog.dismiss() }
            }
        })
    }

    open fun initView() {
        Log.d("CECQuality", "CECQualityLayout initView")
        // Attaches the inflated layout to this view. The quality container and save button lookups
        // depend on it.
        LayoutInflater.from(context).inflate(ResourceIdsPrimary.qualityLayout, this, true)
    }

    private fun onFeatureClicked(featureView: CECInquiryCheckFeatureView) {
        // On confirm, the primary callback runs and then this method is re-entered. The chip
        // toggles only if that callback has cleared mHasCheckedSpecifiedSupplier; otherwise the
        // dialog shows again.
        if (mHasCheckedSpecifiedSupplier) {
            val action = object : CECPublishRequirementsView.ConfirmCallback {
                override fun onConfirm() {
                    onPrimaryClickListener?.invoke()
                    onFeatureClicked(featureView)
                }
            }
            PublishDialogs.showSingleActionDialog(context, ResIds.specifiedSupplierQualityTip, action)
        } else {
            // A null state counts as unchecked, so the tap makes the chip checked.
            if (featureView.getChecked() == true) {
                featureView.setIsChecked(false)
            } else {
                featureView.setIsChecked(true)
            }
            refreshDefaultChangedHint()
            onQualityChangedListener?.invoke()
        }
    }

    /**
     * Checks exactly the qualities whose IDs came back and makes those flags the new baseline. The
     * current state then equals the defaults, so the save button is hidden. For example, IDs
     * [BRAND] leave only the BRAND bean checked. The chips are not rebuilt here.
     */
    private fun applyDefaultCondition(response: CECInquirySetDefaultConditionResponse) {
        if (response.isSuccess) {
            val qualityIds = response.qualityIds
            mDefaultCheckList = ArrayList()
            mQualityList?.let { qualities ->
                for (bean in qualities) {
                    bean.checked = qualityIds.contains(bean.qualityId)
                    mDefaultCheckList?.add(bean.checked)
                }
            }
            findViewById<TextView>(IdRes.saveDefaultButton).visibility = View.INVISIBLE
        }
    }

    open fun setQualityModel(viewModel: InquiryQualityView) {
        // Accepts only an InquiryViewModel2 or an InquiryPublishViewModel; any other
        // implementation fails the cast.
        this.viewModel = if (viewModel is InquiryViewModel2) viewModel else viewModel as InquiryPublishViewModel

        // Both observers are tied to the host activity's lifecycle. The selection is cleared only
        // after they are attached.
        this.viewModel?.qualityList?.observe(context as LifecycleOwner, qualityObserver)

        this.viewModel?.defaultCondition?.observe(context as LifecycleOwner, Observer<CECInquirySetDefaultConditionResponse> { response ->
            handleDefaultCondition(this, response)
        })

        this.viewModel?.clearSelection()
    }

    private fun handleDefaultCondition(layout: CECQualityLayout, response: CECInquirySetDefaultConditionResponse?) {
        (layout.context as CECBaseActivity).hideLoading()
        if (response != null && response.isSuccess) {
            ToastUtils.showShortToast(layout.context.getString(ResIds.setDefaultSuccess))
            layout.applyDefaultCondition(response)
        }
    }

    // Shows the save-as-default button only when the checks differ from the saved defaults
    fun refreshDefaultChangedHint() {
        // With no baseline or no list, the button keeps whatever visibility it already had.
        if (mDefaultCheckList == null || mQualityList == null) return
        var size = 0
        if (mDefaultCheckList != null) {
            size = mDefaultCheckList?.size ?: 0
        }
        // The flags are compared only position by position. For example, a baseline of 5 against a
        // list of 4 skips the comparison and leaves the button unchanged.
        if (size == 0 || size != (mQualityList?.size ?: 0)) return

        var changed = false
        for (i in 0 until size) {
            // Compares nullable Booleans, so null differs from false.
            if (mDefaultCheckList!![i] != mQualityList!![i].checked) {
                changed = true
                break
            }
        }

        if (changed) {
            findViewById<TextView>(IdRes.saveDefaultButton).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(IdRes.saveDefaultButton).visibility = View.INVISIBLE
        }
    }

    fun saveQualityList(inquiryQualityList: List<CECInquiryQualityBean>) {
        // Replaces the whole cached list, including each bean's current checked flag.
        PrefsHelper.putString("ec_inquiry_data", "inquiry_quality_list", Gson().toJson(inquiryQualityList))
    }

    open fun bindSubmitListener() {
        // No request is sent when nothing is checked; a toast explains instead. Otherwise loading
        // stays visible until handleDefaultCondition receives the model's response.
        findViewById<TextView>(IdRes.saveDefaultButton).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View?) {
                val ids = ArrayList<String?>()
                for (bean in checkedQualityList) {
                    ids.add(bean.qualityId)
                }
                if (ids.isEmpty()) {
                    ToastUtils.showShortToast(context.resources.getString(ResIds.noQualitySelectedTip))
                } else {
                    (context as CECBaseActivity).showLoadingDefault()
                    viewModel?.setQualityTags(ids)
                }
            }
        })
    }

    /**
     * Each setter keeps a single callback, and a later call replaces the earlier one.
     */
    open fun setOnQualityChangedListener(listener: () -> Unit) {
        onQualityChangedListener = listener
    }

    open fun setOnEmptyListener(listener: () -> Unit) {
        onEmptyListener = listener
    }

    open fun setOnPrimaryClickListener(listener: () -> Unit) {
        onPrimaryClickListener = listener
    }

    open fun setOnInvoiceInfoListener(listener: () -> Unit) {
        onInvoiceInfoListener = listener
    }

    open fun setOnRequestListener(listener: () -> Unit) {
    }

    open fun setQualityData(data: InquiryBean) {
    }

    /**
     * A named subclass is required so Gson can read the generic List element type at runtime.
     */
    private class QualityListTypeToken : TypeToken<List<CECInquiryQualityBean>>()
}
