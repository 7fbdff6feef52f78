/*
 * Shows an inquiry form's quality options as toggleable chips and lets the user switch between a
 * whole-quote mode (chips shown) and a separate-quote mode (a one-line summary shown).
 * setQualityModel must come first: it subscribes to the model's quality list and default-condition
 * results, and it casts the context to LifecycleOwner and later to CECBaseActivity. A new quality
 * list goes through onQualityListChanged, which falls back to the list cached in preferences or to
 * a built-in list, and then setQuality rebuilds the chips. Chip taps update checkedQualityIds and
 * compare the checks with the mDefaultCheckList snapshot to show or hide the set-default text. The
 * host's callbacks run after data, mode or chip changes.
 */
package com.velrovex.inquiry.publish.publish.widget.requirment

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.publish.publish.bean.CECInquiryQualityBean
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultConditionResponse
import com.velrovex.inquiry.publish.publish.widget.CECInquiryCheckFeatureView
import com.velrovex.uikit.text.CECTextImageView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.inquiry9.InquiryBean
import listener.ViewClickListener
import app.inquiry.nav.InquiryNavigator
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import resids.ViewIds
import resids.colorIdRes
import resids.dimenIdRes
import resids.drawableIdRes
import app.storage.PrefsHelper
import app.res.StringRes
import app.publish.InquiryQualityView

/**
 * Shares mQualityList, mDefaultCheckList, checkedQualityIds, mDefaultQualities, isWholeQuote,
 * isFromH5 and mHasEverRequestInvoiceInfo with CECQualityLayout; the methods below read and
 * rewrite these fields.
 */
