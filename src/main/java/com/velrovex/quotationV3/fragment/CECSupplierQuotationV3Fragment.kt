/*
 * Shows one inquiry's quotations grouped by supplier store: a header and a card with vehicle
 * details, a store strip, a recycler of quote rows, and a coloured summary line of quoted and
 * unquoted stores. onViewCreated reads the arguments and then calls bindViews, which finds the
 * views, wires the recycler, store strip and app bar, and then runs initViewModels,
 * bindClickListeners and observeData in that order. Data comes from activity-scoped view models
 * through LiveData observers. The list observer both refills the recycler and rebuilds the store
 * lists that updateSummaryText renders. Row actions return through onItemClick as numeric codes.
 */
package com.velrovex.quotationV3.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import app.ui.view.setOnClick
import com.velrovex.base.image.CECImageUrlView
import com.velrovex.base.ui.CECBaseFragment
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.quotation.widget.tabfilter.CECQuotationTabLayout
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.quotationV3.bean.CECOeOfStoreBean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.quotationV3.widget.CECQuotationSupplierStoreLayout
import com.velrovex.quotationV3.widget.CECSupplierV3RecyclerView
import com.google.android.material.appbar.AppBarLayout
import app.quotation7.QuotationV3ItemDecoration
import com.velrovex.base.util.DensityUtil
import app.quotation.ToastHelper
import page.QuotationPage
import inquiry3.InquiryViewModel
import app.quote.list2.ItemClickListener
import app.feedback.model.InquiryBasicInfo
import app.inquiry.nav.AppBarStateListener
import app.inquiry.nav.InquiryNavigator
import app.image5.EpcNavigator
import app.image5.InquiryPayloadBuilder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.quotation.viewmodel.QuotationViewModel
import resources.R
import inquiry.tracking.SensorsInquiryTracker

/**
 * Acts as a QuotationPage by exposing only the supplier recycler, and as the ItemClickListener
 * that the recycler receives in setData.
 */
class CECSupplierQuotationV3Fragment() : CECBaseFragment(), QuotationPage, ItemClickListener {
    @JvmField
    var placeholderLayout: RelativeLayout? = null

    @JvmField
    var headerLayout: ConstraintLayout? = null

    @JvmField
    var footerLayout: ConstraintLayout? = null

    @JvmField
    var contentGroup: LinearLayoutCompat? = null

    /**
     * Holds the last non-null value from inquiryLiveData. It is null until the first emission, so
     * the copy buttons fall back to an empty string and the detail navigation uses false for
     * isSimpleInquiry.
     */
    @JvmField
    var supplierInfo: InquiryBasicInfo? = null

    /**
     * Set by setPagerAndRefresh; if that runs before onViewCreated, bindViews forwards these to
     * the recycler and store strip, otherwise setPagerAndRefresh forwards them itself.
     */
    @JvmField
    var viewPager: ViewPager2? = null

    @JvmField
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var appBarLayout: AppBarLayout? = null

    /**
     * Results map parked by the results observer while pendingUpdate is true; applyResults and
     * every new emission reset it to null.
     */
    private var pendingResults: HashMap<String, CECQuoteResultsBaseBean>? = null

    /**
     * When true, incoming results are parked in pendingResults with a full refresh instead of
     * going through applyResults, which sets this back to false.
     */
    private var pendingUpdate: Boolean = false

    /**
     * Display names of stores that quote the whole order; its size is the quoted-store count in
     * the summary, so stores without any usable name are not counted.
     */
    private val storeNames: MutableList<String?> = ArrayList()

    /**
     * Names of stores whose quoteStatusId is UNQUOTE, rebuilt together with storeNames on each
     * list emission.
     */
    private val unquotedNames: MutableList<String?> = ArrayList()

    /**
     * Unquoted-store count read from the inquiry service rather than derived from unquotedNames; 0
     * when any link in that chain is null.
     */
    private var totalCount: Int = 0

    /**
     * Minimum price of each whole-order store; only the smallest one is shown in the summary.
     */
    private val prices: MutableList<Double> = ArrayList()

