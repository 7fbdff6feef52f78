/*
 * A LinearLayout that inflates and runs the requirements section of the inquiry-publish form:
 * invoice, insurance channel, replacement, intelligent recommendation versus specified suppliers,
 * anonymity, address, plate number and a quality layout added later. handleCarBrand binds the
 * InquiryViewModel2 once and subscribes to its LiveData, and each callback writes these state
 * fields and the matching views. refreshInvoiceState turns the fields into one OptionItem on
 * dataComplete, and getInputData and buildSupplierParams read the same fields to build the request
 * JSON. Results from route screens arrive as TaggedMap events in onReceiveEvent. The quality
 * layout exists only after openInvoiceFlagLiveData emits, so every quality-dependent path has to
 * cope with a null qualityLayout.
 */
package com.velrovex.inquiry.publish.publish.widget.requirment

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.bean.UserInfoEntity
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.JsonConverter
import com.velrovex.base.util.TimeUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.publish.bean.CECInquiryVINCarBrandBean
import com.velrovex.inquiry.publish.publish.bean.CECCommonSupplierResponseBean
import com.velrovex.inquiry.publish.publish.bean.CECInquiryDefaultReplacementResponse
import com.velrovex.inquiry.publish.publish.bean.CECInquiryInvoiceInfoResponseBean
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultConditionResponse
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultReplacementResponse
import com.velrovex.inquiry.publish.publish.bean.CECInquirySpecifiedSupplierBean
import com.velrovex.inquiry.publish.publish.bean.CECStoreWeekdayResponseBean
import com.velrovex.inquiry.publish.publish.widget.CECInquiryCheckFeatureView
import com.velrovex.inquiry.publish.publish.widget.CECInquirySupplierInfoView
import com.velrovex.inquiry.publish.publish.widget.CECShuntView
import com.velrovex.inquiry.simple.bean.CECRequestInfo
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.inquiry9.CategoryCodeBean
import app.inquiry9.InquiryBean
import listener.ViewClickListener
import app.res.StringRes
import publish.dialog.PublishDialogs
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import org.greenrobot.eventbus.Subscribe
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.inquiry5.InquiryServiceDelegate
import app.inquiry5.InquiryViewModel2
import app.inquiry11.InquiryChannelResult
import app.inquiry11.SingleQuality
import app.compare.select.SingleSelectAdapter
import inquiry.mapper.InquiryMapper
import org.greenrobot.eventbus.ThreadMode
import app.storage.PrefsHelper
import app.inquiry.model.AddressBean
import app.inquiry.model.FeatureFlag
import app.inquiry.model.PilotAreaInfo
import option.OptionItem
import app.resids.DrawableRes
import app.resids.IdRes
import res.LayoutRes
import app.resids.ResIds
import app.route.RouteNavigator
import app.apptype.UserSession
import app.ui.view.setOnClick

/**
 * The host context must be a CECBaseActivity and a LifecycleOwner, because the click handlers cast
 * getContext() to the first and handleCarBrand casts it to the second without a check.
 */
class CECPublishRequirementsView(context: Context) : LinearLayout(context) {

    /**
     * refreshInvoiceState posts each verdict here. The first argument is true only from
     * notifyDataComplete, and the string names the missing requirement. Because postValue is used,
     * an observer may see only the latest of several quick posts.
     */
    val dataComplete: MutableLiveData<OptionItem> = MutableLiveData()
    /**
     * Mirrors flagSkip for observers. It is posted false whenever flagSkip is cleared, and posted
     * with the event value when a selectedCustomStoreIds event arrives.
     */
    val skipDecodeData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Null until addQualityLayout runs from openInvoiceFlagCallback. Every use in this class is
     * null-safe except companion getQualityLayout.
     */
    private var qualityLayout: CECQualityLayout? = null
    /**
     * Set true only when addQualityLayout builds a CECQualityFeatureLayout. It switches
     * getQualityIdArray to the fixed quality list and makes getInputData add checkedQuality or
     * checkedSingleQualityList.
     */
    private var isFeatureQuality: Boolean = false
    /**
     * The current invoice choice. It is sent as needInvoice, and buildSupplierParams sends
     * invoiceType and the item-invoice flag only while it is true.
     */
    private var needInvoiceFlag: Boolean = false
    /**
     * Holds the open-invoice value, not a channel. It is the bean's openInvoiceType from
     * setInvoiceInfo, or "YES"/"NO" after a successful applyDefaultCondition, and
     * refreshInvoiceState counts it as one of three sources that make the invoice choice known.
     */
    private var channelId: String? = null
    /**
     * True while specified suppliers are chosen. In that state the recommendation check can be
     * switched off, and an address change asks for confirmation before it applies.
     */
    private var isSupplierFlag: Boolean = false
    /**
     * Its tagValue is sent as tagValue and is checked by isTagValueMissing.
     */
    private var shuntView: CECShuntView? = null
    private var isShuntRequired: Boolean = false
    /**
     * Set when decodeLiveData delivers no address and cleared by showAddressInfo. While it is set,
     * the supplier check only shows a toast, getSpecifiedSupplier skips loading, and
     * refreshInvoiceState posts the address hint with false.
     */
    private var pendingFlag: Boolean = false
    /**
     * Saved default for the invoice switch. It stays null until invoice info or a
     * default-condition result arrives, so invoiceSetDefault shows on the first toggle.
     */
    private var currentSwitch: Boolean? = null
    /**
     * True once any invoice info has been applied. openSupplierChooser reloads invoice info first
     * when an invoice is needed and this is still false.
     */
    private var invoiceReady: Boolean = false
    /**
     * Skip-decode choice returned by the assign-stores screen. It is cleared when storesCallback
     * sees matches, when the user confirms the recommendation dialog, and in
     * clearSpecifiedSuppliers.
     */
    private var flagSkip: Boolean = false
    /**
     * Gate for the specified-supplier check and the count row. commonSupplierCallback sets it, and
     * so does getSpecifiedSupplier when it decides no supplier load is needed.
     */
    private var isInvoiceFlag: Boolean = false
    /**
     * Replaced on every handleCarBrand call. It supplies the VIN, brand, series and location to
     * setQualityData and buildSupplierParams.
     */
    private var vinCarBrand: CECInquiryVINCarBrandBean? = null
    /**
     * Specified suppliers. Their storeIds go into storeIds, and the list size is passed to the
     * address screen as supplierNumber.
     */
    private var commonSuppliers: List<CECInquirySpecifiedSupplierBean>? = null
    /**
     * Tells handleInvoiceInfo whether an emission is the first one, handled by setInvoiceInfo, or
     * a later reload answered by the re-check path.
     */
    private var hasRequestedInvoiceInfo: Boolean = false
    /**
     * Sent as invoiceType in supplier params only while needInvoiceFlag is true.
     */
    private var invoiceType: String? = null
    private var isMatched: Boolean = false
    /**
     * Category codes from setInputCategory. setQualityData passes an empty list in their place
     * while this is null.
     */
    private var carSupplierList: List<CategoryCodeBean>? = null
    /**
     * Single-quality picks from the singleQualities event. When the layout is not whole-quote, a
     * non-empty list is what makes isValidSupplier true.
     */
    var qualities: List<SingleQuality>? = null
    /**
     * Bound once in handleCarBrand. Until then, every click that goes through the view model does
     * nothing.
     */
    private var viewModel: InquiryViewModel2? = null

    /**
     * Channel id saved as the default. It is read from "ec_inquiry_data"/"DEFAULT_CHANNEL_ID" in
     * handleCarBrand() and written by the insuranceChannelSetDefault click.
     */
    private var currentChannelId: String? = ""
    /**
     * Intelligent recommendation is on by default. It is sent as isIntelligentRecommendation and
     * also steers the specified-supplier click.
     */
    private var isFeatureMode: Boolean = true
    /**
     * Stays "0" until an address loads. It is passed to the AddressList route.
     */
    private var addressId: String = "0"
    /**
     * Address fields sent as addressInfo. onAddressCallback fills it key by key, and
     * onAddressParamsChanged replaces the whole map with the event's params.
     */
    private var mapOfAddress: HashMap<String, Any?> = HashMap()
    /**
     * Region, brand, series, location and invoice fields. getInputData serializes it as
     * requestInfo.
     */
    private val requestInfo: CECRequestInfo = CECRequestInfo()
    /**
     * Starts true, so an address that is never reported does not on its own block
     * refreshInvoiceState. showAddressInfo sets it from the address's completeness.
     */
    private var addressComplete: Boolean = true
    /**
     * Cleared when invoice info reports isShowSuppliers false. After that, getSpecifiedSupplier
     * never loads suppliers and commonSupplierCallback never applies them.
     */
    private var isFormFlag: Boolean = true