class CECQualityFeatureLayout(context: Context) :
    CECQualityLayout(context) {

    /**
     * Only its qualities field is read here, to pick the empty or selected summary style. It is
     * also passed as is to the picker.
     */
    private var qualityData: InquiryBean? = null
    /**
     * Stays null until setQualityModel runs. While it is null, tapping set-default sends no
     * request.
     */
    private var viewModel: InquiryQualityView? = null


    /**
     * Inflates with attachToRoot set to true, so the views become children of this layout, where
     * findCachedView can find them.
     */
    override fun initView() {
        Log.d("CECQuality","CECQualityFeatureLayout initView")
        LayoutInflater.from(context)
            .inflate(ResourceIdsPrimary.qualityFeatureLayout, this, true)
    }


    override fun setOnQualityChangedListener(listener: () -> Unit) {
        onQualityChangedListener = listener
    }

    override fun setOnInvoiceInfoListener(listener: () -> Unit) {
        onInvoiceInfoListener = listener
    }

    override fun setOnEmptyListener(listener: () -> Unit) {
        onEmptyListener = listener
    }

    /**
     * The listener is stored as onResetListener, which is called only when the user switches from
     * whole-quote to separate-quote mode.
     */
    override fun setOnRequestListener(listener: () -> Unit) {
        onResetListener = listener
    }

    /**
     * Notifies the host before refreshing the summary, so the summary reflects the new bean's
     * qualities.
     */
    override fun setQualityData(inquiry: InquiryBean) {
        qualityData = inquiry
        onQualityChangedListener?.invoke()
        updateSelectSummary()
    }

    override fun bindSubmitListener() {

        (findCachedView(ViewIds.wholeQuoteLayout) as LinearLayout).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                // A tap on the option that is already selected changes nothing and fires no
                // callbacks.
                if (isWholeQuote) {
                    return
                }
                toggleExpanded(true)
            }
        })
        (findCachedView(ViewIds.separateQuoteLayout) as LinearLayout).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                if (!isWholeQuote) {
                    return
                }
                // If the bean has no qualities yet, the picker opens first, and the switch to
                // separate mode still goes ahead.
                if (qualityData?.qualities.isNullOrEmpty()) {
                    showQualityPicker()
                }
                toggleExpanded(false)
                onResetListener?.invoke()
            }
        })
        (findCachedView(ViewIds.qualitySummary) as CECTextImageView).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                showQualityPicker()
            }
        })
        (findCachedView(ViewIds.setDefaultText) as AppCompatTextView).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                // Collects the ids of every checked bean from mQualityList, null ids included, in
                // list order.
                val checkedList: MutableList<String?> = ArrayList()
                for (bean in checkedQualityList) {
                    checkedList.add(bean.qualityId)
                }
                // With nothing checked, the user gets a toast and no request is sent.
                if (checkedList.isEmpty()) {
                    ToastUtils.showShortToast(context.resources.getString(ResIds.noQualitySelectedTip))
                    return
                }
                (context as CECBaseActivity).showLoadingDefault()
                viewModel?.setQualityTags(checkedList)
            }
        })
    }

    /**
     * Recomputed on every read. It is an empty list when mQualityList is null.
     */
    private val checkedQualityList: List<CECInquiryQualityBean>
        get() {
            val checkedList: MutableList<CECInquiryQualityBean> = ArrayList()
            if (null != mQualityList) {
                for (bean in mQualityList.orEmpty()) {
                    if (true == bean.checked) {
                        checkedList.add(bean)
                    }
                }
            }
            return checkedList
        }


    /**
     * Both observers are tied to the context's lifecycle. clearSelection runs after they are
     * registered, so any result it causes reaches onQualityListChanged.
     */
    override fun setQualityModel(model: InquiryQualityView) {
        this.viewModel = model
        model.qualityList.observe(context as LifecycleOwner, qualityListObserver)
        model.defaultCondition.observe(context as LifecycleOwner,
            Observer<CECInquirySetDefaultConditionResponse?> { response -> onDefaultConditionResponse(response) })
        model.clearSelection()
    }

    /**
     * Kept in a field so the same observer instance is registered each time.
     */
    private val qualityListObserver: Observer<ArrayList<CECInquiryQualityBean>?> =
        Observer<ArrayList<CECInquiryQualityBean>?> { qualityList ->
            onQualityListChanged(qualityList)
        }



    /**
     * A null or empty server list falls back to the cached list, or to the built-in one when
     * nothing is cached. If that is empty too, only onEmptyListener fires and no chips are built.
     */
    private fun onQualityListChanged(qualityList: ArrayList<CECInquiryQualityBean>?) {
        if (qualityList == null || qualityList.isEmpty()) {
            val localList = inquiryQualityListFromLocal
            if (localList == null || localList.isEmpty()) {
                onEmptyListener?.invoke()
                return
            }
            // In H5 mode, stored checks are overwritten: a bean ends up checked only if its name
            // contains one of the two keyword strings.
            if (isFromH5) {
                for (`object` in localList) {
                    `object`.checked = `object`.qualityName!!.contains(
                        context.resources.getString(ResIds.h5QualityKeyword)
                    ) || `object`.qualityName!!.contains(
                        context.resources.getString(ResIds.h5QualityKeywordAlt)
                    )
                }
            }
            // This path leaves mDefaultCheckList, checkedQualityIds and mDefaultQualities as they
            // were before.
            setQuality(localList)
        } else {
            // Fresh lists make the default snapshot describe only this response.
            mDefaultCheckList = ArrayList()
            checkedQualityIds = ArrayList()
            mDefaultQualities = ArrayList()
            for (`object` in qualityList) {
                if (isFromH5) {
                    `object`.checked = `object`.qualityName!!.contains(
                        context.resources.getString(ResIds.h5QualityKeyword)
                    ) || `object`.qualityName!!.contains(
                        context.resources.getString(ResIds.h5QualityKeywordAlt)
                    )
                }
                // One entry per bean in list order, so index i lines up with mQualityList[i] for
                // updateTipVisibility.
                mDefaultCheckList?.add(`object`.checked)
                if (true == `object`.checked) {
                    val qualityId = `object`.qualityId
                    if (qualityId != null) {
                        checkedQualityIds?.add(qualityId)
                        mDefaultQualities?.add(qualityId)
                    }
                }
            }
            setQuality(qualityList)
            // Cached only after display, so a later empty response falls back to this list.
            saveQualityListToLocal(qualityList)
        }
    }

    /**
     * Loading is hidden before the success check, so a null or failed response also ends it.
     */
    private fun onDefaultConditionResponse(response: CECInquirySetDefaultConditionResponse?) {
        (context as CECBaseActivity).hideLoading()
        // A null or failed response shows no toast and changes no checks.
        if (response == null || !response.isSuccess) return
        ToastUtils.showShortToast(context.getString(ResIds.setDefaultSuccess))
        applyDefaultCondition(response)
    }

    /**
     * Acts only when the context is an Activity and the focused view is an EditText that has a
     * RecyclerView somewhere up its parent chain. It then clears that focus, and otherwise leaves
     * focus alone.
     */
    private fun clearRecyclerFocus() {
        val ctx = context
        if (ctx !is Activity) {
            return
        }

        val decorView = ctx.window.decorView
        val focusView = decorView.findFocus()
        if (focusView !is EditText) {
            return
        }

        val editText = focusView
        var parent = editText.parent
        while (parent != null) {
            if (parent is RecyclerView) {
                editText.clearFocus()
                return
            }
            parent = parent.parent
        }
    }

    /**
     * A null check state counts as unchecked, so the tap checks the chip. Ids are updated before
     * the tip check, and the host is notified last.
     */
    private fun onFeatureClicked(featureView: CECInquiryCheckFeatureView) {
        if (true == featureView.getChecked()) {
            featureView.setIsChecked(false)
        } else {
            featureView.setIsChecked(true)
        }
        updateCheckedIds(featureView)
        updateTipVisibility()
        onQualityChangedListener?.invoke()
    }

    /**
     * Sets each bean's check from the server's ids. For example, ids [BRAND] on a list
     * ORIGINAL_BRAND, BRAND give checks [false, true] and mDefaultQualities [BRAND].
     * checkedQualityIds and the chips are not rebuilt here.
     */
    private fun applyDefaultCondition(response: CECInquirySetDefaultConditionResponse) {
        if (!response.isSuccess) return

        val qualityIds = response.qualityIds
        mDefaultCheckList = ArrayList()
        mDefaultQualities = ArrayList()
        val qualities = mQualityList
        if (null != qualities) {
            for (bean in qualities) {
                bean.checked = qualityIds.contains(bean.qualityId)
                mDefaultCheckList?.add(bean.checked)
                if (true == bean.checked) {
                    val qualityId = bean.qualityId
                    if (qualityId != null) {
                        mDefaultQualities?.add(qualityId)
                    }
                }
            }
        }
        // The current checks now equal the new default, so the tip is hidden while still keeping
        // its space.
        val emptyTip = findCachedView(ViewIds.setDefaultText) as AppCompatTextView?
        emptyTip?.visibility = INVISIBLE
    }

    /**
     * Rebuilds every chip from scratch: old chips are removed, the header is reset and one chip is
     * added per bean.
     */
    private fun setQuality(qualityList: List<CECInquiryQualityBean>) {
        this.mQualityList = qualityList

        (findCachedView(ViewIds.qualityFlexbox) as FlexboxLayout?)?.removeAllViews()
        (findCachedView(ViewIds.qualityFlexbox) as FlexboxLayout?)?.visibility = VISIBLE

        initHeaderViews()

        for (i in qualityList.indices) {
            val featureView = CECInquiryCheckFeatureView(context)
            featureView.qualityBean = qualityList[i]
            // The description is a fixed string followed by the index, for example the string plus
            // "2" for the third chip.
            featureView.contentDescription = context.getString(ResIds.qualityItemContentDescription) + i

            val layoutParams = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.topMargin = DensityUtil.dip2px(context, 8f).toInt()
            layoutParams.bottomMargin = DensityUtil.dip2px(context, 8f).toInt()
            // Chips 0 and 3 get no start margin. With five beans, chips 1, 2 and 4 get 8dp. Every
            // chip gets 8dp above and below.
            if (i != 0 && i != 3) {
                layoutParams.marginStart = DensityUtil.dip2px(context, 8f).toInt()
            }

            featureView.layoutParams = layoutParams
            featureView.setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(view: View) {
                    onFeatureClicked(featureView)
                    clearRecyclerFocus()
                }
            })

            (findCachedView(ViewIds.qualityFlexbox) as FlexboxLayout?)?.addView(featureView)
        }
        onQualityChangedListener?.invoke()
        // The invoice callback fires only when mHasEverRequestInvoiceInfo is set.
        if (mHasEverRequestInvoiceInfo) {
            onInvoiceInfoListener?.invoke()
        }

    }



    /**
     * Holds whether the set-default tip was showing when separate mode hid it, so whole mode can
     * show it again.
     */
    private var wasTipVisible = false

    /**
     * true selects whole-quote mode (radio, chips shown, summary hidden); false selects separate
     * mode and refreshes the summary. The host is notified in both cases.
     */
    fun toggleExpanded(expanded: Boolean) {
        isWholeQuote = expanded
        if (expanded) {
            (findCachedView(ViewIds.wholeQuoteIcon) as AppCompatImageView?)?.setImageResource(drawableIdRes.radioSelected)
            (findCachedView(ViewIds.separateQuoteIcon) as AppCompatImageView?)?.setImageResource(drawableIdRes.radioUnselected)
            (findCachedView(ViewIds.qualityFlexbox) as FlexboxLayout?)?.visibility = VISIBLE
            (findCachedView(ViewIds.qualitySummary) as CECTextImageView?)?.visibility = GONE
            if (wasTipVisible) {
                val emptyTip = findCachedView(ViewIds.setDefaultText) as AppCompatTextView?
                emptyTip?.visibility = VISIBLE
            }
        } else {
            // Read before the tip is hidden. Reading it afterwards would always give false and
            // lose the tip on return.
            wasTipVisible = findCachedView(ViewIds.setDefaultText) != null
                    && (findCachedView(ViewIds.setDefaultText) as AppCompatTextView?)!!.visibility == VISIBLE

            (findCachedView(ViewIds.separateQuoteIcon) as AppCompatImageView?)?.setImageResource(drawableIdRes.radioSelected)
            (findCachedView(ViewIds.wholeQuoteIcon) as AppCompatImageView?)?.setImageResource(drawableIdRes.radioUnselected)
            (findCachedView(ViewIds.qualityFlexbox) as FlexboxLayout?)?.visibility = GONE
            (findCachedView(ViewIds.qualitySummary) as CECTextImageView?)?.visibility = VISIBLE
            if (wasTipVisible) {
                val emptyTip = findCachedView(ViewIds.setDefaultText) as AppCompatTextView?
                emptyTip?.visibility = GONE
            }
            updateSelectSummary()
        }
        onQualityChangedListener?.invoke()
    }

    ///
    /// romove or add qualityid，仅在勾选更新
    /// @param featureView
    ///
    fun updateCheckedIds(featureView: CECInquiryCheckFeatureView) {
        // The chip's state after the toggle in onFeatureClicked.
        val attached = featureView.getChecked()
        val qualityId = featureView.qualityBean?.qualityId

        val checkedIds = checkedQualityIds
        // Adds only when checked and absent, and removes only when unchecked and present. Repeated
        // calls never duplicate an id, and a null checkedQualityIds leaves everything unchanged.
        if (null != checkedIds && !checkedIds.contains(qualityId) && true == attached) {
            val qualityId = featureView.qualityBean?.qualityId
            if (qualityId != null) {
                checkedQualityIds?.add(qualityId)
            }
        } else {
            val currentIds = checkedQualityIds
            if (null != currentIds && currentIds.contains(qualityId) && false == attached) {
                val qualityId = featureView.qualityBean?.qualityId
                if (qualityId != null) {
                    checkedQualityIds?.remove(qualityId)
                }
            }
        }
    }

    /**
     * Host callbacks, each null until its setter runs. The ?.invoke calls skip them when unset.
     */
    private var onQualityChangedListener: (() -> Unit)? = null
    private var onEmptyListener: (() -> Unit)? = null
    private var onResetListener: (() -> Unit)? = null


    private var onInvoiceInfoListener : (() -> Unit)? = null
    /**
     * 报价后展开栏底部 负责显示汇总选择的条件
     */
    fun updateSelectSummary() {
        // Does nothing when the summary view is not in the layout.
        if (findCachedView(ViewIds.qualitySummary) == null) return
        val isEmptyQuality = qualityData?.qualities.isNullOrEmpty()
        val drawable: Drawable
        if (isEmptyQuality) {
            drawable = ResourceUtils.getDrawableById(drawableIdRes.qualityArrow)
        } else {
            drawable = ResourceUtils.getDrawableById(drawableIdRes.arrowRight)
        }
        // The bounds are 6 by 11 dp. setCompoundDrawables uses a drawable's bounds as they are,
        // and without bounds the arrow would not show.
        drawable.setBounds(0, 0, DensityUtils.dp2px(6), DensityUtils.dp2px(11))
        (findCachedView(ViewIds.qualitySummary) as CECTextImageView?)?.setCompoundDrawables(
            null,
            null,
            drawable,
            null
        )
        (findCachedView(ViewIds.qualitySummary) as CECTextImageView?)?.compoundDrawablePadding =
            ResourceUtils.getDimensionPixelSizeById(dimenIdRes.arrowPadding)
        (findCachedView(ViewIds.qualitySummary) as CECTextImageView?)!!.setText(
            if (isEmptyQuality) ResIds.qualitySummaryEmpty
            else ResIds.qualitySummarySelected
        )
        (findCachedView(ViewIds.qualitySummary) as CECTextImageView?)!!.setTextColor(
            if (isEmptyQuality) ContextCompat.getColor(
                context,
                colorIdRes.qualityEmptyText
            )
            else ContextCompat.getColor(context, colorIdRes.qualitySelectedText)
        )
    }

    // Created on first use, as views may be looked up while the base class is still being constructed
    private lateinit var viewCache: MutableMap<Int, View>
    /**
     * Only found views are cached, so an id that is missing is looked up again on each call.
     */
    fun findCachedView(resId: Int): View? {
        if (!::viewCache.isInitialized) {
            viewCache = LinkedHashMap()
        }
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    /**
     * Resets the header to whole-quote visible and separate-quote hidden, and wires the help icon
     * to open an explanation sheet.
     */
    fun initHeaderViews() {
        (findCachedView(ViewIds.separateQuoteLayout) as LinearLayout?)?.visibility = GONE
        (findCachedView(ViewIds.wholeQuoteLayout) as LinearLayout?)?.visibility = VISIBLE
        (findCachedView(ViewIds.originalPieceHelp) as AppCompatImageView?)?.visibility =
            VISIBLE
        (findCachedView(ViewIds.originalPieceHelp) as AppCompatImageView?)?.visibility =
            VISIBLE
        (findCachedView(ViewIds.originalPieceHelp) as AppCompatImageView?)?.setOnClickListener(object :
            ViewClickListener() {
            override fun onViewClick(view: View) {
                val bottomSheetDialog =
                    BottomSheetDialog(context, StringRes.confirmTextRes)
                val view = LayoutInflater.from(context)
                    .inflate(ResourceIdsPrimary.originalPieceIntroductionLayout, null)
                bottomSheetDialog.setContentView(view)
                bottomSheetDialog.setCancelable(true)
                bottomSheetDialog.show()
                // The close icon dismisses the sheet. Being cancelable, the sheet also closes on
                // back or on an outside tap.
                view.findViewById<ImageView>(ViewIds.closeIcon).setOnClickListener { bottomSheetDialog.dismiss() }
            }
        })
    }

    /**
     * Compares the current checks with the default snapshot by index. For example, default [true,
     * true, false] against current [true, false, false] differ at index 1, so the tip shows; equal
     * lists hide it. Missing or mismatched sizes leave it unchanged.
     */
    private fun updateTipVisibility() {
        if (null == mDefaultCheckList || mQualityList == null) {
            return
        }
        val length = mDefaultCheckList?.size ?: 0
        if (length == 0 || length != (mQualityList?.size ?: 0)) {
            return
        }
        var hasDiff = false
        for (i in 0 until length) {
            if (mDefaultCheckList!![i] != mQualityList!![i].checked) {
                hasDiff = true
                break
            }
        }
        val emptyTip = findCachedView(ViewIds.setDefaultText) as AppCompatTextView?
        emptyTip?.visibility = if (hasDiff) VISIBLE else INVISIBLE
    }

    /**
     * Serialises the whole list with Gson, check states included, replacing the earlier cached
     * copy.
     */
    private fun saveQualityListToLocal(inquiryQuality: List<CECInquiryQualityBean>) {
        val json = Gson().toJson(inquiryQuality)
        PrefsHelper.putString(
            "ec_inquiry_data",
            "inquiry_quality_list",
            json
        )
    }

    //原厂：ORIGINAL_BRAND、原厂再制造：ORIGINAL_OTHERS、品牌：BRAND、其他：OTHER_BRAND、拆车件：SECOND_HAND
    private val inquiryQualityListFromLocal: List<CECInquiryQualityBean>?
        get() {
            // An empty string means nothing is cached, which selects the built-in list.
            val qualities = PrefsHelper.getString(
                "ec_inquiry_data",
                "inquiry_quality_list",
                ""
            )
            return if (!TextUtils.isEmpty(qualities)) {
                Gson().fromJson<List<CECInquiryQualityBean>>(
                    qualities,
                    object : TypeToken<List<CECInquiryQualityBean>>() {}.type
                )
            } else deadInquiryQualityList
        }

    // default quality
    private val deadInquiryQualityList: List<CECInquiryQualityBean>
        get() {
            // Builds a new list on every read: five beans in fixed order, all checked except
            // SECOND_HAND.
            val qualities: MutableList<CECInquiryQualityBean> = ArrayList()
            run {
                val bean = CECInquiryQualityBean()
                bean.checked = true
                bean.qualityId = "ORIGINAL_BRAND"
                bean.qualityName = "原厂"
                val bean2 = CECInquiryQualityBean()
                bean2.checked = true
                bean2.qualityId = "ORIGINAL_OTHERS"
                bean2.qualityName = "原厂再制造"
                val bean3 = CECInquiryQualityBean()
                bean3.checked = true
                bean3.qualityId = "BRAND"
                bean3.qualityName = "品牌"
                val bean4 = CECInquiryQualityBean()
                bean4.checked = false
                bean4.qualityId = "SECOND_HAND"
                bean4.qualityName = "拆车件"
                val bean5 = CECInquiryQualityBean()
                bean5.checked = true
                bean5.qualityId = "OTHER_BRAND"
                bean5.qualityName = "其他"
                qualities.add(bean)
                qualities.add(bean2)
                qualities.add(bean3)
                qualities.add(bean4)
                qualities.add(bean5)
            }
            return qualities
        }




    /**
     * Passes qualityData as is, even when it is still null.
     */
    fun showQualityPicker() {
        InquiryNavigator.openSingleQualityForm(qualityData)
    }
}
