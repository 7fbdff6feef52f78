/*
 * Builds the stock-up inquiry requirements panel: invoice choice, replacement preference,
 * anonymity toggle, delivery address, quality selection and the switch between intelligent
 * recommendation and picked suppliers. bindCarBrand attaches an InquiryPublishViewModel once,
 * observes its LiveData and starts the sheet, invoice-info and address-detail loads. Their results
 * flow back into shared fields such as addressParams, invoiceOpen, specifiedSuppliers and the
 * supplier flags. Tagged events in onReceiveEvent deliver address changes, stores picked on the
 * store screen and single-quality picks. refreshInvoice reduces that state to an OptionItem posted
 * on dataComplete, and buildInputData and getInquiryExtData turn it into request JSON.
 */
package com.velrovex.inquiry.publish.stockup.widget

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.TimeUtils
import com.velrovex.base.util.ToastUtils as ToastUtil
import com.velrovex.inquiry.R
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumRecord
import com.velrovex.inquiry.publish.publish.bean.CECCommonSupplierResponseBean
import com.velrovex.inquiry.publish.publish.bean.CECInquiryDefaultReplacementResponse
import com.velrovex.inquiry.publish.publish.bean.CECInquiryInvoiceInfoResponseBean
import com.velrovex.inquiry.publish.publish.bean.CECInquiryQualityBean
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultConditionResponse
import com.velrovex.inquiry.publish.publish.bean.CECInquirySpecifiedSupplierBean
import com.velrovex.inquiry.publish.publish.bean.CECStoreWeekdayResponseBean
import com.velrovex.inquiry.publish.publish.widget.CECInquiryCheckFeatureView
import com.velrovex.inquiry.publish.publish.widget.CECInquirySupplierInfoView
import com.velrovex.inquiry.publish.publish.widget.requirment.CECQualityFeatureLayout
import com.velrovex.inquiry.publish.publish.widget.requirment.CECQualityLayout
import com.velrovex.inquiry.simple.bean.CECRequestInfo
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import app.inquiry5.InquiryServiceDelegate
import app.dialog2.DialogBuilder
import app.inquiry9.CategoryCodeBean
import app.inquiry9.InquiryBean
import listener.ViewClickListener
import inquiry.mapper.InquiryMapper
import option.OptionItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.inquiry11.SingleQuality
import app.route.RouteNavigator
import app.apptype.UserSession
import app.storage.PrefsHelper
import inquiry.tracking.SensorsInquiryTracker
import publish.InquiryPublishViewModel

/**
 * A vertical LinearLayout that inflates its own layout in init. Most behaviour stays idle until
 * bindCarBrand supplies a view model and the sheet observer calls initQualityLayout.
 */
class CECStockUpRequirementsView(context: Context) : LinearLayout(context) {

    /**
     * Default SharedPreferences. It holds only the "NAME_DEFAULT_SETTINGS" anonymity default,
     * which is read in init and written by the tip view.
     */
    private val sharedPrefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    /**
     * Serves two callers, told apart by requestedInvoiceInfo. The first emission, from
     * loadInvoiceInfo in bindCarBrand, applies the invoice defaults and may start the supplier
     * lookup. Later emissions come from handleInvoiceSubmit, which showed a loading dialog; they
     * hide it and then open the store picker.
     */
    private val invoiceInfoObserver = Observer<CECInquiryInvoiceInfoResponseBean> { bean ->
        if (requestedInvoiceInfo) {
            (context as CECBaseActivity).hideLoading()
            if (bean != null) {
                requestInfo.setIsRequireItemInvoice(bean.isRequireItemInvoice)
                invoiceInfoLoaded = true
                openInvoiceFlag = "YES" == bean.openInvoiceType
                invoiceType = bean.invoiceType
                // Both sides are Boolean, and openInvoiceFlag may be null. Example: invoiceOpen
                // true with a server type of "NO" gives false == true, so the select-invoice tip
                // is shown.
                if (invoiceOpen == openInvoiceFlag) {
                    findCachedView<TextView>(R.id.select_invoice_tip).visibility = View.INVISIBLE
                } else {
                    findCachedView<TextView>(R.id.select_invoice_tip).visibility = View.VISIBLE
                }
                // If the server hides supplier selection, the supplier row is removed and the
                // picker never opens.
                if (!bean.isShowSuppliers) {
                    showSuppliers = false
                    findCachedView<ConstraintLayout>(R.id.mLayoutSelectSupplier).visibility = View.GONE
                    return@Observer
                }
                // The picker is only reachable with at least one quality selected. Otherwise the
                // user sees the same hint that the supplier card shows.
                if (checkedQualityIdsFlag) {
                    openAssignStores()
                } else {
                    ToastUtil.showShortToast(context.resources.getString(R.string.tip_request_address_supplier))
                }
            }
        } else {
            // Marking the flag before handling the bean routes every later emission to the branch
            // above. initQualityLayout copies this flag into the quality layout.
            requestedInvoiceInfo = true
            bean?.let { setInvoiceInfo(it) }
            if (checkedQualityIdsFlag) {
                getSpecifiedSupplier()
            }
        }
    }

    /**
     * Assigned only once, in bindCarBrand. Listeners that run before that call skip every
     * viewModel?. call.
     */
    private var viewModel: InquiryPublishViewModel? = null
    private var qualityLayout: CECQualityLayout? = null
    private var carBrandRecord: CECPartsNumRecord? = null

    /** 指定供应商列表 */
    private var specifiedSuppliers: List<CECInquirySpecifiedSupplierBean>? = null
    /**
     * Cleared when the invoice info says suppliers should not be shown. After that
     * getSpecifiedSupplier stops before loading, and the supplier observer ignores results.
     */
    private var showSuppliers = true
    /**
     * Set from the address's isComplete value. A null value counts as incomplete, which makes
     * refreshInvoice post an address error.
     */
    private var addressComplete = true
    /**
     * Set when the address detail has no id, and cleared by setAddressInfo. While it is set, the
     * supplier card only toasts and no supplier lookup is made.
     */
    private var addressInvalid = false
    /**
     * Becomes true after the first invoice-info emission, so later emissions take the
     * confirm-and-open-picker branch of invoiceInfoObserver.
     */
    private var requestedInvoiceInfo = false
    /**
     * The supplier card and supplier info row ignore taps until the common-supplier result has
     * arrived, or until getSpecifiedSupplier decides the address is too incomplete to ask.
     */
    private var commonSupplierLoaded = false
    private var invoiceInfoLoaded = false
    /** 开具发票类型 */
    private var openInvoiceType: String? = null
    /** 发票类型 */
    private var invoiceType: String? = null
    /** 服务端预设的开票意向（null 表示未获取） */
    private var openInvoiceFlag: Boolean? = null
    /** 用户当前选择是否开据发票 */
    private var invoiceOpen = false
    /**
     * True means quotes come from the system. Combined with the store list, it picks quotedType in
     * getInquiryExtData.
     */
    private var intelligentRecommendation = true
    private var accidentCar = false
    private var hasCheckedSupplier = false
    /**
     * Comes from the store screen's "skipDecodeIsSelected" value. It is cleared on supplier reset,
     * on an accident car, or when the user switches intelligent recommendation back on.
     */
    private var skipDecode = false
    private var anonymous = false
    /**
     * The last value saved as the anonymity default. When the toggle differs from it, the save tip
     * is shown.
     */
    private var savedAnonymous = false
    /**
     * Starts as "0" until an address arrives. It is sent to the address list screen as the current
     * selection.
     */
    private var addressId = "0"
    private var inputCategories: List<CategoryCodeBean>? = null
    /**
     * Single-quality picks from the "singleQualities" event. When the layout is not in whole-quote
     * mode, checkedQualityIdsFlag depends on this list being non-empty.
     */
    var qualities: List<SingleQuality>? = null
    private var useFeatureLayout = false
    /**
     * Address fields keyed by name. The detail observer fills it with "" for absent values, and an
     * "updateInquiryAddress" event replaces it whole. buildInputData and buildRequestParams both
     * read from it.
     */
    private var addressParams = hashMapOf<String, Any>()
    private val requestInfo = CECRequestInfo()