    private val sharedPrefs: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(getContext())
    }

    /**
     * Position of the chosen insurance channel in the view model's current channel list, with -1
     * meaning none. While it is -1, refreshInvoiceState reports the insurance as missing.
     */
    private var selectedIndex: Int = -1
    /**
     * One observer instance, registered on invoiceInfo in handleCarBrand.
     */
    private val invoiceObserverHolder: Observer<CECInquiryInvoiceInfoResponseBean> =
        Observer { bean -> handleInvoiceInfo(bean) }
    /**
     * This initializer inflates the whole layout into this view. Property initializers and init
     * blocks run in declaration order, so it must stay above init, whose findViewById calls need
     * the inflated children.
     */
    private var anonymousSetDefaultText: TextView? = LayoutInflater.from(getContext())
        .inflate(LayoutRes.requirementsView, this, true)
        .findViewById(IdRes.anonymousSetDefault)

    private var isAnonymous: Boolean = false

    // anonymous setting as last saved to preferences
    private var savedAnonymous: Boolean = false

    init {
        // Restores the anonymity choice saved by onAnonymousSetDefaultClick. savedAnonymous keeps
        // the stored value so the toggle can tell when the choice differs from it.
        isAnonymous = sharedPrefs.getBoolean("NAME_DEFAULT_SETTINGS", false)
        savedAnonymous = isAnonymous
        refreshAnonymousIcon()
        // Runs after savedAnonymous is taken. For an accident inquiry it forces isAnonymous false
        // but leaves savedAnonymous as it was stored.
        hideAnonymousForAccident()
        findViewById<LinearLayout>(IdRes.invoiceYesOption).setOnClickListener {
            needInvoiceFlag = true
            requestInfo.invoiceType = "YES"
            findViewById<ImageView>(IdRes.invoiceYesRadio).setImageResource(DrawableRes.radioSelected)
            findViewById<ImageView>(IdRes.invoiceNoRadio).setImageResource(DrawableRes.radioUnselected)
            // invoiceSetDefault offers to save the current choice as the default, so it is shown only while the
            // choice differs from the saved switch.
            if (needInvoiceFlag == currentSwitch) {
                findViewById<TextView>(IdRes.invoiceSetDefault).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(IdRes.invoiceSetDefault).visibility = View.VISIBLE
            }
            // Recomputes the completeness verdict, because the invoice choice is the first thing
            // refreshInvoiceState checks.
            refreshInvoiceState()
        }
        findViewById<LinearLayout>(IdRes.invoiceNoOption).setOnClickListener {
            needInvoiceFlag = false
            requestInfo.invoiceType = "NO"
            findViewById<ImageView>(IdRes.invoiceYesRadio).setImageResource(DrawableRes.radioUnselected)
            findViewById<ImageView>(IdRes.invoiceNoRadio).setImageResource(DrawableRes.radioSelected)
            if (needInvoiceFlag == currentSwitch) {
                findViewById<TextView>(IdRes.invoiceSetDefault).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(IdRes.invoiceSetDefault).visibility = View.VISIBLE
            }
            refreshInvoiceState()
        }
        // Shows loading and asks the view model to save the choice. The indicator is hidden by a
        // later hideLoading call, which defaultConditionCallback makes.
        findViewById<TextView>(IdRes.invoiceSetDefault).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                (getContext() as CECBaseActivity).showLoadingDefault()
                viewModel?.setOpenInvoice(needInvoiceFlag)
            }
        })
        // The insurance default is "no". observeNeeds later sets yes or no from the pilot-area
        // answer.
        findViewById<ImageView>(IdRes.insuranceNoRadio).isSelected = true
        findViewById<ImageView>(IdRes.insuranceYesRadio).isSelected = false
        findViewById<LinearLayout>(IdRes.insuranceNoOption).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                // Ignores clicks on the option that is already selected, so insuranceChannelLayout and the state
                // refresh are not touched again.
                if (findViewById<ImageView>(IdRes.insuranceNoRadio).isSelected) return
                setNeedInsurance(false)
                findViewById<RelativeLayout>(IdRes.insuranceChannelLayout).visibility = View.GONE
                refreshInvoiceState()
            }
        })
        findViewById<LinearLayout>(IdRes.insuranceYesOption).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                if (findViewById<ImageView>(IdRes.insuranceYesRadio).isSelected) return
                setNeedInsurance(true)
                findViewById<RelativeLayout>(IdRes.insuranceChannelLayout).visibility = View.VISIBLE
                refreshInvoiceState()
            }
        })
        findViewById<RelativeLayout>(IdRes.insuranceChannelLayout).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                // Does nothing until handleCarBrand has bound a view model. If channels are not
                // loaded, it reloads them instead of opening an empty chooser, and
                // loadChannelsCallback opens the chooser only when the result's showChooser is
                // set.
                val vm = viewModel ?: return
                val channels = vm.observeStoreList().value?.channels
                if (channels == null || channels.isEmpty()) {
                    vm.loadStores(true)
                    return
                }
                showInsuranceChooser()
            }
        })
        findViewById<ImageView>(IdRes.replacementNoRadio).isSelected = true
        findViewById<ImageView>(IdRes.replacementYesRadio).isSelected = false
        findViewById<LinearLayout>(IdRes.replacementNoOption).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                if (findViewById<ImageView>(IdRes.replacementNoRadio).isSelected) return
                setNeedReplacement(false)
            }
        })
        findViewById<LinearLayout>(IdRes.replacementYesOption).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                if (findViewById<ImageView>(IdRes.replacementYesRadio).isSelected) return
                setNeedReplacement(true)
            }
        })
        // Shows loading while the default is saved. replacementCallback hides it and, on success,
        // updates the cached default.
        findViewById<TextView>(IdRes.replacementSetDefault).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                (getContext() as CECBaseActivity).showLoadingDefault()
                viewModel?.setReplacement(getNeedReplacement())
            }
        })
        // Opens a bottom sheet with the original-part introduction. Its close icon dismisses the
        // sheet.
        findViewById<FlexboxLayout>(IdRes.originalPieceIntroLink).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                val dialog = BottomSheetDialog(getContext(), StringRes.confirmTextRes)
                val dialogView = LayoutInflater.from(getContext()).inflate(LayoutRes.originalPieceIntro, null)
                dialog.setContentView(dialogView)
                dialog.setCancelable(true)
                dialog.show()
                dialogView.findViewById<ImageView>(IdRes.originalPieceIntroClose)
                    .setOnClickListener { dialog.dismiss() }
            }
        })
        // Three cases. In recommendation mode, the check switches off only while specified
        // suppliers exist, and otherwise the click does nothing. Out of recommendation mode with
        // skip-decode selected, a confirm dialog clears the skip and switches the mode back on.
        // Otherwise the mode simply switches back on.
        findViewById<CECInquiryCheckFeatureView>(IdRes.intelligentRecommendationCheck).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                if (isFeatureMode) {
                    if (isSupplierFlag) {
                        isFeatureMode = false
                        findViewById<CECInquiryCheckFeatureView>(IdRes.intelligentRecommendationCheck).setIsChecked(false)
                    }
                } else if (flagSkip) {
                    PublishDialogs.showTwoButtonDialog(
                        getContext(),
                        ResIds.resIdUpperL0,
                        ResIds.resIdLowerF,
                        ResIds.resIdLowerR6,
                        null
                    ) {
                        flagSkip = false
                        skipDecodeData.postValue(false)
                        isFeatureMode = true
                        findViewById<CECInquiryCheckFeatureView>(IdRes.intelligentRecommendationCheck).setIsChecked(true)
                    }
                } else {
                    isFeatureMode = true
                    findViewById<CECInquiryCheckFeatureView>(IdRes.intelligentRecommendationCheck).setIsChecked(true)
                }
            }
        })
        findViewById<CECInquiryCheckFeatureView>(IdRes.specifiedSupplierCheck).setOnClickListener(object : ViewClickListener() {
            // Order matters. A pending address only shows a toast, and clicks are ignored until
            // isInvoiceFlag is set. In recommendation mode with suppliers, a dialog offers to
            // clear them or open the picker. Outside recommendation mode, a valid quality
            // selection is required before the chooser opens.
            override fun onSingleClick(view: View) {
                if (pendingFlag) {
                    ToastUtils.showShortToast(getContext().resources.getString(ResIds.resIdLowerL4))
                    return
                }
                if (!isInvoiceFlag) return
                if (isFeatureMode) {
                    if (isSupplierFlag) {
                        PublishDialogs.showTwoButtonDialog(
                            getContext(),
                            ResIds.resIdLowerL1,
                            ResIds.resIdLowerI0,
                            ResIds.resIdUpperR2,
                            { clearSpecifiedSuppliers() },
                            { openQualityPicker() }
                        )
                    } else {
                        openQualityPicker()
                    }
                } else {
                    if (!isValidSupplier()) {
                        ToastUtils.showShortToast(getContext().resources.getString(ResIds.resIdLowerI4))
                        return
                    }
                    openSupplierChooser()
                }
            }
        })
        findViewById<LinearLayout>(IdRes.specifiedSupplierCountRow).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                if (!isInvoiceFlag) return
                openQualityPicker()
            }
        })
        // Flips anonymity locally only. The preference is written only from
        // onAnonymousSetDefaultClick.
        findViewById<ConstraintLayout>(IdRes.anonymousToggle).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                isAnonymous = !isAnonymous
                refreshAnonymousIcon()
                // The save prompt for the anonymity setting is visible only
                // while the choice differs from the stored one.
                if (savedAnonymous == isAnonymous) anonymousSetDefaultText?.visibility = View.GONE
                else anonymousSetDefaultText?.visibility = View.VISIBLE
            }
        })
        anonymousSetDefaultText?.setOnClickListener { onAnonymousSetDefaultClick() }
        findViewById<ConstraintLayout>(IdRes.addressLayout).setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(view: View) {
                requestAddressDetail()
            }
        })
        // A logged-in user seeds the region ids. Without user info, the address hint is posted
        // with true and invoiceType is left unset.
        val info: UserInfoEntity? = UserSession.getUserInfo()
        if (info == null) {
            showAddressHint(true)
        } else {
            requestInfo.setProvinceGeoId(info.provinceGeoId ?: "")
            requestInfo.setCityGeoId(info.cityGeoId ?: "")
            requestInfo.setCountyGeoId(info.countyGeoId ?: "")
            // needInvoiceFlag is still false at construction, so this always writes "NO". That
            // makes requestInfo.invoiceType non-empty, which lets refreshInvoiceState move past
            // the invoice check.
            requestInfo.invoiceType = if (needInvoiceFlag) "YES" else "NO"
            refreshInvoiceState()
        }
        // Opens the plate screen with the current text. The entered plate comes back as a
        // PLATE_INPUT_COMPLETE event in onReceiveEvent.
        findViewById<TextView>(IdRes.plateNumber).setOnClick {
            val names = JsonObject()
            names.addProperty("plateNumber", findViewById<TextView>(IdRes.plateNumber).text.toString())
            RouteNavigator.performRnRoute("PlateInput", names.toString(), false)
        }
        // Saves the channel at selectedIndex as the default in both currentChannelId and
        // preferences. Later chooser picks and the next handleCarBrand compare against this id.
        findViewById<TextView>(IdRes.insuranceChannelSetDefault).setOnClick {
            val picked = viewModel?.observeStoreList()?.value?.channels?.get(selectedIndex)
            currentChannelId = picked?.channelId
            PrefsHelper.putString("ec_inquiry_data", "DEFAULT_CHANNEL_ID", currentChannelId ?: "")
            findViewById<TextView>(IdRes.insuranceChannelSetDefault).visibility = View.GONE
        }
    }

    /**
     * Persists the current anonymity choice and syncs savedAnonymous, so the next toggle compares
     * against the new stored value. apply() writes to disk asynchronously.
     */
    private fun onAnonymousSetDefaultClick() {
        anonymousSetDefaultText?.visibility = View.GONE
        ToastUtils.showShortToast(getContext().resources.getString(ResIds.resIdLowerW5))
        val editor = sharedPrefs.edit()
        editor.putBoolean("NAME_DEFAULT_SETTINGS", isAnonymous)
        editor.apply()
        savedAnonymous = isAnonymous
    }

    /**
     * Updates the icon and the on-hint to match isAnonymous. It is called after every change to
     * that field.
     */
    fun refreshAnonymousIcon() {
        if (isAnonymous) {
            findViewById<ImageView>(IdRes.anonymousIcon).setImageResource(DrawableRes.anonymousOn)
            findViewById<TextView>(IdRes.anonymousOnHint).visibility = VISIBLE
        } else {
            findViewById<ImageView>(IdRes.anonymousIcon).setImageResource(DrawableRes.anonymousOff)
            findViewById<TextView>(IdRes.anonymousOnHint).visibility = INVISIBLE
        }
    }

    /**
     * Builds a fresh bottom sheet on every call, listing the view model's current channels. The
     * selection made earlier is marked through selectedIndex.
     */
    fun showInsuranceChooser() {
        val dialog = BottomSheetDialog(getContext(), StringRes.promptTextRes)
        val view = LayoutInflater.from(getContext()).inflate(LayoutRes.insuranceChooser, null)
        val recycler = view.findViewById<RecyclerView>(IdRes.insuranceChannelList)
        val adapter = SingleSelectAdapter()
        view.findViewById<View>(IdRes.insuranceChooserClose).setOnClickListener { dialog.dismiss() }
        adapter.setItems(viewModel?.observeStoreList()?.value?.channels)
        val sel = selectedIndex
        if (sel != -1) adapter.setSelectedPosition(sel)
        // A pick updates selectedIndex, the shown channel name and the set-default prompt. It then
        // re-runs the completeness check and closes the sheet. A position of -1 clears the
        // selection without touching the name.
        adapter.setOnItemClickListener { position ->
            selectedIndex = position
            adapter.setSelectedPosition(position)
            if (position != -1) {
                val picked = viewModel?.observeStoreList()?.value?.channels?.get(position)
                findViewById<TextView>(IdRes.insuranceChannelName).text = picked?.displayName
                // insuranceChannelSetDefault offers to save the pick as the default, so it is hidden when the pick already
                // is the default.
                if (picked?.channelId == currentChannelId) {
                    findViewById<TextView>(IdRes.insuranceChannelSetDefault).visibility = View.GONE
                } else {
                    findViewById<TextView>(IdRes.insuranceChannelSetDefault).visibility = View.VISIBLE
                }
            }
            refreshInvoiceState()
            dialog.dismiss()
        }
        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(getContext())
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * Assembles the submit payload from the current state. isInsuranceDirect is always true and
     * noReplacement is always "N". Insurance company fields are added only when a channel is
     * chosen.
     */
    fun getInputData(): JsonElement {
        val input = JsonObject()
        input.addProperty("needInvoice", needInvoiceFlag)
        input.addProperty("isInsuranceDirect", true)
        if (selectedIndex >= 0) {
            val list = viewModel?.observeStoreList()?.value?.channels
            input.addProperty("insuranceCompanyCode", list?.get(selectedIndex)?.channelId)
            val list2 = viewModel?.observeStoreList()?.value?.channels
            input.addProperty("insuranceCompanyShortName", list2?.get(selectedIndex)?.displayName)
        }
        input.addProperty("licensePlate", findViewById<TextView>(IdRes.plateNumber).text.toString())
        // The item-invoice flag from invoice info is sent only with an invoice, otherwise false.
        if (needInvoiceFlag) {
            input.addProperty("isRequireItemInvoice", requestInfo.isIsRequireItemInvoice)
        } else {
            input.addProperty("isRequireItemInvoice", false)
        }
        val paramsBean = InquiryServiceDelegate.getInstance().params.value
        paramsBean?.isAccident
        input.addProperty("noReplacement", "N")
        // checkedQualityList is empty when a feature layout is in split mode, because
        // getCheckedQualityJsonArray returns early in that case.
        input.add("checkedQualityList", getCheckedQualityJsonArray())
        input.addProperty("isIntelligentRecommendation", isFeatureMode)
        input.addProperty("isAnonymousInquiry", isAnonymous)
        input.add("storeIds", getStoreIds())
        // The upload object is serialized by JsonConverter and then parsed back into a tree, so it
        // nests as a JSON object and not as a quoted string.
        input.add("requestInfo", JsonParser().parse(JsonConverter.toJson(requestInfo.generateUploadObject())))
        val addr = JsonObject()
        // Every value must be non-null here, because the !! throws on a null entry. Numbers such
        // as longitude are sent as their string form.
        for ((k, v) in mapOfAddress) addr.addProperty(k, v!!.toString())
        input.add("addressInfo", addr)
        input.addProperty("isSkipDecode", flagSkip)
        input.addProperty("tagValue", shuntView?.tagValue)
        // With a feature layout, whole-quote sends checkedQuality built from the checked ids and
        // defaults, and split mode sends checkedSingleQualityList built from qualities.
        if (isFeatureQuality) {
            if (qualityLayout?.isWholeQuote == true) {
                input.add(
                    "checkedQuality",
                    InquiryMapper.buildQualityParams(
                        qualityLayout?.checkedQualityIds,
                        qualityLayout?.mDefaultQualities
                    )
                )
            } else {
                input.add("checkedSingleQualityList", InquiryMapper.buildQualityList(qualities))
            }
        }
        return input
    }

    /**
     * Lists each checked entry of the quality layout's list. The result is empty when no layout
     * exists, or when a feature layout is in split mode.
     */
    private fun getCheckedQualityJsonArray(): JsonArray {
        val arr = JsonArray()
        if (isFeatureQuality && qualityLayout?.isWholeQuote == false) return arr
        qualityLayout?.mQualityList?.forEach { q ->
            if (q.checked == true) {
                val o = JsonObject()
                o.addProperty("checked", true)
                o.addProperty("qualityId", q.qualityId)
                o.addProperty("qualityName", q.qualityName)
                arr.add(o)
            }
        }
        return arr
    }

    /**
     * isQualityReady here checks only the address fields. For an accident inquiry, or an address
     * without full region and village data, the supplier controls are enabled with no load. A
     * hidden form or a pending address skips the load and leaves isInvoiceFlag unchanged.
     * Otherwise the load's answer enables them in commonSupplierCallback.
     */
    private fun getSpecifiedSupplier() {
        if (isQualityReady()) {
            val paramsBean = InquiryServiceDelegate.getInstance().params.value
            if (paramsBean != null && paramsBean.isAccident) {
                isInvoiceFlag = true
                return
            }
            if (!isFormFlag) return
            if (pendingFlag) return
            viewModel?.loadSupplierList(buildSupplierParams(false))
        } else {
            isInvoiceFlag = true
        }
    }

    /**
     * One storeId per specified supplier, in list order. The result is empty while commonSuppliers
     * is null.
     */
    private fun getStoreIds(): JsonArray {
        val arr = JsonArray()
        commonSuppliers?.forEach { arr.add(it.storeId) }
        return arr
    }

    /**
     * Replaces commonSuppliers every time, so an empty response leaves an empty list and hides specifiedSupplierCountRow.
     * A non-empty response marks suppliers as specified and checks specifiedSupplierCheck.
     */
    private fun setCommonSuppliers(bean: CECCommonSupplierResponseBean) {
        val common = bean.commonSuppliers
        commonSuppliers = ArrayList()
        if (common == null || common.isEmpty()) {
            findViewById<LinearLayout>(IdRes.specifiedSupplierCountRow).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(IdRes.specifiedSupplierCountRow).visibility = View.VISIBLE
            findViewById<TextView>(IdRes.specifiedSupplierCount).text = common.size.toString()
            isSupplierFlag = true
            qualityLayout?.mHasCheckedSpecifiedSupplier = true
            findViewById<CECInquiryCheckFeatureView>(IdRes.specifiedSupplierCheck).setIsChecked(true)
            // Only storeId and storeName are copied into the specified-supplier beans.
            for (c in common) {
                val supplier = CECInquirySpecifiedSupplierBean()
                supplier.storeId = c.storeId
                supplier.storeName = c.storeName
                (commonSuppliers as ArrayList<CECInquirySpecifiedSupplierBean>).add(supplier)
            }
        }
        // Each rest supplier becomes one line from the ResIds.resIdUpperX4 template, with the store name and
        // next working day formatted as "MM月dd日".
        val rest = bean.restSuppliers
        val list = ArrayList<String>()
        if (rest != null) {
            for (i in 0 until rest.size) {
                val restSupplier = rest[i]
                list.add(
                    String.format(
                        resources.getString(ResIds.resIdUpperX4),
                        restSupplier.storeName,
                        TimeUtils.formatTimestamp(restSupplier.nextWeekday, "MM月dd日")
                    )
                )
            }
        }
        // The rest-supplier lines replace the info view's content even when the list is empty.
        setSupplierWindowInfo(list)
    }

    /**
     * First invoice-info load. "YES"/"NO" set both the choice and the saved switch. An empty value
     * falls back to the "ec_stock_up"/"NeedInvoice" preference and leaves the switch false. Any
     * other value only shows invoiceSetDefault.
     */
    private fun setInvoiceInfo(bean: CECInquiryInvoiceInfoResponseBean) {
        requestInfo.setIsRequireItemInvoice(bean.isRequireItemInvoice)
        requestInfo.invoiceType = bean.openInvoiceType
        invoiceReady = true
        invoiceType = bean.invoiceType
        // channelId gets the same openInvoiceType, so refreshInvoiceState treats the invoice as
        // known whenever it is non-empty.
        channelId = bean.openInvoiceType
        if ("YES" == bean.openInvoiceType) {
            needInvoiceFlag = true
            currentSwitch = true
            findViewById<ImageView>(IdRes.invoiceYesRadio).setImageResource(DrawableRes.radioSelected)
            findViewById<ImageView>(IdRes.invoiceNoRadio).setImageResource(DrawableRes.radioUnselected)
        } else if ("NO" == bean.openInvoiceType) {
            needInvoiceFlag = false
            currentSwitch = false
            findViewById<ImageView>(IdRes.invoiceYesRadio).setImageResource(DrawableRes.radioUnselected)
            findViewById<ImageView>(IdRes.invoiceNoRadio).setImageResource(DrawableRes.radioSelected)
        } else if (TextUtils.isEmpty(bean.openInvoiceType)) {
            val stockUpStr = PrefsHelper.getString("ec_stock_up", "NeedInvoice", "")
            if (!TextUtils.isEmpty(stockUpStr)) {
                when (stockUpStr) {
                    "YES" -> {
                        needInvoiceFlag = true
                        findViewById<ImageView>(IdRes.invoiceYesRadio).setImageResource(DrawableRes.radioSelected)
                        findViewById<ImageView>(IdRes.invoiceNoRadio).setImageResource(DrawableRes.radioUnselected)
                    }
                    "NO" -> {
                        needInvoiceFlag = false
                        findViewById<ImageView>(IdRes.invoiceYesRadio).setImageResource(DrawableRes.radioUnselected)
                        findViewById<ImageView>(IdRes.invoiceNoRadio).setImageResource(DrawableRes.radioSelected)
                    }
                }
            } else {
                findViewById<ImageView>(IdRes.invoiceYesRadio).setImageResource(DrawableRes.radioSelected)
                findViewById<ImageView>(IdRes.invoiceNoRadio).setImageResource(DrawableRes.radioSelected)
            }
            currentSwitch = false
        } else {
            findViewById<TextView>(IdRes.invoiceSetDefault).visibility = View.VISIBLE
        }
        // Hiding the supplier form also clears isFormFlag, which blocks later supplier loads.
        if (!bean.isShowSuppliers) {
            isFormFlag = false
            findViewById<ConstraintLayout>(IdRes.supplierForm).visibility = View.GONE
        }
    }

    /**
     * The selected flags of the two radios are the only store of this state. getNeedInsurance
     * reads them back.
     */
    private fun setNeedInsurance(state: Boolean) {
        findViewById<ImageView>(IdRes.insuranceYesRadio).isSelected = state
        findViewById<ImageView>(IdRes.insuranceNoRadio).isSelected = !state
    }

    /**
     * replacementSetDefault saves the replacement choice as the default. It is shown when no default is cached or the
     * choice differs from it.
     */
    private fun setNeedReplacement(state: Boolean) {
        val tv = findViewById<TextView>(IdRes.replacementSetDefault)
        val vm = viewModel
        val cached = vm?.observeDefaultReplacement()?.value
        if (vm == null || cached == null || state != cached.isNeedReplacement) tv.visibility = View.VISIBLE
        else tv.visibility = View.GONE
        findViewById<ImageView>(IdRes.replacementYesRadio).isSelected = state
        findViewById<ImageView>(IdRes.replacementNoRadio).isSelected = !state
    }

    /**
     * Lists only the stores that are not working today, with their next working day. A null or
     * empty store list leaves the info view untouched, while a list where every store is working
     * today clears it.
     */
    private fun setRestStoreInfo(bean: CECStoreWeekdayResponseBean) {
        val stores = bean.stores
        if (stores == null || stores.isEmpty()) return
        val list = ArrayList<String>()
        for (s in stores) {
            if (!s.isTodayIsWeekday) {
                list.add(
                    String.format(
                        resources.getString(ResIds.resIdUpperX4),
                        s.storeName,
                        TimeUtils.formatTimestamp(s.nextWeekday.toString(), "MM月dd日")
                    )
                )
            }
        }
        setSupplierWindowInfo(list)
    }

    /**
     * Brand, series and location are refreshed on every call, but the view model is bound and
     * observed only on the first call. The observers are registered before loadGarageInfo,
     * loadInvoiceInfo and loadStores, so their results reach a callback.
     */
    fun handleCarBrand(viewModel: InquiryViewModel2, carBrandBean: CECInquiryVINCarBrandBean) {
        vinCarBrand = carBrandBean
        requestInfo.setBrandId(carBrandBean.carBrandCode ?: "")
        requestInfo.setCarSeriesId(carBrandBean.seriesId ?: "")
        requestInfo.setLocationId(carBrandBean.locationId ?: "")
        if (this.viewModel != null) return
        this.viewModel = viewModel
        val paramsBean = InquiryServiceDelegate.getInstance().params.value
        if (paramsBean != null && paramsBean.isAccident) {
            viewModel.loadNeeds("INQUIRY_ACCIDENT_INSURANCE")
        }
        findViewById<RelativeLayout>(IdRes.insuranceChannelLayout).visibility = View.VISIBLE
        viewModel.needsResult.observe(getContext() as LifecycleOwner) { info -> observeNeeds(viewModel, info) }
        viewModel.loadRelated("GARAGE_INQUIRY_REPLACEMENT")
        // LiveData delivers a value it already holds as soon as the observer is added. Such a
        // replayed value counts as the first emission in handleInvoiceInfo.
        viewModel.invoiceInfo.observe(getContext() as LifecycleOwner, invoiceObserverHolder)
        viewModel.observeStoreList().observe(getContext() as LifecycleOwner) { result -> loadChannelsCallback(result) }
        viewModel.observeSupplierList().observe(getContext() as LifecycleOwner) { bean -> commonSupplierCallback(bean) }
        viewModel.storeWeekday.observe(getContext() as LifecycleOwner) { bean -> storeWeekdayCallback(bean) }
        viewModel.defaultCondition2.observe(getContext() as LifecycleOwner) { response -> defaultConditionCallback(response) }
        // Only this block checks for LifecycleOwner. The other observe calls cast getContext()
        // directly.
        val lifecycle = getContext()
        if (lifecycle is LifecycleOwner) {
            this.viewModel?.observeDefaultReplacement()?.observe(lifecycle) { response -> defaultReplacementCallback(response) }
            // Requested after the observer is added, so the answer reaches
            // defaultReplacementCallback.
            this.viewModel?.loadDefaultReplacement()
            this.viewModel?.replacementResultLiveData?.observe(lifecycle) { response -> replacementCallback(response) }
            viewModel.getRelatedResult().observe(lifecycle) { info -> openInvoiceCallback(info) }
            viewModel.openInvoiceFlagLiveData().observe(lifecycle) { flag -> openInvoiceFlagCallback(flag) }
        }
        viewModel.loadGarageInfo()
        viewModel.loadInvoiceInfo()
        // The delegate's supplier list may be null, and in that case storesCallback is never
        // registered.
        val channels = InquiryServiceDelegate.getInstance().supplierList
        channels?.observe(getContext() as LifecycleOwner) { list -> storesCallback(list) }
        viewModel.decodeLiveData.observe(getContext() as LifecycleOwner) { addressBean -> onAddressCallback(viewModel, addressBean) }
        // Read before loadStores(false), so loadChannelsCallback can match the saved default
        // channel.
        currentChannelId = PrefsHelper.getString("ec_inquiry_data", "DEFAULT_CHANNEL_ID", "")
        this.viewModel?.loadStores(false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view stays in ObjectCacheUtil only while attached to a window.
        ObjectCacheUtil.addObject(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ObjectCacheUtil.removeObject(this)
    }

    /**
     * Handles four tags, and each handled tag returns or ends the method. An updateInquiryAddress
     * while suppliers are specified first asks for confirmation. On confirm the suppliers are
     * cleared before the new address applies, and without confirmation nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: TaggedMap) {
        if ("PLATE_INPUT_COMPLETE" == event.tag) {
            val plate = event.params?.get("carNoText")
            findViewById<TextView>(IdRes.plateNumber).text = (plate as? String) ?: ""
            return
        }
        if ("updateInquiryAddress" == event.tag) {
            if (event.params.isNotEmpty()) {
                if (isSupplierFlag) {
                    PublishDialogs.showSingleActionDialog(
                        getContext(),
                        ResIds.resIdUpperB0,
                        object : ConfirmCallback {
                            override fun onConfirm() {
                                clearSpecifiedSuppliers()
                                onAddressParamsChanged(event)
                            }
                        }
                    )
                    return
                }
                onAddressParamsChanged(event)
                return
            }
        }
        // Rebuilds commonSuppliers from the event's store maps. A non-string storeId or storeName
        // is left unset, but the supplier is still added. Skip-decode counts as selected only for
        // an exact Boolean true.
        if ("selectedCustomStoreIds" == event.tag) {
            if (event.params.isNotEmpty()) {
                commonSuppliers = ArrayList()
                if (event.params["stores"] is List<*>) {
                    for (o in event.params["stores"] as List<*>) {
                        if (o is Map<*, *>) {
                            val supplier = CECInquirySpecifiedSupplierBean()
                            if (o["storeId"] is String) supplier.storeId = o["storeId"] as String
                            if (o["storeName"] is String) supplier.storeName = o["storeName"] as String
                            (commonSuppliers as ArrayList<CECInquirySpecifiedSupplierBean>).add(supplier)
                        }
                    }
                }
                flagSkip = event.params["skipDecodeIsSelected"] == true
                skipDecodeData.postValue(flagSkip)
                val count = commonSuppliers?.size ?: 0
                findViewById<TextView>(IdRes.specifiedSupplierCount).text = count.toString()
                // With at least one supplier, skip-decode also turns off recommendation mode, and
                // the suppliers' working days are requested. The answer reaches setRestStoreInfo
                // through storeWeekdayCallback.
                if (count > 0) {
                    findViewById<CECInquiryCheckFeatureView>(IdRes.specifiedSupplierCheck).setIsChecked(true)
                    isSupplierFlag = true
                    qualityLayout?.mHasCheckedSpecifiedSupplier = true
                    if (flagSkip && isFeatureMode) {
                        isFeatureMode = false
                        findViewById<CECInquiryCheckFeatureView>(IdRes.intelligentRecommendationCheck).setIsChecked(false)
                    }
                    viewModel?.loadStoreWeekday(commonSuppliers)
                    findViewById<LinearLayout>(IdRes.specifiedSupplierCountRow).visibility = View.VISIBLE
                } else {
                    // No suppliers puts the section back into recommendation mode with the count
                    // row hidden.
                    findViewById<CECInquiryCheckFeatureView>(IdRes.specifiedSupplierCheck).setIsChecked(false)
                    findViewById<CECInquiryCheckFeatureView>(IdRes.intelligentRecommendationCheck).setIsChecked(true)
                    isSupplierFlag = false
                    qualityLayout?.mHasCheckedSpecifiedSupplier = false
                    isFeatureMode = true
                    findViewById<LinearLayout>(IdRes.specifiedSupplierCountRow).visibility = View.INVISIBLE
                }
                findViewById<CECInquirySupplierInfoView>(IdRes.restSupplierInfo).visibility = View.GONE
                return
            }
        }
        // The quality list is rebuilt through setQualityData on each non-empty singleQualities
        // event.
        if ("singleQualities" == event.tag) {
            if (event.params.isNotEmpty()) {
                handleSingleQualities(event.params)
            }
        }
    }

    private fun getNeedReplacement(): Boolean = findViewById<ImageView>(IdRes.replacementYesRadio).isSelected
    private fun getNeedInsurance(): Boolean = findViewById<ImageView>(IdRes.insuranceYesRadio).isSelected

    /**
     * Replaces the rest-supplier lines shown in the info view.
     */
    private fun setSupplierWindowInfo(list: List<String>) {
        findViewById<CECInquirySupplierInfoView>(IdRes.restSupplierInfo).setSupplierInfo(list)
    }

    /**
     * Checks in a fixed priority: first the invoice choice, then the insurance channel, then a
     * valid quality selection, then the address. For example, with channelId "YES", selectedIndex
     * 2, one checked quality, pendingFlag false and addressComplete true, it posts the complete
     * verdict. The stock-up preference counts as an invoice source as well.
     */
    fun refreshInvoiceState() {
        val stockUp = PrefsHelper.getString("ec_stock_up", "NeedInvoice", "")
        if (TextUtils.isEmpty(channelId) && TextUtils.isEmpty(requestInfo.invoiceType) && TextUtils.isEmpty(stockUp)) {
            notifyInvoiceMissing()
        } else if (selectedIndex == -1) {
            notifyInsuranceMissing()
        } else if (isValidSupplier()) {
            // A pending address reports the address hint with false and stops before the
            // addressComplete check.
            if (pendingFlag) {
                showAddressHint(false)
                return
            }
            if (addressComplete) {
                notifyDataComplete()
            } else {
                showAddressHint(true)
            }
        } else {
            notifyQualityMissing()
        }
    }

    /**
     * A feature quality layout skips the validity check. The plain layout needs a valid selection
     * before the chooser opens.
     */
    fun openQualityPicker() {
        if (!isFeatureQuality && !isValidSupplier()) {
            ToastUtils.showShortToast(getContext().resources.getString(ResIds.resIdLowerI4))
            return
        }
        openSupplierChooser()
    }

    /**
     * If an invoice is needed but invoice info has not arrived, it reloads the info instead. The
     * later emission reaches handleInvoiceInfo's re-check path, which navigates when the selection
     * is valid.
     */
    fun openSupplierChooser() {
        if (!invoiceReady && needInvoiceFlag) {
            (getContext() as CECBaseActivity).showLoadingDefault()
            viewModel?.loadInvoiceInfo()
        } else {
            navigateToAssignStores()
        }
    }

    /**
     * In whole-quote mode, any checked entry of the layout's list counts. Otherwise, including
     * when no layout exists yet, a non-empty qualities list is required.
     */
    fun isValidSupplier(): Boolean {
        if (qualityLayout?.isWholeQuote == true) {
            qualityLayout?.mQualityList?.forEach {
                if (it.checked == true) return true
            }
        } else if (!qualities.isNullOrEmpty()) {
            return true
        }
        return false
    }

    /**
     * The third argument is passed through to the OptionItem. refreshInvoiceState uses true for an
     * incomplete address and false for a pending one.
     */
    fun showAddressHint(flag: Boolean) {
        dataComplete.postValue(OptionItem(false, getContext().resources.getString(ResIds.resIdLowerL4), flag))
    }

    fun notifyInsuranceMissing() {
        dataComplete.postValue(OptionItem(false, getContext().resources.getString(ResIds.resIdLowerH4)))
    }

    fun notifyInvoiceMissing() {
        dataComplete.postValue(OptionItem(false, getContext().resources.getString(ResIds.resIdLowerM4)))
    }

    fun notifyQualityMissing() {
        dataComplete.postValue(OptionItem(false, getContext().resources.getString(ResIds.resIdLowerI4)))
    }

    fun notifyDataComplete() {
        dataComplete.postValue(OptionItem(true, ""))
    }

    /**
     * For an accident inquiry, anonymity is forced off and its section and hint are hidden. The
     * stored preference is not changed.
     */
    fun hideAnonymousForAccident() {
        val paramsBean = InquiryServiceDelegate.getInstance().params.value
        if (paramsBean != null && paramsBean.isAccident) {
            isAnonymous = false
            findViewById<ConstraintLayout>(IdRes.anonymousSection).visibility = View.GONE
            findViewById<TextView>(IdRes.anonymousOnHint).visibility = View.INVISIBLE
        }
    }

    /**
     * A null isComplete counts as incomplete for addressComplete, while addressIncompleteHint appears only
     * for an explicit false on either flag.
     */
    fun showAddressInfo(name: String?, phone: String?, address: String?, isComplete: Boolean?, isAccurate: Boolean?) {
        addressComplete = isComplete ?: false
        // Any loaded address ends the pending state set by onAddressCallback.
        pendingFlag = false
        findViewById<TextView>(IdRes.contactText).text = "$name    $phone"
        findViewById<TextView>(IdRes.addressText).text = address
        if (isComplete != false && isAccurate != false) {
            findViewById<FlexboxLayout>(IdRes.addressIncompleteHint).visibility = View.GONE
        } else {
            findViewById<FlexboxLayout>(IdRes.addressIncompleteHint).visibility = View.VISIBLE
            findViewById<TextView>(IdRes.addressHint).text = resources.getString(ResIds.resIdUpperT0)
        }
    }

    /**
     * Sends the current address id and supplier count to the AddressList route.
     */
    fun requestAddressDetail() {
        val o = JsonObject()
        o.addProperty("fromScreen", "InquiryNativeScreen")
        o.addProperty("addressId", addressId)
        o.addProperty("supplierNumber", commonSuppliers?.size ?: 0)
        RouteNavigator.performRnRoute("AddressList", o.toString(), false)
    }

    /**
     * Passes the supplier query with forAssignStores true and without isFindCommonSupplier, along
     * with the current store ids, the skip-decode flag and the mode. isStockQuote is always false.
     */
    fun navigateToAssignStores() {
        val o = JsonObject()
        o.addProperty("fromScreen", "InquiryNativeScreen")
        o.add("request", buildSupplierParams(true))
        o.add("storeIds", getStoreIds())
        o.addProperty("skipDecodeIsSelected", flagSkip)
        o.addProperty("isIntelligentRecommendation", isFeatureMode)
        val paramsBean = InquiryServiceDelegate.getInstance().params.value
        o.addProperty("isAccidentCar", paramsBean != null && paramsBean.isAccident)
        o.addProperty("isStockQuote", false)
        RouteNavigator.performRnRoute("AssignCustomStores", o.toString(), false)
    }

    /**
     * Returns the section to recommendation mode with no specified suppliers. It clears flagSkip
     * and hides the count row and the rest-supplier info. It is called from the supplier dialog,
     * from a confirmed address change, from the quality layout's primary click and from companion
     * resetInvoiceInfo.
     */
    fun clearSpecifiedSuppliers() {
        commonSuppliers = emptyList()
        findViewById<LinearLayout>(IdRes.specifiedSupplierCountRow).visibility = View.INVISIBLE
        findViewById<CECInquirySupplierInfoView>(IdRes.restSupplierInfo).visibility = View.GONE
        isSupplierFlag = false
        qualityLayout?.mHasCheckedSpecifiedSupplier = false
        flagSkip = false
        skipDecodeData.postValue(false)
        isFeatureMode = true
        findViewById<CECInquiryCheckFeatureView>(IdRes.specifiedSupplierCheck).setIsChecked(false)
        findViewById<CECInquiryCheckFeatureView>(IdRes.intelligentRecommendationCheck).setIsChecked(true)
    }

    /**
     * The first emission, including one replayed on observe, goes through setInvoiceInfo. Every
     * later one is treated as the answer to openSupplierChooser's reload: it hides loading,
     * updates the saved switch and prompt, and then navigates or shows a toast.
     */
    private fun handleInvoiceInfo(bean: CECInquiryInvoiceInfoResponseBean?) {
        if (hasRequestedInvoiceInfo) {
            (getContext() as CECBaseActivity).hideLoading()
            if (bean != null) {
                requestInfo.setIsRequireItemInvoice(bean.isRequireItemInvoice)
                invoiceReady = true
                // Unlike setInvoiceInfo, any value other than "YES", including empty, counts as a
                // false saved switch.
                currentSwitch = "YES" == bean.openInvoiceType
                invoiceType = bean.invoiceType
                if (needInvoiceFlag == currentSwitch) {
                    findViewById<TextView>(IdRes.invoiceSetDefault).visibility = View.INVISIBLE
                } else {
                    findViewById<TextView>(IdRes.invoiceSetDefault).visibility = View.VISIBLE
                }
                if (!bean.isShowSuppliers) {
                    isFormFlag = false
                    findViewById<ConstraintLayout>(IdRes.supplierForm).visibility = View.GONE
                    return
                }
                if (isValidSupplier()) {
                    navigateToAssignStores()
                } else {
                    ToastUtils.showShortToast(getContext().resources.getString(ResIds.resIdLowerI4))
                }
            }
        } else {
            hasRequestedInvoiceInfo = true
            if (bean != null) setInvoiceInfo(bean)
            // The first emission tries the supplier load only when a quality selection is already
            // valid.
            if (isValidSupplier()) getSpecifiedSupplier()
        }
    }

    /**
     * A value that is not a List leaves qualities as it was, but the quality data is still
     * re-sent. The elements are not checked to be SingleQuality.
     */
    fun handleSingleQualities(map: Map<*, *>) {
        val value = map["qualities"]
        if (value is List<*>) {
            @Suppress("UNCHECKED_CAST")
            qualities = value as List<SingleQuality>
        }
        setQualityData()
    }

    /**
     * Builds a COMMON_INQUIRY bean from the car brand, the categories and qualities, with empty
     * lists for missing ones, and hands it to the quality layout. The call has no effect before
     * the layout exists.
     */
    fun setQualityData() {
        val data = InquiryBean()
        data.setVin(vinCarBrand?.vinCode)
        data.setCarBrandId(vinCarBrand?.carBrandCode)
        data.setLocationId(vinCarBrand?.locationId)
        data.setCategoryCodeList(carSupplierList ?: ArrayList())
        data.setQualities(qualities ?: ArrayList())
        data.setInquiryType("COMMON_INQUIRY")
        qualityLayout?.setQualityData(data)
    }

    /**
     * An accident inquiry always gets the plain layout, so isFeatureQuality stays false even when
     * featureQuality is true. The layout is added to the container and receives the view model
     * before data and listeners are set. Its change and empty listeners feed back into the
     * completeness verdict.
     */
    fun addQualityLayout(featureQuality: Boolean) {
        val paramsBean = InquiryServiceDelegate.getInstance().params.value
        val layout: CECQualityLayout = if (paramsBean != null && paramsBean.isAccident) {
            CECQualityLayout(getContext())
        } else if (featureQuality) {
            isFeatureQuality = true
            CECQualityFeatureLayout(getContext())
        } else {
            CECQualityLayout(getContext())
        }
        qualityLayout = layout
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<LinearLayout>(IdRes.qualityLayoutContainer).addView(qualityLayout, params)
        qualityLayout?.mHasEverRequestInvoiceInfo = hasRequestedInvoiceInfo
        val vm = viewModel
        if (vm != null) {
            qualityLayout?.setQualityModel(vm)
        }
        setQualityData()
        val added = qualityLayout
        if (added != null) {
            added.initView()
            added.bindSubmitListener()
            added.setOnQualityChangedListener { refreshInvoiceState() }
            added.setOnEmptyListener { notifyQualityMissing() }
            added.setOnPrimaryClickListener { clearSpecifiedSuppliers() }
            added.setOnInvoiceInfoListener { getSpecifiedSupplier() }
            added.setOnRequestListener(QualityClickTracker)
        }
    }

    /**
     * Any matched store clears skip-decode. An empty or null list only sets isMatched false.
     */
    private fun storesCallback(list: List<*>?) {
        isMatched = !list.isNullOrEmpty()
        if (isMatched) {
            flagSkip = false
            skipDecodeData.postValue(false)
        }
    }

    /**
     * A pilot area selects insurance "yes" and loads the channels. Any other answer, including
     * null, selects "no". R3 is hidden in both cases.
     */
    private fun observeNeeds(vm: InquiryViewModel2, info: PilotAreaInfo?) {
        if (info != null && info.isPilotArea) {
            vm.loadStores(false)
            findViewById<ImageView>(IdRes.insuranceNoRadio).isSelected = false
            findViewById<ImageView>(IdRes.insuranceYesRadio).isSelected = true
            findViewById<FlexboxLayout>(IdRes.R3).visibility = View.GONE
        } else {
            findViewById<ImageView>(IdRes.insuranceNoRadio).isSelected = true
            findViewById<ImageView>(IdRes.insuranceYesRadio).isSelected = false
            findViewById<FlexboxLayout>(IdRes.R3).visibility = View.GONE
        }
    }

    private fun loadChannelsCallback(result: InquiryChannelResult) {
        val list = result.channels
        // An empty list and a null list show different toasts, and both stop before any selection.
        if (list != null && list.size == 0) {
            ToastUtils.showShortToast("当前维修厂无可用承保保司/渠道，请联系客户经理~")
            return
        }
        val channels = result.channels
        if (channels == null || channels.isEmpty()) {
            ToastUtils.showShortToast("获取保司/渠道失败")
            return
        }
        // A channel matching the saved default is selected. A single channel is selected even when
        // it is not the default, and insuranceChannelSetDefault then offers to save it. With several channels and no
        // match, selectedIndex is left as it was.
        channels.forEachIndexed { i, channel ->
            if (channel.channelId == currentChannelId) {
                selectedIndex = i
                findViewById<TextView>(IdRes.insuranceChannelName).text = channel.displayName
            } else if (channels.size == 1) {
                selectedIndex = i
                findViewById<TextView>(IdRes.insuranceChannelName).text = channel.displayName
                findViewById<TextView>(IdRes.insuranceChannelSetDefault).visibility = View.VISIBLE
            }
        }
        if (result.showChooser) showInsuranceChooser()
    }

    /**
     * Enables the supplier controls even when the result is null. The suppliers are applied only
     * while the form is shown.
     */
    private fun commonSupplierCallback(bean: CECCommonSupplierResponseBean?) {
        isInvoiceFlag = true
        if (bean != null && isFormFlag) setCommonSuppliers(bean)
    }

    private fun storeWeekdayCallback(bean: CECStoreWeekdayResponseBean?) {
        if (bean != null) setRestStoreInfo(bean)
    }

    /**
     * Hides loading, shows a success or failure toast, and lets applyDefaultCondition update the
     * state only on success.
     */
    private fun defaultConditionCallback(response: CECInquirySetDefaultConditionResponse?) {
        (getContext() as CECBaseActivity).hideLoading()
        if (response != null) {
            if (response.isSuccess) {
                ToastUtils.showShortToast(getContext().getString(ResIds.resIdLowerV5))
            } else {
                ToastUtils.showShortToast(getContext().getString(ResIds.resIdLowerU5))
            }
            applyDefaultCondition(response)
        }
    }

    /**
     * Syncs the replacement radios and the set-default prompt with the cached default.
     */
    private fun defaultReplacementCallback(response: CECInquiryDefaultReplacementResponse?) {
        if (response != null) setNeedReplacement(response.isNeedReplacement)
    }

    private fun replacementCallback(response: CECInquirySetDefaultReplacementResponse?) {
        (getContext() as CECBaseActivity).hideLoading()
        if (response != null && response.isSuccess) {
            val live = viewModel?.observeDefaultReplacement()
            if (live != null) {
                val replacement = CECInquiryDefaultReplacementResponse()
                replacement.setNeedReplacement(getNeedReplacement())
                // Writing the new value into the cached default fires
                // defaultReplacementCallback(), which hides replacementSetDefault because the choice now equals the
                // default.
                live.value = replacement
            }
            ToastUtils.showShortToast(resources.getString(ResIds.resIdLowerV5))
        } else {
            ToastUtils.showShortToast(resources.getString(ResIds.resIdLowerU5))
        }
    }

    /**
     * f4 ends up GONE whatever the accident flag or the pilot-area info.
     */
    private fun openInvoiceCallback(info: PilotAreaInfo?) {
        val paramsBean = InquiryServiceDelegate.getInstance().params.value
        if (paramsBean != null && paramsBean.isAccident) {
            findViewById<FlexboxLayout>(IdRes.f4).visibility = View.GONE
        } else {
            val group = findViewById<FlexboxLayout>(IdRes.f4)
            info?.isPilotArea
            group.visibility = View.GONE
        }
    }

    /**
     * Each emission adds a quality layout. A null flag counts as not a feature.
     */
    private fun openInvoiceFlagCallback(flag: FeatureFlag?) {
        addQualityLayout(flag != null && flag.isFeature)
    }

    /**
     * A bean with an id updates mapOfAddress in place, so keys not written here keep earlier
     * values. A null bean or id marks the address pending instead. afterAddressLoaded runs in both
     * cases.
     */
    private fun onAddressCallback(vm: InquiryViewModel2, addressBean: AddressBean?) {
        if (addressBean != null && addressBean.id != null) {
            mapOfAddress["contactName"] = addressBean.receiverName ?: ""
            mapOfAddress["contactNumber"] = addressBean.contactNumber ?: ""
            mapOfAddress["actualAddress"] = addressBean.actualAddress ?: ""
            mapOfAddress["addressId"] = addressBean.id ?: ""
            mapOfAddress["provinceGeoId"] = addressBean.provinceGeoId ?: ""
            mapOfAddress["countyGeoId"] = addressBean.countyGeoId ?: ""
            mapOfAddress["cityGeoId"] = addressBean.cityGeoId ?: ""
            mapOfAddress["villageGeoId"] = addressBean.villageGeoId ?: ""
            mapOfAddress["provinceGeoName"] = addressBean.provinceGeoName ?: ""
            mapOfAddress["countyGeoName"] = addressBean.countyGeoName ?: ""
            mapOfAddress["cityGeoName"] = addressBean.cityGeoName ?: ""
            mapOfAddress["villageGeoName"] = addressBean.villageGeoName ?: ""
            mapOfAddress["longitude"] = addressBean.longitude
            mapOfAddress["latitude"] = addressBean.latitude
            addressId = addressBean.id ?: ""
            showAddressInfo(
                addressBean.receiverName,
                addressBean.contactNumber,
                addressBean.actualAddress,
                addressBean.isComplete,
                addressBean.isAccurate
            )
        } else {
            pendingFlag = true
            findViewById<TextView>(IdRes.addressHint).text = getContext().resources.getString(ResIds.resIdLowerR)
        }
        vm.afterAddressLoaded()
    }

    /** The garage address (the view model's decodeLiveData) was requested and has not answered yet. */
    fun isVerifying(): Boolean = viewModel != null && viewModel?.decodeLiveData?.value == null && !pendingFlag

    /**
     * The invoice choice as the "YES"/"NO" string used elsewhere in the request.
     */
    fun getNeedInvoice(): String = if (needInvoiceFlag) "YES" else "NO"

    /**
     * Returns channelId, which holds the open-invoice value.
     */
    fun getInvoiceCheck(): String? = channelId

    fun applyDefaultCondition(response: CECInquirySetDefaultConditionResponse) {
        // A successful save makes the current choice the default, so invoiceSetDefault is hidden. A failed one
        // changes nothing here.
        if (response.isSuccess) {
            if (response.isOpenInvoice) {
                needInvoiceFlag = true
                currentSwitch = true
                requestInfo.invoiceType = "YES"
                channelId = "YES"
                findViewById<ImageView>(IdRes.invoiceNoRadio).setImageResource(DrawableRes.radioUnselected)
                findViewById<ImageView>(IdRes.invoiceYesRadio).setImageResource(DrawableRes.radioSelected)
            } else {
                needInvoiceFlag = false
                currentSwitch = false
                requestInfo.invoiceType = "NO"
                channelId = "NO"
                findViewById<ImageView>(IdRes.invoiceYesRadio).setImageResource(DrawableRes.radioUnselected)
                findViewById<ImageView>(IdRes.invoiceNoRadio).setImageResource(DrawableRes.radioSelected)
            }
            findViewById<TextView>(IdRes.invoiceSetDefault).visibility = View.INVISIBLE
        }
    }

    /**
     * True only when a shunt tag is required and the shunt view has no tag value, including when
     * there is no shunt view.
     */
    fun isTagValueMissing(): Boolean {
        if (isShuntRequired) {
            if (shuntView?.tagValue == null) {
                return true
            }
        }
        return false
    }

    /**
     * Has no effect before the quality layout is added.
     */
    fun setFromH5(fromH5: Boolean) {
        qualityLayout?.isFromH5 = fromH5
    }

    fun setInputCategory(categoryCodeList: List<CategoryCodeBean>) {
        carSupplierList = categoryCodeList
    }

    /**
     * Accepts input data and ignores it.
     */
    fun setInputData(@Suppress("UNUSED_PARAMETER") b: JsonElement) {}

    /**
     * Implemented by the address-change confirm dialog in onReceiveEvent.
     */
    fun interface ConfirmCallback { fun onConfirm() }
    fun interface RefreshCallback { fun onReset() }

    fun findCachedViewById(id: Int): View? = findViewById(id)

    /** The view's state as the split-out click listeners and callbacks of this package read it. */
    companion object {
        fun setFeatureChecked(view: CECPublishRequirementsView, checked: Boolean) { view.isFeatureMode = checked }
        fun setSupplierChecked(view: CECPublishRequirementsView, checked: Boolean) { view.isSupplierFlag = checked }
        // Writes the same isSupplierFlag as setSupplierChecked.
        fun setSupplierEnabled(view: CECPublishRequirementsView, enabled: Boolean) { view.isSupplierFlag = enabled }
        fun setSupplierList(view: CECPublishRequirementsView, list: List<CECInquirySpecifiedSupplierBean>) { view.commonSuppliers = list }
        // Throws when called before addQualityLayout. getQualityLayoutOrNull is the null-safe
        // form.
        fun getQualityLayout(view: CECPublishRequirementsView): CECQualityLayout = view.qualityLayout!!
        fun getQualityLayoutOrNull(view: CECPublishRequirementsView): CECQualityLayout? = view.qualityLayout
        fun hasSupplierSelection(view: CECPublishRequirementsView): Boolean = view.isValidSupplier()
        fun confirmSupplierSelection(view: CECPublishRequirementsView) = view.openSupplierChooser()
        fun getInvoiceNo(view: CECPublishRequirementsView): String? = view.channelId
        fun isInvoiceEnabled(view: CECPublishRequirementsView): Boolean = view.needInvoiceFlag
        fun setInvoiceChecked(view: CECPublishRequirementsView, checked: Boolean) { view.needInvoiceFlag = checked }
        fun isInvoiceSwitchConfirmed(view: CECPublishRequirementsView): Boolean = view.isSupplierFlag
        fun resetInvoiceInfo(view: CECPublishRequirementsView) = view.clearSpecifiedSuppliers()
        fun getInvoiceInfo(view: CECPublishRequirementsView): CECRequestInfo = view.requestInfo
        fun shouldShowInvoiceHint(view: CECPublishRequirementsView): Boolean = view.invoiceReady
        fun getInvoiceRequired(view: CECPublishRequirementsView): Boolean? = view.currentSwitch
        fun refreshRequirements(view: CECPublishRequirementsView) = view.refreshInvoiceState()
    }

    /**
     * Despite the name, it checks only the address. It is true only when all six region fields and
     * both village fields in mapOfAddress are non-empty.
     */
    fun isQualityReady(): Boolean {
        return isRequiredFieldsValid() && isOptionalFieldsValid()
    }

    /**
     * Null or missing entries count as empty strings, so any absent region id or name makes this
     * false.
     */
    fun isRequiredFieldsValid(): Boolean {
        val provinceId = mapOfAddress["provinceGeoId"]?.toString() ?: ""
        val countyId = mapOfAddress["countyGeoId"]?.toString() ?: ""
        val cityId = mapOfAddress["cityGeoId"]?.toString() ?: ""
        val provinceName = mapOfAddress["provinceGeoName"]?.toString() ?: ""
        val countyName = mapOfAddress["countyGeoName"]?.toString() ?: ""
        val cityName = mapOfAddress["cityGeoName"]?.toString() ?: ""
        return provinceId.isNotEmpty() && countyId.isNotEmpty() && cityId.isNotEmpty() &&
            provinceName.isNotEmpty() && countyName.isNotEmpty() && cityName.isNotEmpty()
    }

    /**
     * Both the village name and the village id must be non-empty.
     */
    fun isOptionalFieldsValid(): Boolean {
        val villageName = mapOfAddress["villageGeoName"]?.toString() ?: ""
        val villageId = mapOfAddress["villageGeoId"]?.toString() ?: ""
        return villageName.isNotEmpty() && villageId.isNotEmpty()
    }

    /**
     * forAssignStores is true for the assign-stores screen. When false, isFindCommonSupplier is added.
     * invoiceType is sent only when an invoice is needed.
     */
    fun buildSupplierParams(forAssignStores: Boolean): JsonObject {
        val params = JsonObject()
        params.addProperty("automotiveOEMId", vinCarBrand?.locationId ?: "")
        params.addProperty("carBrandId", vinCarBrand?.carBrandCode ?: "")
        params.addProperty("carSeriesId", vinCarBrand?.seriesId ?: "")
        if (!forAssignStores) params.addProperty("isFindCommonSupplier", true)
        // These map values must be Strings or null. A value of any other type fails the cast.
        params.addProperty("countyGeoId", mapOfAddress["countyGeoId"] as String? ?: "")
        params.addProperty("geoCityId", mapOfAddress["cityGeoId"] as String? ?: "")
        params.addProperty("geoProvinceId", mapOfAddress["provinceGeoId"] as String? ?: "")
        params.addProperty("inquiryType", "COMMON_INQUIRY")
        params.addProperty("invoiceType", if (needInvoiceFlag) invoiceType ?: "" else "")
        params.addProperty("isOpenInvoice", needInvoiceFlag)
        if (needInvoiceFlag) {
            params.addProperty("isRequireItemInvoice", requestInfo.isIsRequireItemInvoice)
        } else {
            params.addProperty("isRequireItemInvoice", false)
        }
        params.add("qualities", getQualityIdArray())
        (mapOfAddress["villageGeoId"] as? String)?.let { params.addProperty("villageGeoId", it) }
        return params
    }

    /**
     * A feature layout always sends the fixed five quality ids. Otherwise only the checked entries
     * of the layout's list are sent, and the array is empty while no layout exists.
     */
    private fun getQualityIdArray(): JsonArray {
        val qualityIds = JsonArray()
        if (isFeatureQuality) {
            qualityIds.add("ORIGINAL_BRAND")
            qualityIds.add("BRAND")
            qualityIds.add("ORIGINAL_OTHERS")
            qualityIds.add("SECOND_HAND")
            qualityIds.add("OTHER_BRAND")
        } else {
            qualityLayout?.mQualityList?.let { qs ->
                for (q in qs) {
                    if (q.checked == true) qualityIds.add(q.qualityId)
                }
            }
        }
        return qualityIds
    }

    /**
     * Uses the event's map itself as mapOfAddress. An isComplete or isAccurate that is missing or
     * not a Boolean counts as false, so such an address shows the incomplete hint and fails the
     * completeness check. A missing addressId becomes the text "null".
     */
    fun onAddressParamsChanged(event: TaggedMap) {
        @Suppress("UNCHECKED_CAST")
        mapOfAddress = event.params as HashMap<String, Any?>
        val isComplete = if (mapOfAddress["isComplete"] != null && mapOfAddress["isComplete"] is Boolean) {
            mapOfAddress["isComplete"] as Boolean
        } else {
            false
        }
        var isAccurate = false
        if (mapOfAddress["isAccurate"] != null && mapOfAddress["isAccurate"] is Boolean) {
            isAccurate = mapOfAddress["isAccurate"] as Boolean
        }
        val contactName = mapOfAddress["contactName"]?.toString()
        val contactNumber = mapOfAddress["contactNumber"]?.toString()
        val actualAddress = mapOfAddress["actualAddress"]?.toString()
        showAddressInfo(contactName, contactNumber, actualAddress, isComplete, isAccurate)
        addressId = mapOfAddress["addressId"].toString()
        refreshInvoiceState()
    }
}
