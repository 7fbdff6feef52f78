/*
 * Hosts the quote comparison screen: a scrolling compare list, a bottom result bar and an
 * expandable detail panel for the quotes the user has selected. The compare ViewModel is taken
 * from the host activity and supplies the compare result, quotation, quote items and load state.
 * The fragment-scoped quotation ViewModel runs the ordering chain: onTypeClick or
 * submitQuoteRequest sends a quote status check, the quoteCheckResult observer loads invoices or
 * filters stores, handleInvoiceResponse continues according to the stored requestType, and the
 * responseData observer finally navigates to the result. Views are looked up through a
 * per-fragment cache that is emptied in onDestroyView, so every view access needs a live view
 * hierarchy.
 */
package com.velrovex.inquiry.compare.detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.inquiry.auth.CECInquiryAuthViewModel
import click.setSafeClick
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.ui.CECBaseFragment
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.PhoneUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.compare.bean.CECQuoteTrackBean
import com.velrovex.inquiry.compare.widget.CECCompareRecycleView
import com.velrovex.inquiry.quotation.adapter.favourMoreDetailAdapter.CECFavourMoreDetailAdapter
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.quotation.bean.InvoiceResponse
import com.velrovex.inquiry.quotation.widget.CECFavourMoreDetailView
import com.velrovex.inquiry.quotation.widget.CECQuotationResultBottom
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.inquiry.tabs.dialog.CECInquiryOverdueDialog
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean
import app.compare.CompareView
import app.compare.CompareViewModel
import app.inquiry.ui.InquiryDialogs
import inquiry.R
import inquiry2.InquiryDialogs as InvoiceDialogs
import json.RequestParams
import listener.ViewClickListener
import me.jessyan.autosize.internal.CancelAdapt
import app.inquiry.model2.InquiryOverdueListener
import app.inquiry.model2.InquiryStatus
import app.quotation.viewmodel.QuotationViewModel as QuotationTabsViewModel
import app.inquiry.nav.InquiryNavigator
import app.inquiry.nav.QuoteViewModel
import app.apptype.UserSession
import app.base.viewmodel.LoadState
import app.storage.PrefsHelper
import inquiry.tracking.SensorsInquiryTracker

/**
 * Combined Compare activity and fragment for embedding the compare view.
 */
@SuppressLint("NotifyDataSetChanged")
class CECCompareFragment : CECBaseFragment(), CECQuotationResultBottom.QuotationTypeClickListener, CancelAdapt {

    /**
     * Read from the arguments in initViewModels. It decides whether the back button finishes the
     * activity and is passed to every startCompare call.
     */
    private var isAccident:Boolean = false
    /**
     * Scoped to the host activity, so this instance is the same one that other users of that
     * activity's ViewModelProvider receive.
     */
    private lateinit var compareViewModel: CompareViewModel
    /**
     * Scoped to this fragment. It performs the status checks, invoice loads and store filtering of
     * the ordering chain.
     */
    private lateinit var quotationResultViewModel: QuotationTabsViewModel
    /**
     * Created near the end of initViewModels. initDetailViews runs afterwards and wires the order
     * buttons, so it is set before onTypeClick(4097) can reach it.
     */
    private lateinit var inquiryAuthViewModel: CECInquiryAuthViewModel
    /**
     * In-fragment cache of findViewById results.
     * This cache avoids re-traversing the view tree on every access; it is cleared in onDestroyView().
     */
    private val cachedViews = mutableMapOf<Int, View?>()
    /**
     * Assigned from the context cast in onViewCreated. It shadows Fragment.getActivity() and is
     * used for dialogs, dialing, window flags and the requested orientation.
     */
    private lateinit var activity: CECBaseActivity
    /**
     * Stays -1 until the first action. onTypeClick or submitQuoteRequest sets it before its check,
     * so that handleInvoiceResponse can later tell which action the invoice data belongs to.
     */
    private var requestType = -1
    /**
     * Empty until initViewModels reads it from the arguments. Empty is also the fallback when the
     * argument is absent.
     */
    private var inquiryId = ""