    private var tipView: TextView? = null
    /**
     * Receives the completeness verdict from refreshInvoice through the show* helpers:
     * OptionItem(true, "") when ready, otherwise false plus a message.
     */
    val dataComplete = MutableLiveData<OptionItem>()
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Backed by the selected state of the two replacement check icons rather than by a field. init
     * selects the "none" icon, so the value starts as false. Setting it shows the save-as-default
     * link only when the new value differs from the server default. A missing default counts as
     * different.
     */
    private var needReplacement: Boolean
        get() = findCachedView<ImageView>(R.id.device_check).isSelected
        set(value) {
            val replaceOption = findCachedView<TextView>(R.id.tv_un_replace)
            val modified = viewModel?.getDefaultReplacementLiveData()?.value
            replaceOption.visibility = if (value == modified?.isNeedReplacement) View.GONE else View.VISIBLE
            findCachedView<ImageView>(R.id.device_check).isSelected = value
            findCachedView<ImageView>(R.id.device_check_none).isSelected = !value
        }

    /**
     * While attached, the view is held in ObjectCacheUtil. It is removed again on detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ObjectCacheUtil.addObject(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ObjectCacheUtil.removeObject(this)
    }

    /**
     * Marked as an EventBus subscriber on the main thread. The tag selects the handler, and events
     * with an empty params map are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: TaggedMap) {
        when (event.tag) {
            "updateInquiryAddress" -> {
                if (event.params.isNotEmpty()) {
                    // Changing the address clears any picked suppliers. The user must confirm
                    // first. The dialog's continue button runs onCancel, which resets the supplier
                    // state and then applies the address.
                    if (hasCheckedSupplier) {
                        showDialog(R.string.confirm_change_address, object : CancelCallback {
                            override fun onCancel() {
                                resetSupplierState()
                                onAddressEvent(event)
                            }
                        })
                    } else {
                        onAddressEvent(event)
                    }
                }
            }
            "selectedCustomStoreIds" -> {
                if (event.params.isNotEmpty()) {
                    // Rebuilt from the event's "stores" list. Entries that are not maps are
                    // skipped, and a storeId or storeName that is not a String keeps the bean's
                    // default.
                    specifiedSuppliers = ArrayList()
                    if (event.params["stores"] is List<*>) {
                        for (o in event.params["stores"] as List<*>)
                            if (o is Map<*, *>) {
                                val bean = CECInquirySpecifiedSupplierBean()
                                if (o["storeId"] is String) {
                                    bean.storeId = o["storeId"] as String
                                }
                                if (o["storeName"] is String) {
                                    bean.storeName = o["storeName"] as String
                                }
                                (specifiedSuppliers as ArrayList<CECInquirySpecifiedSupplierBean>).add(bean)
                            }
                    }
                    // Only a literal true enables skip-decode. A missing key or any other value
                    // turns it off.
                    skipDecode = event.params["skipDecodeIsSelected"] == true
                    val supplierCount = specifiedSuppliers?.size ?: 0
                    findCachedView<TextView>(R.id.select_supplier_info_count).text = "$supplierCount"
                    if (supplierCount > 0) {
                        findCachedView<CECInquiryCheckFeatureView>(R.id.select_supplier_card).setIsChecked(true)
                        hasCheckedSupplier = true
                        qualityLayout?.mHasCheckedSpecifiedSupplier = true
                        // Skipping decode forces manual handling. Example: three stores with
                        // skip-decode on turn the intelligent card off, and getInquiryExtData then
                        // reports MANHANDLER.
                        if (skipDecode && intelligentRecommendation) {
                            intelligentRecommendation = false
                            findCachedView<CECInquiryCheckFeatureView>(R.id.intelligent_recommendation_card).setIsChecked(false)
                        }
                        viewModel?.loadStoreWeekdays(specifiedSuppliers)
                        findCachedView<LinearLayout>(R.id.select_supplier_info).visibility = View.VISIBLE
                    } else {
                        findCachedView<CECInquiryCheckFeatureView>(R.id.select_supplier_card).setIsChecked(false)
                        findCachedView<CECInquiryCheckFeatureView>(R.id.intelligent_recommendation_card).setIsChecked(true)
                        hasCheckedSupplier = false
                        qualityLayout?.mHasCheckedSpecifiedSupplier = false
                        intelligentRecommendation = true
                        findCachedView<LinearLayout>(R.id.select_supplier_info).visibility = View.INVISIBLE
                    }
                    findCachedView<CECInquirySupplierInfoView>(R.id.select_supplier_info_window).visibility = View.GONE
                }
            }
            "singleQualities" -> {
                if (event.params.isNotEmpty()) {
                    handleSingleQualities(event.params)
                }
            }
        }
    }

    fun setInputData(inputData: JsonElement?) {}
    fun setInputCategory(categoryCodeList: List<CategoryCodeBean>) {
        inputCategories = categoryCodeList
    }
    fun getInputData(): JsonElement = buildInputData()
    /**
     * Builds the extra inquiry data. Example: two stores with intelligent recommendation on give
     * storeIds [id1, id2] and COMBINATIONHANDLER. No stores gives the string "[]" instead of an
     * array, plus SYSTEMHANDLER. Intelligent recommendation off always gives MANHANDLER.
     */
    fun getInquiryExtData(): JsonObject {
        return JsonObject().apply {
            val jsonArray = JsonArray()
            specifiedSuppliers?.forEach { jsonArray.add(it.storeId) }
            if (jsonArray.size() > 0) {
                add("storeIds", jsonArray)
            } else {
                addProperty("storeIds", "[]")
            }
            if (intelligentRecommendation) {
                if (jsonArray.size() > 0) {
                    addProperty("quotedType", "COMBINATIONHANDLER")
                } else {
                    addProperty("quotedType", "SYSTEMHANDLER")
                }
            } else {
                addProperty("quotedType", "MANHANDLER")
            }
            addProperty("userName", UserSession.getUserName())
        }
    }
    /**
     * Reflects the user's current card choice, not the server preset held in openInvoiceFlag.
     */
    fun getNeedInvoice(): String {
        return if (invoiceOpen) "YES" else "NO"
    }
    /**
     * Both getters return openInvoiceType, the value last set by the server info, the default
     * condition or setInvoiceCheckSelect.
     */
    fun getInvoiceCheck(): String? {
        return openInvoiceType
    }
    fun getInvoiceCheckSelect(): String? {
        return openInvoiceType
    }
    fun setInvoiceCheckSelect(invoice: String?) {
        openInvoiceType = invoice
    }