    /**
     * Starts EXPANDED and follows the app bar through appBarListener.
     */
    private var appBarState: AppBarStateListener.AppBarState? =
        AppBarStateListener.AppBarState.EXPANDED

    private var inquiryId: String? = null

    private var channel: String? = null

    private var fromScreen: String? = null

    /**
     * Read from the arguments (false when absent) and passed to the recycler, the notice check for
     * OE rows and the detail navigation.
     */
    private var isGuard: Boolean = false

    private var logoImage: CECImageUrlView? = null

    private var nameText: AppCompatTextView? = null

    private var contactText: AppCompatTextView? = null

    private var channelText: AppCompatTextView? = null

    private var phoneText: AppCompatTextView? = null

    private var detailButton: AppCompatTextView? = null

    private var moreButton: AppCompatTextView? = null

    private var infoLayout: ConstraintLayout? = null

    private var supplierRecycler: CECSupplierV3RecyclerView? = null

    private var quoteViewModel: InquiryViewModel? = null

    private var supplierViewModel: QuotationViewModel? = null

    private var summaryText: AppCompatTextView? = null

    private var avatarImage: CECImageUrlView? = null

    private var actionText: AppCompatTextView? = null

    private var actionLink: AppCompatTextView? = null

    private var contactLabel: AppCompatTextView? = null

    private var phoneLabel: AppCompatTextView? = null

    private var channelLabel: AppCompatTextView? = null

    private var copyNameButton: AppCompatTextView? = null

    private var copyPhoneButton: AppCompatTextView? = null

    private var summaryLayout: ConstraintLayout? = null

    private var storeLayout: CECQuotationSupplierStoreLayout? = null

    private var headerDivider: View? = null

    @JvmField
    var footerDivider: View? = null

    /**
     * Emptied in onDestroyView so that cached entries do not outlive the view they came from.
     */
    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()

    /**
     * Registered on the app bar in bindViews; each offset state change is stored and pushed to the
     * recycler so rows can react to collapse or expand.
     */
    private val appBarListener: AppBarStateListener? = (object : AppBarStateListener() {
        override fun onStateChanged(
            appBarLayout: AppBarLayout?,
            state: AppBarStateListener.AppBarState?
        ) {
            appBarState = state
            supplierRecycler?.setExpandState(state)
        }
    })

    /**
     * Delegates to the recycler to scroll to a specific store and resolve entry; does nothing
     * before bindViews has run.
     */
    fun refreshStoreItem(storeId: String, resolveId: String) {
        supplierRecycler?.scrollToResolve(storeId, resolveId)
    }

    /**
     * Both view models come from the activity's ViewModelProvider, so sibling pages share them.
     * This must run after storeLayout is bound, otherwise the store strip never receives the view
     * model.
     */
    fun initViewModels() {
        quoteViewModel = ViewModelProvider(requireActivity()).get<InquiryViewModel?>(
            InquiryViewModel::class.java
        )
        supplierViewModel = ViewModelProvider(requireActivity()).get<QuotationViewModel?>(
            QuotationViewModel::class.java
        )
        storeLayout?.setViewModelV3(quoteViewModel)
    }