    /**
     * Factory that packs the inquiry parameters into the fragment's arguments, so they are
     * restored along with the fragment.
     */
    companion object Factory {
        /**
         * Creates a new instance of [CECCompareFragment] with the given inquiry parameters.
         *
         * @param inquiryId Inquiry identifier.
         * @param isAccident Whether this is an accident inquiry.
         */
        fun newInstance(inquiryId: String, isAccident: Boolean): CECCompareFragment {
            // These keys must match the ones read back in initViewModels.
            val args = Bundle()
            args.putString("inquiryId", inquiryId)
            args.putBoolean("isAccident", isAccident)
            val fragment = CECCompareFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.ec_inquiry_layout_activity_compare, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because both setup methods below use the activity field. It throws
        // ClassCastException if the host is not a CECBaseActivity.
        activity = context as CECBaseActivity
        setupBackAndScreenSwitch()
        // Registers the observers and starts loading the compare list. initDetailViews comes after
        // it, so callbacks never see the lateinit ViewModels unset.
        initViewModels()
        initDetailViews()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Handles type click events from the quotation result bottom bar.
     *
     * @param type The click action type.
     */
    override fun onTypeClick(type: Int) {
        // Type 4096 stores the request type, then sends the ids of the currently selected quotes
        // for a status check. The id list is empty when no compare result is loaded. The answer
        // arrives in the quoteCheckResult observer.
        if (type == 4096) {
            requestType = 4096
            showLoadingDefault()
            val itemIdList =            (compareViewModel.compareResult.value?.getSelectedQuotes()?.map { it.id }.orEmpty())
            quotationResultViewModel.checkQuoteStatus(
                inquiryId, itemIdList,
                4096
            )
        } else if (type == 4097) {
            // A user who is not authenticated first has remaining order times fetched. The
            // getTimesLive observer then calls submitQuoteRequest if times remain, so returning
            // here only defers the submit.
            if (!UserSession.isAuthenticated()) {
                showLoadingDefault()
                inquiryAuthViewModel.getInquiryAndOrderTimes("INQUIRYORDER")
                return
            }
            submitQuoteRequest()
        }
    }

    /**
     * Processes the invoice response from the server.
     *
     * @param invoiceResponse The invoice data response.
     */
    private fun handleInvoiceResponse(invoiceResponse: InvoiceResponse?) {
        // Loading is hidden first because this response ends whichever request showed it. Each
        // branch that starts a new request shows loading again.
        hideLoading()
        when (requestType) {
            4097 -> {
                val bean: CECSupplierQuotationBean? =
                    compareViewModel.quotation.value
                // The flow stops here only when the quotation has invoicing enabled and the
                // response carries no invoice info. In that case the quotation result dialog opens
                // and stores are filtered with 100. A null quotation or null response falls
                // through.
                if (bean != null && bean.isOpenInvoice && invoiceResponse != null) {
                    if (!invoiceResponse.hasInvoiceInfo()) {
                        InvoiceDialogs.showQuotationResultDialog(
                            activity, inquiryId
                        )
                        quotationResultViewModel.filterInvoiceStores(
                            100, bean.isOpenInvoice
                        )
                        return
                    }
                }
                // On the normal path stores are filtered with 200, passing false when the
                // quotation is missing. The responseData observer navigates only when the
                // resulting teamCode is 200.
                showLoadingDefault()
                quotationResultViewModel.filterInvoiceStores(
                    200, bean?.isOpenInvoice ?: false
                )
            }

            4112 -> {
                // For type 4112, a response with at least one invoice sends the inquiry request. A
                // null or empty response loads the certification instead.
                if (invoiceResponse != null && invoiceResponse.totalCount > 0) {
                    updateQuotationResult()
                } else {
                    quotationResultViewModel.loadCertification()
                }
            }

            else -> {}
        }
    }

    /**
     * Tracks the order click and queries the selected quotes for an order request.
     */
    private fun submitQuoteRequest() {
        // Tracking is wrapped in a try block so that any exception from building or sending
        // analytics does not stop the order check below.
        try {
            val userId = UserSession.getUserLoginId() ?: ""
            val trackList = buildTrackJsonList()
            SensorsInquiryTracker.trackCompareOrderClick(
                userId, inquiryId, trackList
            )
        } catch (_: Exception) {
        }
        // Set before the check so that, once loadInvoice answers, handleInvoiceResponse takes the
        // 4097 branch.
        requestType = 4097
        val itemIdList =            (compareViewModel.compareResult.value?.getSelectedQuotes()?.map { it.id }.orEmpty())
        showLoadingDefault()
        quotationResultViewModel.checkQuoteStatus(
            inquiryId, itemIdList,
            4097
        )
    }

    /**
     * Builds the JSON track list from the current quotation view state.
     *
     * @return List of JSON string representations for analytics tracking.
     */
    private fun buildTrackJsonList(): MutableList<String> {
        // Builds one string per selected quote. For example, two selected quotes for OE ids A and
        // B, with a part list that only contains A, produce two strings in which only A's entry
        // gets a partsName.
        val trackList = mutableListOf<String>()
        val trackBeans = mutableListOf<CECQuoteTrackBean>()
        val quotation = compareViewModel.compareResult.value
        for (bean in (quotation?.getSelectedQuotes().orEmpty())) {
            val trackBean = CECQuoteTrackBean()
            trackBean.oeId = bean.oeId
            trackBean.quoteId = bean.id
            trackBeans.add(trackBean)
        }
        if (trackBeans.isNotEmpty()) {
            val partList = quotation?.partList
            if (!partList.isNullOrEmpty()) {
                // Every track bean scans the whole part list. If two parts share an OE id, the
                // last match sets the name.
                for (trackBean in trackBeans) {
                    for (oeResult in partList) {
                        if (trackBean.oeId == oeResult.oeId) {
                            trackBean.partsName = oeResult.partName
                        }
                    }
                }
            }
        }
        for (trackBean in trackBeans) {
            val params = RequestParams()
            params.put("oeId", trackBean.oeId)
            params.put("partsName", trackBean.partsName)
            params.put("quoteId", trackBean.quoteId)
            // Each entry is the string form of a RequestParams holding oeId, partsName and
            // quoteId.
            trackList.add(params.toString())
        }
        return trackList
    }

    /**
     * Initializes ViewModel and observes LiveData.
     */
    private fun initViewModels() {
        val hostActivity = context as CECBaseActivity
        // Activity scope means the compare state outlives this fragment's view and is shared with
        // the host.
        compareViewModel = ViewModelProvider(hostActivity).get(CompareViewModel::class.java)
        quotationResultViewModel = ViewModelProvider(this).get(
            QuotationTabsViewModel::class.java
        )

        // A null payload only hides loading. An errorCode of 0 with teamCode 200 converts the
        // current quotation and navigates with the supplier quote list. Any other errorCode shows
        // the server message as a toast.
        quotationResultViewModel.responseData.observe(
            viewLifecycleOwner
        ) { bean ->
            if (bean == null) {
                hideLoading()
                return@observe
            }
            if (bean.errorCode == 0) {
                hideLoading()
                val teamCode = bean.teamCode
                if (teamCode == 200) {
                    val carBase: CECSupplierQuotationBean? =
                        compareViewModel.quotation.value
                    val carBean: CECQuotationResultBean =
                        quotationResultViewModel.convertToResult(carBase, true)
                    InquiryNavigator.submitQuotationResult(
                        activity, carBean,
                        quotationResultViewModel.supplierQuoteList.value
                    )
                }
            } else {
                ToastUtils.showShortToast(bean.message)
                hideLoading()
            }
        }

        // The emitted bean is ignored. The ViewModel's quotationList is read instead and pushed
        // into the count, the detail panel and the bottom bar. The detail panel is cleared when
        // the list is empty.
        quotationResultViewModel.quotationLiveData.observe(
            viewLifecycleOwner
        ) { bean ->
            val selectedList = quotationResultViewModel.quotationList
            updateBottomCount(selectedList.size)
            updateSelectedList(selectedList)
            (findCachedView(R.id.detail) as CECFavourMoreDetailView).updateList(
                inquiryId,
                    compareViewModel.compareResult.value?.filter?.isOpenInvoice ?: false,
                selectedList
            )
            (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).updateList(
                inquiryId,
                    compareViewModel.compareResult.value?.filter?.isOpenInvoice ?: false,
                selectedList
            )
            if (selectedList.isEmpty()) {
                (findCachedView(R.id.detail) as CECFavourMoreDetailView).clearDetail()
            }
        }

        // Invoice results are routed through requestType, which was set when the action started.
        quotationResultViewModel.invoiceData.observe(
            viewLifecycleOwner
        ) { invoiceResponse -> handleInvoiceResponse(invoiceResponse) }

        // Code 4352 ends the flow silently. If any checked item needs re-decoding, the overdue
        // dialog is shown, with a flag for whether the inquiry is in a terminal state. Otherwise
        // code 4096 filters stores with 100, and code 4097 loads invoices, which continues in
        // handleInvoiceResponse.
        quotationResultViewModel.quoteCheckResult.observe(
            viewLifecycleOwner
        ) { bean ->
            hideLoading()
            val code = bean.code
            if (code == 4352) {
                return@observe
            }
            val hasReDecode = quotationResultViewModel.hasReDecodeItem(bean)
            if (hasReDecode) {
                val isTerminated = quotationResultViewModel.isTerminalState(
                    bean.inquiryId
                )
                showOverdueDialog(isTerminated, bean)
            } else if (code == 4096) {
                showLoadingDefault()
                quotationResultViewModel.filterInvoiceStores(
                    100, compareViewModel.quotation.value?.isOpenInvoice ?: false
                )
            } else if (code == 4097) {
                showLoadingDefault()
                quotationResultViewModel.loadInvoice()
            }
        }

        // A changed quote item list replaces the quotation map with each item's original data. It
        // also recomputes the list's bottom margin, since the selection may have changed.
        compareViewModel.quoteItems.observe(
            viewLifecycleOwner
        ) { quoteItemList ->
            val originDataList = quoteItemList.map { it.originData }
            quotationResultViewModel.setQuotationMap(originDataList)
            updateRecycleBottomMargin()
        }

        // A non-null store inquiry dials its contact number. An empty number shows a toast
        // instead, and null is ignored.
        compareViewModel.storeInquiry.observe(
            viewLifecycleOwner
        ) { quoteDetailBean ->
            if (quoteDetailBean != null) {
                val phone = quoteDetailBean.contactNumber
                if (StringUtils3.isEmpty(phone)) {
                    ToastUtils.showShortToast(getString(R.string.ec_inquiry_contact_number_empty))
                } else {
                    PhoneUtils.dial(activity, phone)
                }
            }
        }

        // Both bottom views get the total SKU count as the number of OE results, or 0 when there
        // are none.
        compareViewModel.quotation.observe(
            viewLifecycleOwner
        ) { quotation ->
            (findCachedView(R.id.detail) as CECFavourMoreDetailView).setTotalSkuCount(
                quotation.oeResults?.size ?: 0
            )
            (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).setTotalSkuCount(
                quotation.oeResults?.size ?: 0
            )
        }

        // Arguments are read only after all observers are registered, so results from the load
        // started next are not missed.
        val args = arguments
        inquiryId = args?.getString("inquiryId") ?: ""
        isAccident = args?.getBoolean("isAccident") ?: false
        loadCompareList(inquiryId, isAccident)

        inquiryAuthViewModel = ViewModelProvider(this).get(
            CECInquiryAuthViewModel::class.java
        )

        // Zero or fewer remaining order times opens the attestation dialog with the authentication
        // status. Otherwise the deferred order submit runs. A null value only hides loading.
        inquiryAuthViewModel.getTimesLive().observe(
            viewLifecycleOwner
        ) { times ->
            hideLoading()
            if (times != null) {
                if (times.remainInquiryOrderTimes <= 0) {
                    InquiryDialogs.showOrderAttestationDialog(parentFragmentManager, times.authenticationStatus)
                } else {
                    submitQuoteRequest()
                }
            }
        }
    }

    /**
     * Initializes detail view and event callbacks.
     */
    private fun initDetailViews() {
        (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).setQuotationBottomTypeClick(
            this
        )
        (findCachedView(R.id.detail) as CECFavourMoreDetailView).setViewModel(
            ViewModelProvider(this).get(
                QuoteViewModel::class.java
            )
        )
        (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).setViewModel(
            ViewModelProvider(this).get(
                QuoteViewModel::class.java
            )
        )
        (findCachedView(R.id.detail) as CECFavourMoreDetailView).getDetailAdapter().setDetailClickListener(
            object : CECFavourMoreDetailAdapter.OnResultSelectListener {
                // Maps a result picked in the detail panel to its row in the compare list, scrolls
                // there and closes the panel. For example, with 3 stores, the part at index 1 and
                // the store at index 2, the position is 3*(1+1)+1+(2+1) = 10.
                override fun onResultSelected(quoteResults: CECQuoteResultsBaseBean?) {
                    val quotation = compareViewModel.compareResult.value
                    // Falls back to 1 when there is no store list, so the formula still yields a
                    // position.
                    val size = quotation?.storeList?.size ?: 1
                    var storeId = 0
                    if (quotation?.storeList != null) {
                        // Holds the store's index in the store list. indexOfFirst gives -1 when no
                        // store matches, which makes the store term in the position 0.
                        storeId =
                            quotation.storeList?.indexOfFirst { storeBean -> storeBean.storeId == quoteResults?.storeId }
                                ?: 0
                    }
                    // Finds the quote whose quality groups contain an entry whose original data
                    // equals the picked result. Its oeId then locates the part index.
                    val quoteBean = quotation?.quoteList?.find {
                        it.quotesOfQuality.any { supplierId ->
                            supplierId.data.any { it.originData == quoteResults }

                        }
                    }

                    var partIndex = 0
                    if (quotation?.partList != null) {
                        partIndex =
                            quotation.partList?.indexOfFirst { oeBean -> oeBean.oeId == quoteBean?.oeId }
                                ?: 0
                    }
                    // Rows before the target: one block of stores per part plus the header rows.
                    val position = size * (partIndex + 1) + 1 + (storeId + 1)
                    (findCachedView(R.id.compareRecycleView) as CECCompareRecycleView).scrollToPosition(
                        position
                    )
                    (findCachedView(R.id.detail) as CECFavourMoreDetailView).clearDetail()
                }
            }
        )
        (findCachedView(R.id.detail) as CECFavourMoreDetailView).setDetailViewCallBack(
            object : CECFavourMoreDetailView.DetailViewCallBack {
                // While the panel is expanded the bottom bar is hidden and the panel's bottom
                // margin drops to 0, so the panel reaches the screen bottom.
                override fun onExpand() {
                    (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).visibility =
                        View.GONE
                    val detailView = findCachedView(R.id.detail) as CECFavourMoreDetailView
                    val bottomParams =
                        detailView.layoutParams as RelativeLayout.LayoutParams
                    bottomParams.setMargins(bottomParams.leftMargin, bottomParams.topMargin, bottomParams.rightMargin, 0)
                    detailView.requestLayout()
                }

                // Restores the bar and gives the panel a 50dp bottom margin again, the same value
                // used for the list margin when nothing is selected.
                override fun onDismiss() {
                    (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).visibility =
                        View.VISIBLE
                    val detailView = findCachedView(R.id.detail) as CECFavourMoreDetailView
                    val bottomParams =
                        detailView.layoutParams as RelativeLayout.LayoutParams
                    bottomParams.setMargins(
                        bottomParams.leftMargin,
                        bottomParams.topMargin,
                        bottomParams.rightMargin,
                        DensityUtil.dp2px(activity, 50f).toInt())
                    detailView.requestLayout()
                }
            }
        )
        (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).getFavourDetailView()
        (findCachedView(R.id.detail) as CECFavourMoreDetailView).getOrderBtn()
            .setOnClickListener {
                // The order button in the detail panel takes the same path as the bottom bar's
                // order type, including the authentication check.
                onTypeClick(
                    4097
                )
            }
    }

    /**
     * Performs the back button click programmatically.
     */
    fun performBackClick() {
        (findCachedView(R.id.ivBack) as AppCompatImageView).performClick()
    }

    /**
     * Back finishes the activity for accident inquiries. Otherwise a host implementing CompareView
     * is switched to loading, and any other host gets no action.
     */
    private fun setupBackAndScreenSwitch() {
        setSafeClick(findCachedView(R.id.ivBack) as AppCompatImageView) {
            if (isAccident) {
                activity.finish()
            } else if (activity is CompareView) {
                (activity as CompareView).setLoading(true)
            }
        }
        setSafeClick(findCachedView(R.id.screenSwitch) as AppCompatTextView) {
            toggleScreenOrientation()
        }
    }

    /**
     * Besides refreshing the list state, this is where the one-time guide popup can appear.
     */
    fun refreshCompareList() {
        (findCachedView(R.id.compareRecycleView) as CECCompareRecycleView).refreshCompareState()
        showFirstTimeTip()
    }

    /**
     * Updates the bottom bar with the current selected SKU count.
     */
    private fun refreshSelectedCount() {
        // Counts selected quotes, with 0 when no compare result is loaded.
        val quotation = compareViewModel.compareResult.value
        val selected = quotation?.getSelectedQuotes()?.size ?: 0
        updateBottomCount(selected)
    }

    private fun refreshSelectionState() {
        // Selected quotes without original data are dropped, so the count can be lower than the
        // number of selected quotes.
        val quotationList =
            (compareViewModel.compareResult.value?.getSelectedQuotes()?.mapNotNull { it.originData }
                ?: emptyList())
        updateBottomCount(quotationList.size)
        updateSelectedList(quotationList)
        // The two list views are updated only while a quotation is loaded. The count and SKU list
        // above are updated regardless.
        compareViewModel.quotation.value?.let { bean ->
            (findCachedView(R.id.detail) as CECFavourMoreDetailView).updateList(
                bean.inquiryId,
                bean.isOpenInvoice,
                quotationList
            )
            (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).updateList(
                bean.inquiryId,
                bean.isOpenInvoice,
                quotationList
            )
        }
    }

    /**
     * Reloads the compare list for the current inquiry.
     */
    fun reloadCompareList() {
        (findCachedView(R.id.compareRecycleView) as CECCompareRecycleView).startCompare(
            inquiryId,
            false,
            isAccident
        )
    }

    private fun showOverdueDialog(
        isTerminated: Boolean,
        status: InquiryStatus?
    ) {
        // A null status shows nothing. The listener is attached right after show. Each callback
        // refreshes the selection state and count afterwards.
        if (status == null) return
        val dialog = CECInquiryOverdueDialog.newInstance(false, isTerminated, status)
        dialog.show(activity.supportFragmentManager, CECInquiryOverdueDialog::class.java.simpleName)
        dialog.setListener(object : CECInquiryOverdueDialog.OverdueActionListener {
            override fun onSubmit(cancelList: List<InquiryOverdueListener>) {
                refreshSelectionState()
                refreshSelectedCount()
            }

            override fun onAction(
                overdueAction: List<InquiryOverdueListener>,
                actionType: Int
            ) {
                // Mirrors the quoteCheckResult handling: 4096 filters stores with 100 and 4097
                // loads invoices.
                if (actionType == 4096) {
                    showLoadingDefault()
                    quotationResultViewModel.filterInvoiceStores(
                        100, compareViewModel.quotation.value?.isOpenInvoice ?: false
                    )
                } else if (actionType == 4097) {
                    quotationResultViewModel.loadInvoice()
                }
                refreshSelectionState()
                refreshSelectedCount()
            }

            override fun onCancel() {
                // Cancelling opens the inquiry detail only when a quotation is loaded, using its
                // simple-inquiry flag.
                if (compareViewModel.quotation.value != null) {
                    InquiryNavigator.openInquiryDetail(
                        inquiryId,
                        compareViewModel.quotation.value?.isSimpleInquiry ?: false
                    )
                }
                refreshSelectionState()
                refreshSelectedCount()
            }
        })
    }

    /**
     * Converts the current quotation and sends it as an inquiry request.
     */
    private fun updateQuotationResult() {
        // Converts the loaded quotation with the same flag the responseData path uses, then sends
        // it as an inquiry request.
        val quotation = quotationResultViewModel.convertToResult(
            compareViewModel.quotation.value, true
        )
        quotationResultViewModel.sendInquiryRequest(quotation)
    }

    private fun updateBottomCount(count: Int) {
        (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).bindResult(
            compareViewModel.quotation.value, count > 0
        )
    }

    private fun updateRecycleBottomMargin() {
        // The margin is 120dp when something is selected and the activity is not in landscape,
        // otherwise 50dp. For example, portrait with two selected quotes gives 120dp, and
        // landscape with two gives 50dp.
        val hasSelected = compareViewModel.compareResult.value?.getSelectedQuotes()?.isNotEmpty() == true
        val bottomMarginPx = if (hasSelected && activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            DensityUtil.dp2px(activity, 120f).toInt()
        } else {
            DensityUtil.dp2px(activity, 50f).toInt()
        }
        (findCachedView(R.id.compareRecycleView) as CECCompareRecycleView).let { view ->
            (view.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = bottomMarginPx
            // Reassigning the same params object makes the view apply the new margin.
            view.layoutParams = view.layoutParams
        }
    }

    /**
     * Toggles between portrait and landscape orientations.
     * Updates the system UI and the bottom bar, and refreshes the adapter once the list has loaded.
     */
    fun toggleScreenOrientation() {
        // Reads the orientation before it is flipped below. From landscape, it restores the light
        // status bar on M and later, or otherwise clears fullscreen, and allows the default
        // cutout. From portrait, it goes immersive with the cutout area disabled.
        val isLandscape = activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        if (isLandscape) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow()
                    .getDecorView().systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                activity.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val attr = activity.getWindow().getAttributes()
                attr.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                activity.getWindow().setAttributes(attr)
            }
            val textView = findCachedView(R.id.screenSwitch) as AppCompatTextView
            textView.setText(getString(R.string.ec_inquiry_switch_landscape))
            // In the new portrait mode the favour detail is hidden. In landscape it is shown only
            // if quote items exist.
            setFavourDetailVisible(false)
        } else {
            activity.getWindow().getDecorView().systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val attr = activity.getWindow().getAttributes()
                attr.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
                activity.getWindow().setAttributes(attr)
            }
            val textView = findCachedView(R.id.screenSwitch) as AppCompatTextView
            textView.setText(getString(R.string.ec_inquiry_switch_portrait))
            setFavourDetailVisible(true)
        }
        // The orientation is flipped after the window flags. The margin update below therefore
        // sees the new orientation.
        activity.requestedOrientation =
            if (isLandscape) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The margin and adapter are refreshed only after a successful load. Before that there is
        // no list content to redraw.
        if (compareViewModel.loadState.value == LoadState.SUCCESS) {
            updateRecycleBottomMargin()
            (findCachedView(R.id.compareRecycleView) as CECCompareRecycleView).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows or hides the favour detail of the bottom bar.
     * Showing only happens when there is at least one quote item.
     * @param visible Whether to show the detail panel.
     */
    private fun setFavourDetailVisible(visible: Boolean) {
        if (visible) {
            // Showing requires at least one quote item, otherwise a show request is ignored.
            // Hiding always goes through.
            val quoteItemSize = compareViewModel.quoteItems.value?.size ?: 0
            if (quoteItemSize > 0) {
                val quotationResultView = findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom
                val favourDetailView = quotationResultView.getFavourDetailView()
                favourDetailView?.visibility = View.VISIBLE
                (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).setFavourDetailVisible(visible)
            }
        } else {
            (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).setFavourDetailVisible(visible)
        }
    }

    /**
     * Loads the compare list for the given inquiry.
     * @param inquiryId The inquiry identifier.
     * @param isAccident Whether this is an accident inquiry.
     */
    private fun loadCompareList(inquiryId: String, isAccident: Boolean) {
        (findCachedView(R.id.compareRecycleView) as CECCompareRecycleView).startCompare(
            inquiryId,
            false,
            isAccident
        )
    }

    /**
     * Shows the compare guide popup the first time the compare view is used.
     */
    private fun showFirstTimeTip() {
        // The flag defaults to true, so the guide shows on the first call. It is written false
        // before the popup opens, which limits it to one appearance.
        val isFirstTime =
            PrefsHelper.getBoolean(
                "ec_inquiry_data", "inquiry_is_first_time_use_compare_remould", true
            )
        if (isFirstTime) {
            PrefsHelper.putBoolean(
                "ec_inquiry_data", "inquiry_is_first_time_use_compare_remould", false
            )
            // The popup is sized to the full screen, and clipping is disabled so it can extend
            // past the window's bounds.
            val screenSize = DensityUtil.getScreenSize(activity)
            val guideWindow =
                PopupWindow(screenSize.x, screenSize.y)
            val popupView = LayoutInflater.from(context).inflate(
                R.layout.ec_inquiry_view_compare_first_use,
                null
            )
            guideWindow.contentView = popupView
            guideWindow.isClippingEnabled = false
            (findCachedView(R.id.compareRecycleView) as CECCompareRecycleView).post {
                guideWindow.showAtLocation(
                    popupView,
                    Gravity.NO_GRAVITY,
                    0,
                    0
                )
                // Tapping anywhere on the guide dismisses it.
                popupView.setOnClickListener(object : ViewClickListener() {
                    override fun onClick(v: View) {
                        guideWindow.dismiss()
                    }
                })
            }
        }
    }

    /**
     * Updates the selected SKU list in bottom views.
     * @param selectedList The currently selected quotes list.
     */
    private fun updateSelectedList(selectedList: List<CECQuotationBaseBean>) {
        (findCachedView(R.id.detail) as CECFavourMoreDetailView).setSelectedSkuList(
            selectedList
        )
        (findCachedView(R.id.quotationResultBottom) as CECQuotationResultBottom).showSkuCount(
            selectedList.size, activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        )
    }

    /**
     * Returns a cached view by ID, loading it from the view hierarchy if necessary.
     * @param id The view resource ID.
     */
    private fun findCachedView(id: Int): View? {
        // A cached entry is returned directly. Otherwise the current view hierarchy is searched
        // and only non-null results are stored. A missing id, or a destroyed view, yields null and
        // is looked up again next time.
        return cachedViews.getOrElse(id) {
            val result = view?.findViewById<View>(id)
            if (result != null) {
                cachedViews[id] = result
            }
            result
        }
    }

    /**
     * Clears all cached views to prevent memory leaks and stale references.
     */
    private fun clearCachedViews() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        // Clearing here keeps views from a destroyed hierarchy from being reused when onCreateView
        // builds a new one.
        super.onDestroyView()
        clearCachedViews()
    }

}