    /**
     * The layout is inflated into this view, so every later findCachedView call searches the
     * panel's own hierarchy.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_ec_inquiry_stock_up_requirements, this, true).apply {
            tipView = findViewById(R.id.inquiry_name_tip)
            anonymous = sharedPrefs.getBoolean("NAME_DEFAULT_SETTINGS", false)
            savedAnonymous = anonymous
            updateAnonymousView()
        }

        findCachedView<LinearLayout>(R.id.invoice_no_card).setOnClickListener(InvoiceNoClickListener())

        findCachedView<LinearLayout>(R.id.invoice_yes_card).setOnClickListener(InvoiceYesClickListener())

        findCachedView<TextView>(R.id.select_invoice_tip).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                (context as CECBaseActivity).showLoadingDefault()
                viewModel?.setOpenInvoice(invoiceOpen)
            }
        })

        // Starts with "no replacement" selected, so needReplacement reads false until the
        // default-replacement observer sets it.
        findCachedView<ImageView>(R.id.device_check_none).isSelected = true
        findCachedView<LinearLayout>(R.id.device_choose_none).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                // Tapping the option that is already selected does nothing, so the setter and its
                // default-link check do not run again.
                if (findCachedView<ImageView>(R.id.device_check_none).isSelected) {
                    return
                }
                needReplacement = false
            }
        })

        findCachedView<LinearLayout>(R.id.device_choose).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                if (findCachedView<ImageView>(R.id.device_check).isSelected) {
                    return
                }
                needReplacement = true
            }
        })

        // Saves the current replacement choice as the default. The replacement observer in
        // bindCarBrand hides the loading dialog and reports the result.
        findCachedView<TextView>(R.id.tv_un_replace).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                (context as CECBaseActivity).showLoadingDefault()
                viewModel?.updateDefaultReplacement(needReplacement)
            }
        })

        // Opens a cancelable bottom sheet that explains invoicing. Its close icon dismisses it.
        findCachedView<FlexboxLayout>(R.id.open_invoice_tip).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                BottomSheetDialog(context, R.style.bottomSheetDialogTheme).let { supplierChoiceInfoDialog ->
                    val contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_open_invoice_desc, null)
                    supplierChoiceInfoDialog.setContentView(contentView)
                    supplierChoiceInfoDialog.setCancelable(true)
                    supplierChoiceInfoDialog.show()
                    contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                        supplierChoiceInfoDialog.dismiss()
                    }
                }
            }
        })

        // 智能推荐报价卡片
        findCachedView<CECInquiryCheckFeatureView>(R.id.intelligent_recommendation_card)
            .setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(view: View) {
                    // Intelligent mode can only be turned off while suppliers are picked;
                    // otherwise the tap changes nothing. Turning it back on during skip-decode
                    // needs confirmation, because skipDecode is cleared with it.
                    if (intelligentRecommendation) {                        // 当前处于智能推荐模式
                        if (hasCheckedSupplier) {
                            intelligentRecommendation = false
                            findCachedView<CECInquiryCheckFeatureView>(R.id.intelligent_recommendation_card).setIsChecked(false)
                        }
                    } else  if (skipDecode) {// 当前处于跳过解码模式
                        showDialog(R.string.confirm_switch, R.string.confirm_switch_tips, R.string.continue_show, null, object : CancelCallback {
                            override fun onCancel() {
                                intelligentRecommendation = true
                                findCachedView<CECInquiryCheckFeatureView>(R.id.intelligent_recommendation_card) .setIsChecked(true)
                                skipDecode = false
                            }
                        })
                    } else {
                        intelligentRecommendation = true
                        findCachedView<CECInquiryCheckFeatureView>(R.id.intelligent_recommendation_card) .setIsChecked(true)
                    }
                }
            })

        // 指定供应商卡片
        findCachedView<CECInquiryCheckFeatureView>(R.id.select_supplier_card)
            .setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(view: View) {
                    // Checks run in order: an invalid address only toasts, and taps wait for the
                    // supplier lookup to finish. Only then does the choice between cancelling and
                    // reselecting suppliers apply.
                    if (addressInvalid) {
                        ToastUtil.showShortToast(context.resources.getString(R.string.tip_address_invalid))
                        return
                    }
                    if (!commonSupplierLoaded) return
                    // Only intelligent mode with suppliers already picked offers to cancel them.
                    // Manual mode always goes straight to reselecting.
                    if (intelligentRecommendation) {
                        if (hasCheckedSupplier) {
                            val confirmListener = object : ConfirmCallback {
                                override fun onConfirm() {
                                    findCachedView<CECInquiryCheckFeatureView>(R.id.select_supplier_card).setIsChecked(false)
                                    hasCheckedSupplier = false
                                    qualityLayout?.mHasCheckedSpecifiedSupplier = false
                                    specifiedSuppliers = ArrayList()
                                    findCachedView<LinearLayout>(R.id.select_supplier_info).visibility = View.INVISIBLE
                                    findCachedView<CECInquirySupplierInfoView>(R.id.select_supplier_info_window).visibility = View.GONE
                                }
                            }
                            val cancelListener = object : CancelCallback {
                                override fun onCancel() {
                                    if (!checkedQualityIdsFlag) {
                                        ToastUtil.showShortToast(context.resources.getString(R.string.tip_request_address_supplier))
                                        return
                                    }
                                    handleInvoiceSubmit()
                                }
                            }
                            // showDialog puts the second text on the negative button and fires
                            // confirmListener there, which clears the suppliers. The reselect text
                            // goes on the positive button and fires cancelListener, which reopens
                            // the picker.
                            showDialog(R.string.tip, R.string.cancel_specified_supplier, R.string.reselect, confirmListener, cancelListener)
                        } else {
                            if (!checkedQualityIdsFlag) {
                                ToastUtil.showShortToast(context.resources.getString(R.string.tip_request_address_supplier))
                                return
                            }
                            handleInvoiceSubmit()
                        }
                    } else {
                        if (!checkedQualityIdsFlag) {
                            ToastUtil.showShortToast(context.resources.getString(R.string.tip_request_address_supplier))
                            return
                        }
                        handleInvoiceSubmit()
                    }
                }
            })

        // Tapping the supplier count row reopens the picker under the same load and quality checks
        // as the card.
        findCachedView<LinearLayout>(R.id.select_supplier_info).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                if (!commonSupplierLoaded) return
                if (!checkedQualityIdsFlag) {
                    ToastUtil.showShortToast(context.resources.getString(R.string.tip_request_address_supplier))
                    return
                }
                handleInvoiceSubmit()
            }
        })

        findCachedView<ConstraintLayout>(R.id.anonymous).apply {
            setOnClickListener(object : ViewClickListener() {
                override fun onViewClick(view: View) {
                    // Each tap flips anonymity. The save tip appears only while the new value
                    // differs from the stored default.
                    anonymous = !anonymous
                    updateAnonymousView()
                    if (savedAnonymous == anonymous) {
                        tipView?.visibility = View.GONE
                    } else {
                        tipView?.visibility = View.VISIBLE
                    }
                }
            })
        }

        // 保存匿名默认设置
        tipView?.setOnClickListener {
            // Persists the current toggle as the default with apply(), so the write is
            // asynchronous. The tip hides because the saved value and the toggle now match.
            tipView?.visibility = View.GONE
            ToastUtil.showShortToast(context.resources.getString(R.string.save_default_anonymous_success))
            val editor = sharedPrefs.edit()
            editor.putBoolean("NAME_DEFAULT_SETTINGS", anonymous)
            editor.apply()
            savedAnonymous = anonymous
        }

        // Opens the address list screen. The chosen address comes back as an
        // "updateInquiryAddress" event.
        findCachedView<ConstraintLayout>(R.id.layout_address).setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(view: View) {
                openAddressList()
            }
        })

        // 初始化地址
        UserSession.getUserInfo()?.let {
            // Seeds requestInfo with the user's profile geo ids. invoiceOpen is still false here,
            // so invoiceType starts as "NO". Without user info, an address error is posted with
            // its dialog flag set.
            requestInfo.provinceGeoId = it.provinceGeoId ?: ""
            requestInfo.cityGeoId = it.cityGeoId ?: ""
            requestInfo.countyGeoId = it.countyGeoId ?: ""
            requestInfo.invoiceType = if (invoiceOpen) "YES" else "NO"
            refreshInvoice()
        } ?: showAddressError(true)
    }

    /**
     * Builds the inquiry publish body from the car brand, user session, quality choice, invoice
     * and replacement choices, and the address map. Fixed values mark it as an unquoted
     * distribution inquiry.
     */
    fun buildInputData(): JsonObject {
        return JsonObject().apply {
            addProperty("source", "ANDROID")
            val carBrandName = carBrandRecord?.brandName ?: ""
            addProperty("carBrandId", carBrandRecord?.brandId)
            addProperty("carBrandName", carBrandName)
            addProperty("garageCompanyId", UserSession.getGarageCompanyId())
            addProperty("garageCompanyName", UserSession.getUserInfo()!!.companyName)
            addProperty("corporateId", UserSession.getUserInfo()!!.userParentId)
            addProperty("corporateName", UserSession.getUserInfo()!!.userParentName)
            addProperty("createdName", UserSession.getUserName())
            addProperty("inquiryType", "DISTRIBUTION_INQUIRY")
            addProperty("statusId", "UNQUOTE")
            add("qualities", getCheckedQualityJsonArray())
            addProperty("isAnonymous", if (anonymous) "1" else "0")
            addProperty("invoiceType", invoiceType)
            addProperty("isInquiryDecoded", 0)
            addProperty("openInvoiceType", if (invoiceOpen) "YES" else "NO")
            // The per-item invoice requirement is only sent when an invoice is wanted; otherwise
            // it is always 0.
            if (invoiceOpen) {
                addProperty("isRequireItemInvoice", if (requestInfo.isIsRequireItemInvoice) 1 else 0)
            } else {
                addProperty("isRequireItemInvoice", 0)
            }
            // The field is a negation: needReplacement true sends "N", false sends "Y".
            addProperty("noReplacement", if(needReplacement) "N" else "Y")
            addProperty("itemsNum", 0)
            addProperty("isSkipDecode", skipDecode)
            // Four geo keys are renamed to the geo-prefixed names; every other address entry, such
            // as contactName or addressId, is copied under its own key as a string.
            addressParams.forEach {
                when (it.key) {
                    "provinceGeoId" -> addProperty("geoProvinceId", it.value.toString())
                    "provinceGeoName" -> addProperty("geoProvinceName", it.value.toString())
                    "cityGeoId" -> addProperty("geoCityId", it.value.toString())
                    "cityGeoName" -> addProperty("geoCityName", it.value.toString())
                    else -> addProperty(it.key, it.value.toString())
                }
            }
            // Feature layouts send either the whole-quote quality params or the single-quality
            // list, depending on the layout's mode.
            if (useFeatureLayout) {
                if (qualityLayout?.isWholeQuote == true) {
                    add("checkedQuality",
                        InquiryMapper.buildQualityParams(
                            qualityLayout?.checkedQualityIds,
                            qualityLayout?.mDefaultQualities),
                    )
                } else {
                    add("checkedSingleQualityList",
                        InquiryMapper.buildQualityList(qualities))
                }
            }
        }
    }