    /**
     * Rebuilds the quoted names, unquoted names and minimum prices from scratch, then redraws the
     * summary. Only rows with viewType 1 that are store beans count. For example, two whole-order
     * stores with prices 120.0 and 99.5 and one UNQUOTE store give storeNames size 2 and prices
     * [120.0, 99.5].
     */
    private fun updateStoreLists(items: ArrayList<CECBaseQuotationV3Bean?>) {
        storeNames.clear()
        unquotedNames.clear()
        prices.clear()

        totalCount = quoteViewModel?.inquiryService?.storeInfos?.unquoteNumber ?: 0

        for (bean in items) {
            if (bean?.viewType != 1) continue

            if (bean is CECInquiryStoreInfoV3Bean) {
                // For a whole-order store the name prefers positioningName, then storeName; if
                // both are empty the store is skipped, although its price below is still
                // collected.
                if (bean.isWholeOrderQuote) {
                    if (!bean.positioningName.isNullOrEmpty()) {
                        storeNames.add(bean.positioningName ?: "")
                    } else {
                        if (!bean.storeName.isNullOrEmpty()) {
                            storeNames.add(bean.storeName)
                        }
                    }

                    // Stores that open an invoice contribute priceRange.minPrice, all others
                    // btPriceRange.minPrice; a missing range adds nothing.
                    if (bean.quoteBasicInfo?.isOpenInvoice == true) {
                        val priceRange = bean.range?.priceRange
                        if (priceRange != null) {
                            prices.add(priceRange.minPrice)
                        }
                    } else {
                        val btPriceRange = bean.range?.btPriceRange
                        if (btPriceRange != null) {
                            prices.add(btPriceRange.minPrice)
                        }
                    }
                }

                // The unquoted check is independent of the whole-order check, so a store can land
                // in both lists; it uses the same name fallback.
                if (bean.quoteStatusId == "UNQUOTE") {
                    if (bean.positioningName.isNullOrEmpty() == false) {
                        unquotedNames.add(bean.positioningName ?: "")
                    } else {
                        if (bean.storeName.isNullOrEmpty() == false) {
                            unquotedNames.add(bean.storeName)
                        }
                    }
                }
            }
        }

        // The summary is redrawn only after all three lists and totalCount are consistent.
        updateSummaryText()
    }

    override fun getRecyclerView(): CECSupplierV3RecyclerView? {
        return supplierRecycler
    }

    /**
     * This page has no index list or tab filter, so both of these hooks return null.
     */
    override fun getIndexRecyclerView(): RecyclerView? {
        return null
    }