    /**
     * Lists the ids of checked qualities. It returns an empty array for a feature layout that is
     * not in whole-quote mode, because single picks are then sent as checkedSingleQualityList.
     */
    private fun getCheckedQualityJsonArray(): JsonArray {
        val jsonArray = JsonArray()
        // Example: a feature layout with isWholeQuote false gives []. Any other layout with two
        // checked beans gives those two ids.
        if (useFeatureLayout && qualityLayout != null && !qualityLayout?.isWholeQuote!!) {
            return jsonArray
        }
        qualityLayout?.mQualityList?.forEach { bean ->
            if (bean.checked == true) {
                JsonObject().apply {
                    addProperty("qualityId", bean.qualityId)
                }
                jsonArray.add(bean.qualityId)
            }
        }
        return jsonArray
    }

    /**
     * Quality ids for supplier lookups. A feature layout always sends the same five ids; otherwise
     * only the checked ones are sent, so no layout gives an empty array.
     */
    private fun getQualityIdArray(): JsonArray {
        return JsonArray().also {
            if (useFeatureLayout) {
                it.add("ORIGINAL_BRAND")
                it.add("BRAND")
                it.add("ORIGINAL_OTHERS")
                it.add("SECOND_HAND")
                it.add("OTHER_BRAND")
            } else {
                qualityLayout?.mQualityList?.forEach { bean ->
                    if (bean.checked == true) {
                        it.add(bean.qualityId)
                    }
                }
            }
        }
    }

    /**
     * Fallback quality list of five beans, in which every entry except SECOND_HAND starts checked.
     */
    private fun getDeadInquiryQualityList(): List<CECInquiryQualityBean> {
        val list = mutableListOf<CECInquiryQualityBean>()
        CECInquiryQualityBean().apply {
            checked = true
            qualityId = "ORIGINAL_BRAND"
            qualityName = "原厂"
        }.let {
            list.add(it)
        }

        CECInquiryQualityBean().apply {
            checked = true
            qualityId = "ORIGINAL_OTHERS"
            qualityName = "原厂再制造"
        }.let {
            list.add(it)
        }

        CECInquiryQualityBean().apply {
            checked = true
            qualityId = "BRAND"
            qualityName = "品牌"
        }.let {
            list.add(it)
        }

        CECInquiryQualityBean().apply {
            checked = false
            qualityId = "SECOND_HAND"
            qualityName = "拆车件"
        }.let {
            list.add(it)
        }

        CECInquiryQualityBean().apply {
            checked = true
            qualityId = "OTHER_BRAND"
            qualityName = "其他"
        }.let {
            list.add(it)
        }
        return list
    }

    /**
     * Reads a quality list stored as JSON under "ec_inquiry_data"/"inquiry_quality_list" and
     * parses it with Gson. An empty or missing value falls back to the default list above.
     */
    private fun getInquiryQualityListFromLocal(): List<CECInquiryQualityBean> {
        val qualityList = PrefsHelper.getString(
            "ec_inquiry_data", "inquiry_quality_list", ""
        )
        return if (!TextUtils.isEmpty(qualityList)) {
            val type = object : TypeToken<List<CECInquiryQualityBean>>() {}.type
            Gson().fromJson<List<CECInquiryQualityBean>>(qualityList, type)
        } else {
            getDeadInquiryQualityList()
        }
    }

    /**
     * The supplier lookup needs a full province-to-village address. Without one, the view only
     * marks the lookup finished so supplier taps are no longer blocked. With one, hidden suppliers
     * or an invalid address also skip the request, and commonSupplierLoaded stays false.
     */
    private fun getSpecifiedSupplier() {
        if (canRequestSpecifiedSupplier()) {
            if (!showSuppliers) {
                return
            }
            if (addressInvalid) {
                return
            }
            viewModel?.loadSupplier(buildRequestParams(false))
        } else {
            commonSupplierLoaded = true
        }
    }

    /**
     * Store ids of the current picks, in list order. With no picks the array is empty.
     */
    private fun getStoreIds(): JsonArray {
        return JsonArray().also {
            specifiedSuppliers?.forEach { supplier ->
                it.add(supplier.storeId)
            }
        }
    }

    /**
     * Replaces any earlier picks with the server's common suppliers and marks them as selected. An
     * empty result hides the count row but leaves hasCheckedSupplier unchanged.
     */
    private fun setCommonSuppliers(bean: CECCommonSupplierResponseBean) {
        val commonSuppliers = bean.getCommonSuppliers()
        specifiedSuppliers = ArrayList()

        if (commonSuppliers == null || commonSuppliers.isEmpty()) {
            findCachedView<LinearLayout>(R.id.select_supplier_info).visibility = View.INVISIBLE
        } else {
            findCachedView<LinearLayout>(R.id.select_supplier_info).visibility = View.VISIBLE
            findCachedView<TextView>(R.id.select_supplier_info_count).text =
                "${commonSuppliers.size}"
            hasCheckedSupplier = true
            qualityLayout?.mHasCheckedSpecifiedSupplier = true
            findCachedView<CECInquiryCheckFeatureView>(R.id.select_supplier_card).setIsChecked(true)
            for (supplier in commonSuppliers) {
                CECInquirySpecifiedSupplierBean().apply {
                    storeId = supplier.getStoreId()
                    storeName = supplier.getStoreName()
                }.let {
                    (specifiedSuppliers as ArrayList<CECInquirySpecifiedSupplierBean>).add(it)
                }
            }
        }

        // Each resting supplier becomes one line of store name plus next working day, formatted as
        // month and day. A null list clears the info window text.
        val restSuppliers = bean.getRestSuppliers()
        val list = mutableListOf<String>()
        if (restSuppliers != null) {
            for (supplierBean in restSuppliers) {
                val showDate = TimeUtils.formatTimestamp(supplierBean.getNextWeekday(), "MM月dd日")
                //店名 + 休息到下个工作日日期
                val info = String.format(resources.getString(R.string.rest_supplier_info),
                    supplierBean.getStoreName(),
                    showDate)
                list.add(info)
            }
        }
        setSupplierWindowInfo(list)
    }

    /**
     * Applies the server's invoice defaults. openInvoiceType of "YES" or "NO" selects the matching
     * card and sets the preset. An empty value falls back to the locally saved choice. Any other
     * value just shows the select-invoice tip.
     */
    private fun setInvoiceInfo(bean: CECInquiryInvoiceInfoResponseBean) {
        requestInfo.setIsRequireItemInvoice(bean.isRequireItemInvoice)
        requestInfo.invoiceType = bean.openInvoiceType
        invoiceInfoLoaded = true
        invoiceType = bean.invoiceType
        openInvoiceType = bean.openInvoiceType
        // Both the user choice and the server preset follow the server here, so the select-invoice
        // tip has no reason to show.
        if ("YES" == bean.openInvoiceType) {
            invoiceOpen = true
            openInvoiceFlag = true
            findCachedView<ImageView>(R.id.invoice_no_check).setImageResource(R.drawable.spo_card_unselected)
            findCachedView<ImageView>(R.id.invoice_yes_check).setImageResource(R.drawable.spo_card_selected)
        } else if ("NO" == bean.openInvoiceType) {
            invoiceOpen = false
            openInvoiceFlag = false
            findCachedView<ImageView>(R.id.invoice_no_check).setImageResource(R.drawable.spo_card_selected)
            findCachedView<ImageView>(R.id.invoice_yes_check).setImageResource(R.drawable.spo_card_unselected)
        } else if (TextUtils.isEmpty(bean.openInvoiceType)) {
            // With no server value, a locally saved "YES" or "NO" restores the card choice; with
            // nothing saved, neither card is selected. In both cases the preset becomes false.
            val needInvoiceFromLocal = PrefsHelper.getString(
                "ec_stock_up", "NeedInvoice", "")
            if (!TextUtils.isEmpty(needInvoiceFromLocal)) {
                if ("YES" == needInvoiceFromLocal) {
                    invoiceOpen = true
                    findCachedView<ImageView>(R.id.invoice_no_check).setImageResource(R.drawable.spo_card_unselected)
                    findCachedView<ImageView>(R.id.invoice_yes_check).setImageResource(R.drawable.spo_card_selected)
                } else if ("NO" == needInvoiceFromLocal) {
                    invoiceOpen = false
                    findCachedView<ImageView>(R.id.invoice_no_check).setImageResource(R.drawable.spo_card_selected)
                    findCachedView<ImageView>(R.id.invoice_yes_check).setImageResource(R.drawable.spo_card_unselected)
                }
            } else {
                findCachedView<ImageView>(R.id.invoice_no_check).setImageResource(R.drawable.spo_card_unselected)
                findCachedView<ImageView>(R.id.invoice_yes_check).setImageResource(R.drawable.spo_card_unselected)
            }
            openInvoiceFlag = false
        } else {
            findCachedView<TextView>(R.id.select_invoice_tip).visibility = View.VISIBLE
        }
        // Hiding the supplier section also sets showSuppliers, which stops later supplier lookups
        // and results.
        if (!bean.isShowSuppliers) {
            showSuppliers = false
            findCachedView<ConstraintLayout>(R.id.mLayoutSelectSupplier).visibility = View.GONE
            return
        }
    }

    /**
     * Lists the picked stores that are not open today. A null or empty stores list returns early
     * and leaves the previous window text unchanged.
     */
    private fun setRestStoreInfo(bean: CECStoreWeekdayResponseBean) {
        val stores = bean.getStores()
        if (stores == null || stores.isEmpty()) {
            return
        }
        val list = mutableListOf<String>()
        for (store in stores) {
            // Stores open today are skipped. If every store is open, the window gets an empty
            // list.
            if (!store.isTodayIsWeekday) {
                val showDate = TimeUtils.formatTimestamp(store.nextWeekday.toString(), "MM月dd日")
                //店名 + 休息到下个工作日日期
                val info = String.format(resources.getString(R.string.rest_supplier_info),
                    store.storeName,
                    showDate)
                list.add(info)
            }
        }
        setSupplierWindowInfo(list)
    }

    //如果店铺休息，提示window的文本
    private fun setSupplierWindowInfo(list: List<String>) {
        findCachedView<CECInquirySupplierInfoView>(R.id.select_supplier_info_window).setSupplierInfo(list)
    }

    /**
     * Shows the on icon and the description only while anonymous is true. INVISIBLE keeps the
     * description's space reserved.
     */
    fun updateAnonymousView() {
        if (anonymous) {
            findCachedView<ImageView>(R.id.anonymous_switch).setImageResource(R.drawable.icon_toggle_on)
            findCachedView<TextView>(R.id.anonymous_desc).visibility = View.VISIBLE
        } else {
            findCachedView<ImageView>(R.id.anonymous_switch).setImageResource(R.drawable.icon_toggle_off)
            findCachedView<TextView>(R.id.anonymous_desc).visibility = View.INVISIBLE
        }
    }

    /**
     * Returns to intelligent recommendation with no suppliers and skip-decode off, and updates
     * both cards and the quality layout flag. The address, invoice and supplier confirmation
     * dialogs call this before applying their change.
     */
    fun resetSupplierState() {
        specifiedSuppliers = emptyList()
        findCachedView<LinearLayout>(R.id.select_supplier_info).visibility = View.INVISIBLE
        findCachedView<CECInquirySupplierInfoView>(R.id.select_supplier_info_window).visibility = View.GONE
        hasCheckedSupplier = false
        qualityLayout?.mHasCheckedSpecifiedSupplier = false
        skipDecode = false
        intelligentRecommendation = true

        findCachedView<CECInquiryCheckFeatureView>(R.id.select_supplier_card).setIsChecked(false)
        findCachedView<CECInquiryCheckFeatureView>(R.id.intelligent_recommendation_card).setIsChecked(true)
    }

    /**
     * Pushes the car brand, input categories and current single qualities into the quality layout
     * as a DISTRIBUTION_INQUIRY bean. Null lists become empty lists. It does nothing until
     * initQualityLayout has created the layout.
     */
    fun refreshQualityData() {
        with(InquiryBean()) {
            setCarBrandId(carBrandRecord?.brandId)
            setLocationId(carBrandRecord?.locationId)
            setCategoryCodeList(inputCategories ?: ArrayList())
            setQualities(this@CECStockUpRequirementsView.qualities ?: ArrayList())
            setInquiryType("DISTRIBUTION_INQUIRY")
            qualityLayout?.setQualityData(this)
        }
    }

    /**
     * Only a List value replaces qualities. The unchecked cast accepts any element type, and
     * refreshQualityData then passes the list on.
     */
    fun handleSingleQualities(map: Map<*, *>) {
        val value = map["qualities"]
        if (value is List<*>)  {
            qualities = value as List<SingleQuality>
            refreshQualityData()
        }
    }

    /**
     * Posts one verdict on dataComplete. No invoice info anywhere gives the invoice prompt. No
     * checked quality gives the supplier hint. An invalid address gives an error without the
     * dialog flag. An incomplete address gives one with it. Otherwise it posts success.
     */
    fun refreshInvoice() {
        val needInvoiceFromLocal = PrefsHelper.getString(
            "ec_stock_up", "NeedInvoice", "")
        if (TextUtils.isEmpty(openInvoiceType) &&
            TextUtils.isEmpty(requestInfo.invoiceType) &&
            TextUtils.isEmpty(needInvoiceFromLocal)
        ) {
            showNoInvoiceNotice()
            return
        }
        // The invoice check comes first. Example: openInvoiceType, requestInfo.invoiceType and the
        // saved NeedInvoice all empty posts the invoice prompt even when the address is bad.
        if (checkedQualityIdsFlag) {
            if (addressInvalid) {
                showAddressError(false)
                return
            }
            if (addressComplete) {
                showSuccessNotice()
            } else {
                showAddressError(true)
            }
        } else {
            showSupplierNotice()
        }
    }