    override fun getTabLayout(): CECQuotationTabLayout? {
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.cec_supplier_quotation_v3_fragment, container, false)
    }

    /**
     * Registers the fragment with ObjectCacheUtil (removed again in onDestroyView), then reads the
     * arguments written by newInstance. Missing arguments give null strings and isGuard false.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ObjectCacheUtil.addObject(this)
        val args = getArguments()
        inquiryId = if (args != null) args.getString("inquiryId") else null
        channel = if (args != null) args.getString("channel") else null
        fromScreen = if (args != null) args.getString("fromScreen") else null
        isGuard = args != null && args.getBoolean("isGuard")
        // Runs after the arguments are read, because the listeners wired there use inquiryId,
        // channel and isGuard.
        bindViews(view)
    }


    /**
     * Unregisters from ObjectCacheUtil to pair the addObject in onViewCreated, then drops cached
     * views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ObjectCacheUtil.removeObject(this)
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The position argument carries an action code from the recycler rather than an adapter index;
     * each code accepts only certain bean types and silently ignores the rest.
     */
    override fun onItemClick(position: Int, data: CECBaseQuotationV3Bean) {
        when (position) {

            292 -> {
                if (data is CECInquiryStoreInfoV3Bean) {
                    trackCheckAllSelect(data)
                }
            }

            293 -> {
                // Rows whose inquiryStatusId is ABATE cannot be quoted individually.
                if ("ABATE" == data.inquiryStatusId) return

                if (data is CECQuoteItemV3Bean) {
                    quoteSingleItem(data)
                }
            }

            294 -> {
                if (data is CECOeOfStoreBean) {
                    // When showNotice returns true, it has handled the tap itself, and the EPC
                    // detail is not opened.
                    if (ToastHelper.showNotice(getContext(), isGuard)) return
                    val ctx = requireContext()
                    EpcNavigator.openEpcDetail(ctx, data.oe, false, 0)
                }
            }

            295 -> supplierViewModel?.loadQuoteDetailByCode(
                inquiryId
            )

            // The data is cast without a type check here, so this code is only expected to come
            // with a CECQuoteItemV3Bean.
            296 -> quoteViewModel?.getQuoteItemsTms(
                arrayListOf(
                    data as CECQuoteItemV3Bean
                )
            )
            297 -> if (data is CECInquiryStoreInfoV3Bean) {
                val storeId = data.storeId
                if (storeId != null) {
                    quoteViewModel?.loadImageInfo(storeId)
                }
            }
        }
    }

    /**
     * 全选店铺报价并埋点
     */
    private fun trackCheckAllSelect(data: CECInquiryStoreInfoV3Bean?) {
        // Collects every quote of the store and opens the selection dialog with the opposite of
        // the store's current selection; a null store asks for false. An empty or missing quote
        // list ends the method with no dialog and no tracking event.
        val all = quoteViewModel?.inquiryService?.getQuotesOfStore(data)
        if (all == null || all.isEmpty()) return

        val hostActivity = getActivity()
        if (hostActivity != null) {
            quoteViewModel?.openSelectDialog(
                hostActivity,
                "QUOTE_SELECT_FROM_SUPPLIER_ALL_LOW",
                if (data == null) false else !data.isSelected,
                ArrayList(all)
            )
        }

        // Tracking parameters replace a null inquiryId with an empty string.
        val pageParam: String =
            if (inquiryId == null) "" else inquiryId!!

        val obj = HashMap<String, Any>()
        obj.put("storeId", data?.storeId ?: "")
        obj.put("storeName", data?.storeName ?: "")
        // Records isSelected as read now, which is the state before the dialog acts.
        obj.put("isSelect", data?.isSelected ?: false)
        SensorsInquiryTracker.trackPageEventWithObjects(
            "INQUIRY_QUOTE_CHECK_ALL_SELECT",
            "store",
            pageParam,
            obj
        )
    }

    /**
     * A single quote row is selected through the dialog path only while the fragment is attached
     * to an activity.
     */
    private fun quoteSingleItem(quoteItem: CECQuoteItemV3Bean?) {
        if (quoteItem == null) return
        val hostActivity = getActivity()
        if (hostActivity != null) {
            quoteViewModel?.selectQuote(hostActivity, "QUOTE_SELECT_FROM_SUPPLIER_ALONE", quoteItem)
        }
    }

    /**
     * Looks up every view once, then configures the recycler and strip in a fixed order: head
     * view, pager binding, and item decoration. After that come the app bar listener and the strip
     * callbacks, and finally the view model setup and observers.
     */
    private fun bindViews(view: View) {
        logoImage = view.findViewById<CECImageUrlView?>(R.id.cec_supplier_logo_image)
        nameText = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_name_text)

        contactText = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_vin_text)
        channelText = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_channel_text)


        phoneText = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_inquiry_text)
        detailButton = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_detail_button)
        moreButton = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_more_button)

        infoLayout = view.findViewById<ConstraintLayout?>(R.id.cec_supplier_info_layout)
        appBarLayout = view.findViewById(R.id.cec_supplier_app_bar_layout)
        supplierRecycler =
            view.findViewById<CECSupplierV3RecyclerView?>(R.id.cec_quotation_supplier_recycler)

        summaryText = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_summary_text)

        avatarImage = view.findViewById<CECImageUrlView?>(R.id.cec_supplier_avatar_image)
        actionText = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_action_text)
        actionLink = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_action_link)
        contactLabel = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_contact_text)
        phoneLabel = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_phone_text)
        channelLabel = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_channel_label_text)
        copyNameButton = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_copy_name_button)
        copyPhoneButton = view.findViewById<AppCompatTextView?>(R.id.cec_supplier_copy_phone_button)
        summaryLayout = view.findViewById<ConstraintLayout?>(R.id.cec_supplier_summary_layout)

        storeLayout =
            view.findViewById<CECQuotationSupplierStoreLayout?>(R.id.cec_quotation_supplier_store_layout)
        headerDivider = view.findViewById<View?>(R.id.cec_supplier_header_divider)

        placeholderLayout = view.findViewById<RelativeLayout?>(R.id.rl_placeholder)
        headerLayout = view.findViewById<ConstraintLayout?>(R.id.ll_header)
        footerLayout = view.findViewById<ConstraintLayout?>(R.id.ll_footer)
        contentGroup = view.findViewById<LinearLayoutCompat?>(R.id.ll_group)
        footerDivider = view.findViewById<View?>(R.id.cec_supplier_footer_divider)

        val recyclerView = supplierRecycler
        recyclerView?.setHeadView(storeLayout)
        // viewPager and swipeRefreshLayout may still be null here if setPagerAndRefresh has not
        // run yet; that method binds them again later.
        recyclerView?.bindPagerAndRefresh(viewPager, swipeRefreshLayout)
        storeLayout?.setViewPager2(viewPager)
        recyclerView?.addItemDecoration(QuotationV3ItemDecoration())

        val appBar = appBarLayout
        appBar?.addOnOffsetChangedListener(appBarListener)

        storeLayout?.setListener(object : CECQuotationSupplierStoreLayout.SupplierStoreListener {
            override fun onStoreSelected(store: CECInquiryStoreInfoV3Bean) {
                val storeId = store.storeId
                if (storeId != null) {
                    // A store picked in the strip scrolls the list with true, whereas the keyword
                    // observer passes false; nothing happens for a store without an id.
                    supplierRecycler?.scrollToStore(storeId, true)
                    val storeName = store.storeName
                    val storeNameParam = if (storeName == null) "" else storeName
                    val storeIdParam = store.storeId
                    val inquiryIdParam = if (inquiryId == null) "" else inquiryId!!
                    SensorsInquiryTracker.trackInquiryStoreSelect(
                        storeNameParam,
                        storeIdParam,
                        inquiryIdParam
                    )
                }
            }

            // An invoice toggle marks both the strip and the recycler as toggled by a click, then
            // pushes the flag into the quotation view model and tracks it.
            override fun onSelectedChanged(isSelected: Boolean) {
                storeLayout?.setIsClickOpenInvoiced(true)
                supplierRecycler?.setIsClickOpenInvoiced(true)
                supplierViewModel?.setInvoiceEnabled(isSelected)
                val inquiryIdParam = if (inquiryId == null) "" else inquiryId!!
                SensorsInquiryTracker.trackInquiryStoreOpenInvoice(isSelected, inquiryIdParam)
            }
        })

        // The view models must exist before observeData subscribes, and the click listeners only
        // read fields, so this order is required.
        initViewModels()
        bindClickListeners()
        observeData()
    }

    /**
     * detailButton and moreButton forward to the copy buttons by performClick, and actionLink
     * forwards to actionText. copyNameButton copies the VIN and copyPhoneButton copies the inquiry
     * id, each with an empty string while supplierInfo is null.
     */
    private fun bindClickListeners() {
        actionText?.setOnClick {
            InquiryNavigator.openInquiryDetailWithForbidden(
                inquiryId,
                supplierInfo?.isSimpleInquiry ?: false,
                isGuard
            )
        }
        actionLink?.setOnClick {
            actionText?.performClick()
        }
        copyNameButton?.setOnClickListener { view: View? ->
            ClipboardUtils.copyToClipboard(
                context,
                supplierInfo?.vin ?: ""
            )
            ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.vin_copy_success))
        }
        copyPhoneButton?.setOnClickListener { view: View? ->
            ClipboardUtils.copyToClipboard(
                context,
                supplierInfo?.inquiryId ?: ""
            )
            ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.inquiry_id_copy_success))
        }
        detailButton?.setOnClickListener { view: View? ->
            copyNameButton?.performClick()
        }
        moreButton?.setOnClickListener { view: View? ->
            copyPhoneButton?.performClick()
        }
    }

    /**
     * Picks one of four layouts from the quoted-store count and totalCount: both zero hides the
     * line; only unquoted shows "N stores unquoted"; only quoted shows the count, the report-out
     * text and the lowest price; both shows all of these joined by a comma.
     */
    private fun updateSummaryText() {
        if (storeNames.size <= 0 && totalCount <= 0) {
            summaryLayout?.setVisibility(View.GONE)
            return
        }
        // No quoted store but some unquoted, for example totalCount 3, gives the coloured "3" plus
        // unit followed by the unquoted text.
        if (storeNames.size <= 0 && totalCount > 0) {
            summaryLayout?.setVisibility(View.VISIBLE)
            val spannableString = SpannableStringBuilder()
            val style0 = ForegroundColorSpan(
                ResourceUtils.getColorById(
                    R.color.cec_price_color
                )
            )
            val unquoteCountStr =
                totalCount.toString() + getString(R.string.store_count_unit)
            val colorTips0 = SpannableStringBuilder(unquoteCountStr)
            colorTips0.setSpan(style0, 0, unquoteCountStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            spannableString.append(colorTips0)
            spannableString.append(getString(R.string.inquiry_store_unquoted)) // 普通文本

            summaryText?.setText(spannableString)
            return
        }
        // storeNames.size is never negative, so this branch is reached exactly when storeNames is
        // non-empty and totalCount is at most 0.
        if (storeNames.size >= 0 && totalCount <= 0) {
            summaryLayout?.setVisibility(View.VISIBLE)
            val spannableString = SpannableStringBuilder()
            val style0 = ForegroundColorSpan(
                ResourceUtils.getColorById(
                    R.color.cec_price_color
                )
            )
            val style1 = ForegroundColorSpan(
                ResourceUtils.getColorById(
                    R.color.cec_price_color
                )
            )
            val quoteCountStr = storeNames.size.toString() + getString(R.string.store_count_unit)
            val colorTips0 = SpannableStringBuilder(quoteCountStr)
            colorTips0.setSpan(style0, 0, colorTips0.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            val reportOutText = getString(R.string.inquiry_store_report_out)

            // The lowest price is truncated to an Int before formatting: prices [120.0, 99.5] sort
            // to 99.5, which is shown as 99. With no prices, the no-price text is used.
            val priceText =
                if (prices.size > 0) NumberUtils.formatWithCurrency(
                    prices.sorted()
                        .get(0).toInt()
                ) else getString(R.string.inquiry_store_no_price)

            val colorTips1 = SpannableStringBuilder(priceText)
            colorTips1.setSpan(style1, 0, priceText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            spannableString.append(colorTips0)
            spannableString.append(reportOutText) // 普通文本
            spannableString.append(colorTips1)

            summaryText?.setText(spannableString)
            return
        }
        // 当商铺报价和未报价数量都大于0时
        summaryLayout?.setVisibility(View.VISIBLE)
        val unquoteCount = totalCount
        val quoteCount = storeNames.size

        val priceText =
            if (prices.size <= 0) getString(R.string.inquiry_store_no_price)
            else NumberUtils.formatWithCurrency(
                prices.sorted()
                    .get(0).toInt()
            )

        val style0 = ForegroundColorSpan(
            ResourceUtils.getColorById(
                R.color.cec_price_color
            )
        )
        val style1 = ForegroundColorSpan(
            ResourceUtils.getColorById(
                R.color.cec_price_color
            )
        )
        val style2 = ForegroundColorSpan(
            ResourceUtils.getColorById(
                R.color.cec_price_color
            )
        )
        val style3 = ForegroundColorSpan(
            ResourceUtils.getColorById(
                R.color.cec_title_color
            )
        )

        val quoteCountStr = quoteCount.toString() + getString(R.string.store_count_unit)
        val reportOutText = getString(R.string.inquiry_store_report_out)
        val unquoteCountStr =
            unquoteCount.toString() + getString(R.string.store_count_unit)

        val colorTips0 = SpannableStringBuilder(quoteCountStr)
        colorTips0.setSpan(style0, 0, quoteCountStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        SpannableStringBuilder(reportOutText).setSpan(style3, 0, reportOutText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val colorTips2 = SpannableStringBuilder(priceText)
        colorTips2.setSpan(style1, 0, priceText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        // The full-width comma separator takes the title colour, while the counts and the price
        // take the price colour.
        val colorTips3 = SpannableStringBuilder("，")
        colorTips3.setSpan(style3, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val colorTips4 = SpannableStringBuilder(unquoteCountStr)
        colorTips4.setSpan(style2, 0, unquoteCountStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val spannableString = SpannableStringBuilder()
        spannableString.append(colorTips0)
        spannableString.append(reportOutText) // 普通文本
        spannableString.append(colorTips2)
        spannableString.append(colorTips3)
        spannableString.append(colorTips4)
        spannableString.append(getString(R.string.inquiry_store_unquoted)) // 普通文本

        summaryText?.setText(spannableString)
    }

    /**
     * All observers use the view lifecycle owner, so they stop with the view and re-subscribe
     * after onViewCreated; the quote observers are registered only when the InquiryViewModel
     * exists.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun observeData() {
        val qv = quoteViewModel
        if (qv != null) {
            qv.linkedQuotationsLiveData.observe(getViewLifecycleOwner()) { data ->
                if (data != null) {
                    // 首项为店铺类型时展示店铺筛选栏
                    if (data.isNotEmpty() && data[0]?.viewType == 1) {
                        // A list whose first row is a store shows the store strip and both
                        // dividers, and gives the recycler no top margin. Any other list,
                        // including an empty one, hides the strip and uses an 8dp top margin
                        // instead.
                        placeholderLayout?.visibility = View.GONE
                        contentGroup?.visibility = View.VISIBLE
                        storeLayout?.visibility = View.VISIBLE
                        headerDivider?.visibility = View.VISIBLE

                        // The invoice flag comes from the inquiry's current value and counts as
                        // false while no inquiry has arrived.
                        storeLayout?.updateData(
                            data,
                            qv.inquiryLiveData.value
                                ?.isOpenInvoice == true
                        )
                        (supplierRecycler?.layoutParams as ConstraintLayout.LayoutParams?)
                            ?.topMargin = 0
                        footerDivider?.visibility = View.VISIBLE
                    } else {
                        placeholderLayout?.visibility = View.GONE
                        contentGroup?.visibility = View.VISIBLE
                        storeLayout?.visibility = View.GONE
                        headerDivider?.visibility = View.GONE
                        (supplierRecycler?.layoutParams as ConstraintLayout.LayoutParams?)
                            ?.topMargin = DensityUtil.dpToPx(8f).toInt()
                        footerDivider?.visibility = View.GONE
                    }
                    // The recycler receives the list before the summary lists are rebuilt from
                    // that same list.
                    supplierRecycler?.setData(data, this@CECSupplierQuotationV3Fragment, isGuard)
                    updateStoreLists(data)
                }

            }
            qv.inquiryLiveData.observe(getViewLifecycleOwner()) { inquiryData ->
                if (inquiryData != null) {
                    // Each inquiry emission is stored for the click handlers and drawn into both
                    // the card and the header.
                    supplierInfo = inquiryData
                    bindSupplierCard(inquiryData)
                    bindSupplierHeader(inquiryData)
                }
            }

            // A keyword only scrolls and selects a store once the strip has data to select from.
            qv.keywordLiveData.observe(getViewLifecycleOwner()) { param ->
                if (!storeLayout?.getShowData().isNullOrEmpty()) {
                    supplierRecycler?.scrollToStore(param, false)
                    storeLayout?.selectStore(param)
                }
            }
            // Each emission first discards any parked results. A null map forces a full refresh,
            // and nothing happens until the recycler has an adapter.
            qv.resultsLiveData.observe(getViewLifecycleOwner()) { data ->
                pendingResults = null
                if (supplierRecycler != null && supplierRecycler?.adapter != null) {
                    if (data == null) {
                        supplierRecycler?.adapter?.notifyDataSetChanged()
                    } else {
                        if (pendingUpdate) {
                            // 加入待执行列表
                            pendingResults = data
                            supplierRecycler?.adapter?.notifyDataSetChanged()
                        } else {
                            applyResults(data)
                        }
                    }
                }
            }
        }

        // Any count emission clears the selected quotes, whatever its value.
        supplierViewModel?.getQuotationCountData()
            ?.observe(getViewLifecycleOwner()) { data ->
                quoteViewModel?.clearQuotes()
            }
    }

    /**
     * Fills the card views from the inquiry; the channel comes from the fragment arguments, and
     * the copy button appears only when the VIN is longer than one character.
     */
    private fun bindSupplierCard(supplierInfo: InquiryBasicInfo?) {
        avatarImage?.setImageUrl(supplierInfo?.brandLogo)
        actionText?.setText(InquiryPayloadBuilder.getCarDisplayName(supplierInfo))
        contactLabel?.setText(getString(R.string.vin_label) + supplierInfo?.vin)
        phoneLabel?.setText(getString(R.string.inquiry_id_label) + supplierInfo?.inquiryId)
        if (channel.isNullOrEmpty()) {
            channelLabel?.setVisibility(View.GONE)
        } else {
            channelLabel?.setText(channel)
            channelLabel?.setVisibility(View.VISIBLE)
        }
        val vin = supplierInfo?.vin
        if ((vin?.length ?: 0) > 1) {
            copyNameButton?.setVisibility(View.VISIBLE)
        } else {
            copyNameButton?.setVisibility(View.GONE)
        }
    }

    /**
     * Clears pendingUpdate first, then refreshes the whole list when results and the view model
     * are present, and always ends with no parked results.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun applyResults(results: Map<String, CECQuoteResultsBaseBean>?) {
        pendingUpdate = false
        if (results == null) {
            pendingResults = null
            return
        }

        val viewModel = quoteViewModel
        if (viewModel != null) {
            supplierRecycler?.adapter?.notifyDataSetChanged()
        }
        pendingResults = null
    }

    /**
     * Runs on the main thread for EventBus events; only the updateSupplementList tag triggers a
     * full list refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TaggedMap?) {
        if ("updateSupplementList" == event?.tag) {
            val adapter = supplierRecycler?.adapter
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Repeats the card binding for the collapsing header views, so the header and the card show
     * the same inquiry details.
     */
    private fun bindSupplierHeader(supplierInfo: InquiryBasicInfo?) {
        logoImage?.setImageUrl(supplierInfo?.brandLogo)
        nameText?.setText(InquiryPayloadBuilder.getCarDisplayName(supplierInfo))
        contactText?.setText(getString(R.string.vin_label) + supplierInfo?.vin)
        phoneText?.setText(getString(R.string.inquiry_id_label) + supplierInfo?.inquiryId)
        if (channel.isNullOrEmpty()) {
            channelText?.setVisibility(View.GONE)
        } else {
            channelText?.setText(channel)
            channelText?.setVisibility(View.VISIBLE)
        }
        val vin = supplierInfo?.vin
        if ((vin?.length ?: 0) > 1) {
            detailButton?.setVisibility(View.VISIBLE)
        } else {
            detailButton?.setVisibility(View.GONE)
        }
    }

    /**
     * Stores the pager and refresh layout and forwards them right away if the views are already
     * bound; otherwise bindViews forwards them later.
     */
    @JvmName("setPagerAndRefresh")
    fun setPagerAndRefresh(pager: ViewPager2?, refresh: SwipeRefreshLayout?) {
        viewPager = pager
        swipeRefreshLayout = refresh
        if (storeLayout != null) {
            storeLayout!!.setViewPager2(pager)
        }
        if (supplierRecycler != null) {
            supplierRecycler!!.bindPagerAndRefresh(pager, refresh)
        }
    }

    /**
     * Kept as a second entry point with the same behaviour as setPagerAndRefresh.
     */
    fun bindScrollViews(pager: ViewPager2?, refresh: SwipeRefreshLayout?) = setPagerAndRefresh(pager, refresh)

    companion object {
        // Writes the argument keys that onViewCreated reads back; a null string argument is read
        // back as null.
        fun newInstance(
            inquiryId: String?, channel: String?,
            fromScreen: String?,
            isGuard: Boolean
        ): CECSupplierQuotationV3Fragment {
            val fragment = CECSupplierQuotationV3Fragment()
            val args = Bundle()
            args.putString("inquiryId", inquiryId)
            args.putString("channel", channel)
            args.putString("fromScreen", fromScreen)
            args.putBoolean("isGuard", isGuard)
            fragment.setArguments(args)
            return fragment
        }
    }
}