    /**
     * When an invoice is wanted but its details have not loaded, they are fetched first, and
     * invoiceInfoObserver opens the picker once they arrive. Otherwise the picker opens at once.
     */
    fun handleInvoiceSubmit() {
        if (!invoiceInfoLoaded && invoiceOpen) {
            (context as CECBaseActivity).showLoadingDefault()
            viewModel?.loadInvoiceInfo()
        } else {
            openAssignStores()
        }
    }

    /**
     * Builds the supplier-lookup body from the brand id, address geo ids, invoice choice and
     * quality ids. Absent entries become empty strings.
     */
    fun buildRequestParams(isFindCommonSupplier: Boolean): JsonObject {
        val params = JsonObject()

        var tempCarBrandId = ""
        if (!TextUtils.isEmpty(requestInfo.brandId)) {
            tempCarBrandId = requestInfo.brandId.toString()
        }
        params.addProperty("carBrandId", tempCarBrandId)

        // The flag is inverted: getSpecifiedSupplier passes false, which adds
        // isFindCommonSupplier=true. openAssignStores passes true, which leaves the key out.
        if (!isFindCommonSupplier) {
            params.addProperty("isFindCommonSupplier", true)
        }

        var tempCountyGeoId = ""
        if (addressParams["countyGeoId"] != null) {
            tempCountyGeoId = addressParams["countyGeoId"] as String
        }
        params.addProperty("countyGeoId", tempCountyGeoId)

        var tempCityGeoId = ""
        if (addressParams["cityGeoId"] != null) {
            tempCityGeoId = addressParams["cityGeoId"] as String
        }
        params.addProperty("geoCityId", tempCityGeoId)

        var tempProvinceGeoId = ""
        if (addressParams["provinceGeoId"] != null) {
            tempProvinceGeoId = addressParams["provinceGeoId"] as String
        }
        params.addProperty("geoProvinceId", tempProvinceGeoId)
        params.addProperty("inquiryType", "COMMON_INQUIRY")
        // The invoice type and per-item requirement only carry real values when an invoice is
        // wanted. Example: invoiceOpen false sends "", isOpenInvoice false and
        // isRequireItemInvoice false.
        var tempInvoiceType = ""
        if (invoiceOpen) {
            tempInvoiceType = invoiceType ?: ""
        }
        params.addProperty("invoiceType", tempInvoiceType)
        params.addProperty("isOpenInvoice", invoiceOpen)
        if (invoiceOpen) {
            params.addProperty("isRequireItemInvoice", requestInfo.isIsRequireItemInvoice)
        } else {
            params.addProperty("isRequireItemInvoice", false)
        }

        params.add("qualities", getQualityIdArray())
        // Added only when the village id is a String. The detail observer stores "" rather than
        // null, so the key can be present but empty.
        if (addressParams["villageGeoId"] is String) {
            params.addProperty("villageGeoId", addressParams["villageGeoId"] as String)
        }
        return params
    }

    //收货地址的省市区及乡镇信息是否完整
    fun canRequestSpecifiedSupplier(): Boolean {
        // True only when all six province, city and county fields and both village fields are
        // non-empty.
        var hasData = false
        if (isAddressComplete() && isVillageComplete()) {
            hasData = true
        }
        return hasData
    }

    fun isAddressComplete(): Boolean {
        // A missing key counts as empty, as does a key stored as an empty string. The default
        // address observer stores "" for absent fields.
        if (addressParams["provinceGeoId"]?.toString().isNullOrEmpty()) {
            return false
        }
        if (addressParams["countyGeoId"]?.toString().isNullOrEmpty()) {
            return false
        }
        if (addressParams["cityGeoId"]?.toString().isNullOrEmpty()) {
            return false
        }

        // The names are checked as well as the ids, so an address with ids but blank names still
        // counts as incomplete.
        if (addressParams["provinceGeoName"]?.toString().isNullOrEmpty()) {
            return false
        }
        if (addressParams["countyGeoName"]?.toString().isNullOrEmpty()) {
            return false
        }
        if (addressParams["cityGeoName"]?.toString().isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * Both the village name and id must be non-empty strings. Their absence blocks the supplier
     * lookup but not refreshInvoice's success.
     */
    fun isVillageComplete(): Boolean {
        if (addressParams["villageGeoName"]?.toString().isNullOrEmpty()) {
            return false
        }
        if (addressParams["villageGeoId"]?.toString().isNullOrEmpty()) {
            return false
        }
        return true
    }

    /**
     * In whole-quote mode, true once any layout quality is checked. Otherwise, including before a
     * layout exists, it depends only on the single-quality list being non-empty.
     */
    val checkedQualityIdsFlag: Boolean
        get() {
            if (qualityLayout?.isWholeQuote == true) {
                qualityLayout?.mQualityList?.forEach { bean ->
                    if (bean.checked == true) {
                        return true
                    }
                }
            } else {
                val size = qualities?.size ?: 0
                if (size > 0) {
                    return true
                }
            }
            return false
        }

    /**
     * Called from the sheet observer. A feature sheet builds CECQualityFeatureLayout and sets
     * useFeatureLayout, which changes the quality JSON produced elsewhere. Each call adds another
     * layout to the container.
     */
    fun initQualityLayout(useFeatureLayout: Boolean) {
        if (useFeatureLayout) {
            this@CECStockUpRequirementsView.useFeatureLayout = true
            qualityLayout = CECQualityFeatureLayout(context)
        } else {
            qualityLayout =  CECQualityLayout(context)
        }
        findCachedView<LinearLayout>(R.id.inquiry_quality_layout).addView(qualityLayout)
        // The layout receives the invoice-request flag as it stands now. A later first invoice
        // emission does not update it.
        qualityLayout?.mHasEverRequestInvoiceInfo = requestedInvoiceInfo
        viewModel?.let { qualityLayout?.setQualityModel(it) }
        refreshQualityData()
        qualityLayout?.let { quality ->
            quality.initView()
            quality.bindSubmitListener()
            // Quality changes re-run the completeness check. An empty selection posts the supplier
            // hint, the primary action resets suppliers, and the invoice-info hook triggers the
            // supplier lookup.
            quality.setOnQualityChangedListener {
                refreshInvoice()
            }
            quality.setOnEmptyListener {
                showSupplierNotice()
            }
            quality.setOnPrimaryClickListener {
                resetSupplierState()
            }
            quality.setOnInvoiceInfoListener {
                getSpecifiedSupplier()
            }
            quality.setOnRequestListener {
                SensorsInquiryTracker.trackInquiryTypeEvent("InquirySingleQualityClicked", "DISTRIBUTION_INQUIRY")
            }
        }
    }

    /**
     * 跳转指定供应商页面
     */
    fun openAssignStores() {
        // Passes buildRequestParams(true), so the lookup body sent to the store screen has no
        // isFindCommonSupplier key. The current store ids and mode flags let that screen restore
        // the selection.
        val params = JsonObject().apply {
            addProperty("fromScreen", "InquiryNativeScreen")
            add("request", buildRequestParams(true))
            add("storeIds", getStoreIds())
            addProperty("skipDecodeIsSelected", skipDecode)
            addProperty("isIntelligentRecommendation", intelligentRecommendation)
            addProperty("isAccidentCar", accidentCar)
            addProperty("isStockQuote", true)
        }
        RouteNavigator.performRnRoute("AssignCustomStores", params.toString(), false)
    }

    /**
     * supplierNumber lets the address screen know whether suppliers are picked; it is 0 when the
     * list is null.
     */
    fun openAddressList() {
        val params = JsonObject().apply {
            addProperty("fromScreen", "InquiryNativeScreen")
            addProperty("addressId", addressId)
            addProperty("supplierNumber", specifiedSuppliers?.size ?: 0)
        }
        RouteNavigator.performRnRoute("AddressList", params.toString(), false)
    }

    /**
     * postValue lets callers run off the main thread. If several values are posted before the main
     * thread runs, observers see only the last one.
     */
    fun showAddressError(addressErrorDialogFlag: Boolean) {
        dataComplete.postValue(OptionItem(false,
                                                     context.resources.getString(R.string.tip_address_invalid), addressErrorDialogFlag)
        )
    }

    fun showSuccessNotice() {
        dataComplete.postValue(OptionItem(true, ""))
    }

    fun showNoInvoiceNotice() {
        dataComplete.postValue(OptionItem(false, context.resources.getString(R.string.tip_select_invoice))
        )
    }

    fun showSupplierNotice() {
        dataComplete.postValue(OptionItem(false, context.resources.getString(R.string.tip_request_address_supplier))
        )
    }

    /**
     * Replaces the whole address map with the event's params; keys missing from the event are
     * dropped. isComplete and isAccurate only count when they are Booleans; anything else is
     * treated as false.
     */
    fun onAddressEvent(event: TaggedMap) {
        addressParams = event.params as HashMap<String, Any>
        var isComplete = false
        if (addressParams["isComplete"] is Boolean) {
            isComplete = addressParams["isComplete"] as Boolean
        }
        var isAccurate = false
        if (addressParams["isAccurate"] is Boolean) {
            isAccurate = addressParams["isAccurate"] as Boolean
        }
        val contactName = addressParams["contactName"]?.toString()
        val contactNumber = addressParams["contactNumber"]?.toString()
        val actualAddress = addressParams["actualAddress"]?.toString()
        setAddressInfo(contactName, contactNumber, actualAddress, isComplete, isAccurate)
        // toString on a missing addressId yields the text "null", which later goes to the address
        // list screen.
        addressId = addressParams["addressId"].toString()
        refreshInvoice()
    }

    /**
     * Also clears addressInvalid, since a shown address is now present. addressComplete treats a
     * null isComplete as incomplete.
     */
    fun setAddressInfo(name: String?,
        contractNumber: String?,
        address: String?,
        isComplete: Boolean?,
        isAccurate: Boolean?
    ) {
        addressComplete = isComplete ?: false
        addressInvalid = false
        findCachedView<TextView>(R.id.txt_phone).text = "$name    $contractNumber"
        findCachedView<TextView>(R.id.txt_address).text = address
        // Only an explicit false shows the check-address tip. Example: isComplete null with
        // isAccurate true hides the tip, yet addressComplete becomes false.
        if (isComplete == false || isAccurate == false) {
            findCachedView<FlexboxLayout>(R.id.tipAddress).visibility = View.VISIBLE
            findCachedView<TextView>(R.id.tip).text = resources.getString(R.string.pls_check_address)
        } else {
            findCachedView<FlexboxLayout>(R.id.tipAddress).visibility = View.GONE
        }
    }

    /**
     * Despite its name, CancelCallback is the action bound to the dialog's positive button in
     * showDialog.
     */
    interface CancelCallback {
        fun onCancel()
    }

    interface ConfirmCallback {
        fun onConfirm()
    }

    fun showDialog(title: Int, cancelCallback: CancelCallback?) {
        showDialog(title, R.string.cancel, R.string.continue_show, null, cancelCallback)
    }

    /**
     * sureText labels the negative button, which fires listener. cancelText labels the positive
     * button, which fires cancelListener. Both dismiss first. The two-argument overload leaves the
     * cancel label without an action.
     */
    fun showDialog(title : Int, sureText : Int, cancelText : Int, listener: ConfirmCallback?, cancelListener: CancelCallback?) {
        DialogBuilder(context)
            .apply {
                setTitle(title)
                setCancelable(true)
                setMaxLines(2)
                // The dialog is dismissed before the callback runs, so a callback that shows
                // another dialog does not stack on top of this one.
                setNegativeButton(sureText) { dialog, _ ->
                    dialog.dismiss()
                    listener?.onConfirm()
                }
                setPositiveButton(cancelText) { dialog, _ ->
                    dialog.dismiss()
                    cancelListener?.onCancel()
                }
            }.create()
        .show()
    }

    /**
     * The brand is updated on every call, but observers and initial loads are set up only on the
     * first. A repeated call therefore does not duplicate LiveData subscriptions.
     */
    fun bindCarBrand(inquiryVm: InquiryPublishViewModel, carBrandBean: CECPartsNumRecord) {
        carBrandRecord = carBrandBean
        requestInfo.brandId = carBrandBean.brandId
        if (viewModel != null) {
            return
        }
        viewModel = inquiryVm
        inquiryVm.searchSpec("GARAGE_INQUIRY_REPLACEMENT")
        // Every observer uses the host context as its LifecycleOwner, so the context must be both
        // a LifecycleOwner and a CECBaseActivity.
        inquiryVm.getInvoiceInfoLiveData().observe(context as LifecycleOwner, invoiceInfoObserver)

        // Any emission, null included, unblocks the supplier taps. Suppliers are applied only when
        // the result is non-null and supplier display is enabled.
        inquiryVm.getSupplierLiveData().observe(context as LifecycleOwner) { commonSuppliersBean ->
            commonSupplierLoaded = true
            commonSuppliersBean?.takeIf { showSuppliers }?.let { setCommonSuppliers(it) }
        }

        inquiryVm.getStoreWeekdayLiveData().observe(context as LifecycleOwner) { bean ->
            bean?.let { setRestStoreInfo(it) }
        }

        // Hides the loading dialog shown by the select-invoice tip and applies the returned
        // default invoice condition.
        inquiryVm.getSecondConditionLiveData().observe(context as LifecycleOwner) {
            (context as CECBaseActivity).hideLoading()
            it?.let { defaultCondition ->
                applyDefaultCondition(defaultCondition)
            }
        }

        // The replacement, spec and sheet observers and loadDefaultReplacement are skipped when
        // the context is not a LifecycleOwner.
        if (context is LifecycleOwner) {
            val lifecycleOwner = context as LifecycleOwner
            inquiryVm.getDefaultReplacementLiveData()?.observe(lifecycleOwner) { defaultReplacement ->
                if (defaultReplacement != null) {
                    needReplacement = defaultReplacement.isNeedReplacement
                }
            }
            inquiryVm.loadDefaultReplacement()
            // After a successful save, the current choice is written back as the default. The
            // default observer then re-applies it, so the save link hides because the choice now
            // equals the default.
            inquiryVm.getReplacementLiveData()?.observe(lifecycleOwner) {
                (context as CECBaseActivity).hideLoading()
                if (it.isSuccess) {
                    val cecInquiryDefaultReplacementResponse = CECInquiryDefaultReplacementResponse().apply {
                        setNeedReplacement(needReplacement)
                    }
                    inquiryVm.getDefaultReplacementLiveData()?.setValue(cecInquiryDefaultReplacementResponse)
                    ToastUtil.showShortToast(resources.getString(R.string.set_default_replacement_success))
                } else {
                    ToastUtil.showShortToast(resources.getString(R.string.set_default_replacement_fail))
                }
            }

            // Shows the banner only when the spec result reports a pilot area.
            inquiryVm.getSpecLiveData()?.observe(lifecycleOwner) {
                 findCachedView<FlexboxLayout>(R.id.banner_view).visibility = if (it.isPilotArea()) View.VISIBLE else View.GONE
            }
            // The quality layout is created from the sheet result. A null sheet counts as
            // non-feature.
            inquiryVm.getSheetLiveData().observe(lifecycleOwner) {
                initQualityLayout(it != null && it.isFeature())
            }
        }
        // The sheet load creates the quality layout, the invoice-info load feeds
        // invoiceInfoObserver's first branch, and the detail load fills the default address.
        inquiryVm.loadSheet()
        inquiryVm.loadInvoiceInfo()
        inquiryVm.loadDetail()
        // An accident car is one whose parts data has images. It cannot keep skip-decode on.
        InquiryServiceDelegate.getInstance().getAccidentPartsData()?.observe(context as LifecycleOwner) {
            accidentCar = !(it == null || it.imageList.isEmpty())
            if (accidentCar) {
                skipDecode = false
            }
        }

        // A detail with an id fills addressParams with "" for each absent text field and shows it.
        // Without an id the address is marked invalid. Either way the view model is told the
        // address changed.
        inquiryVm.getDetailLiveData().observe(context as LifecycleOwner) {
            if (it != null && it.getId() != null) {
                addressParams["contactName"] = it.getReceiverName() ?: ""
                addressParams["contactNumber"] = it.getContactTell() ?: ""
                addressParams["actualAddress"] = it.getActualAddress() ?: ""
                addressParams["addressId"] = it.getId() ?: ""
                addressParams["provinceGeoId"] = it.getProvinceGeoId() ?: ""
                addressParams["countyGeoId"] = it.getCountyGeoId() ?: ""
                addressParams["cityGeoId"] = it.getCityGeoId() ?: ""
                addressParams["villageGeoId"] = it.getVillageGeoId() ?: ""
                addressParams["provinceGeoName"] = it.getProvinceGeoName() ?: ""
                addressParams["countyGeoName"] = it.getCountyGeoName() ?: ""
                addressParams["cityGeoName"] = it.getCityGeoName() ?: ""
                addressParams["villageGeoName"] = it.getVillageGeoName() ?: ""
                // Longitude and latitude are stored as returned, without a default, and
                // buildInputData later copies them as strings.
                addressParams["longitude"] = it.getLongitude()
                addressParams["latitude"] = it.getLatitude()

                addressId = it.getId() ?: ""
                setAddressInfo(it.getReceiverName(), it.getContactTell(), it.getActualAddress(), it.isComplete(), it.isAccurate())
            } else {
                // An invalid address blocks the supplier card, and refreshInvoice posts an error
                // without the dialog flag.
                addressInvalid = true
                findCachedView<TextView>(R.id.tip).text = context.resources.getString(R.string.select_address)
            }
            inquiryVm.onAddressChanged()
        }
    }

    /**
     * A failed response changes nothing. A successful one sets the choice, the preset and both
     * invoice type fields to the same YES or NO value, so the select-invoice tip hides.
     */
    fun applyDefaultCondition(response: CECInquirySetDefaultConditionResponse) {
        if (response.isSuccess()) {
            if (response.isOpenInvoice()) {
                invoiceOpen = true
                openInvoiceFlag = true
                requestInfo.invoiceType = "YES"
                openInvoiceType = "YES"
                findCachedView<ImageView>(R.id.invoice_yes_check).setImageResource(R.drawable.spo_card_selected)
                findCachedView<ImageView>(R.id.invoice_no_check).setImageResource(R.drawable.spo_card_unselected)
            } else {
                invoiceOpen = false
                openInvoiceFlag = false
                requestInfo.invoiceType = "NO"
                openInvoiceType = "NO"
                findCachedView<ImageView>(R.id.invoice_no_check).setImageResource(R.drawable.spo_card_selected)
                findCachedView<ImageView>(R.id.invoice_yes_check).setImageResource(R.drawable.spo_card_unselected)
            }
            findCachedView<TextView>(R.id.select_invoice_tip).visibility = View.INVISIBLE
        }
    }

    /**
     * Does nothing if an invoice is already chosen. With picked suppliers, the continue button
     * resets them and runs this click again, which now applies the change.
     */
    private inner class InvoiceYesClickListener : ViewClickListener() {
        override fun onViewClick(view: View) {
            if (invoiceOpen) {
                return
            }
            // refreshInvoice below runs as soon as the dialog opens, before the user answers. The
            // repeated click runs it again with the new state.
            if (hasCheckedSupplier) {
                showDialog(R.string.can_not_change_invoice, object : CancelCallback {
                    override fun onCancel() {
                        resetSupplierState()
                        onViewClick(view)
                    }
                })
            } else {
                invoiceOpen = true
                requestInfo.invoiceType = "YES"
                findCachedView<ImageView>(R.id.invoice_no_check).setImageResource(R.drawable.spo_card_unselected)
                findCachedView<ImageView>(R.id.invoice_yes_check).setImageResource(R.drawable.spo_card_selected)
                // The tip appears only after invoice info has loaded and while the choice differs
                // from the server preset. A null preset counts as different.
                if (invoiceInfoLoaded) {
                    if (true != openInvoiceFlag) {
                        findCachedView<TextView>(R.id.select_invoice_tip).visibility = View.VISIBLE
                    } else {
                        findCachedView<TextView>(R.id.select_invoice_tip).visibility = View.INVISIBLE
                    }
                }
            }
            refreshInvoice()
        }
    }

    /**
     * When openInvoiceType is empty, choosing "no" always applies and re-runs refreshInvoice.
     * Otherwise it is ignored when "no" is already chosen, and no refresh runs.
     */
    private inner class InvoiceNoClickListener : ViewClickListener() {
        override fun onViewClick(view: View) {
            // Example: with no server or default invoice type, tapping "no" while already on "no"
            // still redraws the cards and refreshes the verdict.
            if (TextUtils.isEmpty(getInvoiceCheckSelect())) {
                if (hasCheckedSupplier) {
                    showDialog(R.string.can_not_change_invoice, object : CancelCallback {
                        override fun onCancel() {
                            resetSupplierState()
                            onViewClick(view)
                        }
                    })
                } else {
                    invoiceOpen = false
                    requestInfo.invoiceType = "NO"
                    findCachedView<ImageView>(R.id.invoice_no_check).setImageResource(R.drawable.spo_card_selected)
                    findCachedView<ImageView>(R.id.invoice_yes_check).setImageResource(R.drawable.spo_card_unselected)
                    if (invoiceInfoLoaded) {
                        if (false != openInvoiceFlag) {
                            findCachedView<TextView>(R.id.select_invoice_tip).visibility = View.VISIBLE
                        } else {
                            findCachedView<TextView>(R.id.select_invoice_tip).visibility = View.INVISIBLE
                        }
                    }
                }
                refreshInvoice()
            } else {
                // Only a switch from "yes" to "no" goes on, under the same supplier-reset
                // confirmation as the other branch.
                if (!invoiceOpen) {
                    return
                }
                if (hasCheckedSupplier) {
                    showDialog(R.string.can_not_change_invoice, object : CancelCallback {
                        override fun onCancel() {
                            resetSupplierState()
                            onViewClick(view)
                        }
                    })
                } else {
                    invoiceOpen = false
                    requestInfo.invoiceType = "NO"
                    findCachedView<ImageView>(R.id.invoice_no_check).setImageResource(R.drawable.spo_card_selected)
                    findCachedView<ImageView>(R.id.invoice_yes_check).setImageResource(R.drawable.spo_card_unselected)
                    if (invoiceInfoLoaded) {
                        if (false != openInvoiceFlag) {
                            findCachedView<TextView>(R.id.select_invoice_tip).visibility = View.VISIBLE
                        } else {
                            findCachedView<TextView>(R.id.select_invoice_tip).visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks each id up once and caches the view. The cast to the requested type is unchecked
     * against the cache, and an id missing from the layout makes the cast throw.
     */
    private inline fun <reified T : View> findCachedView(id: Int): T {
        return (viewCache[id] ?: findViewById<T>(id)?.also {
            viewCache[id] = it
        }) as T
    }

}
