/*
 * Shows a searchable, paged list of part groups for a replacement inquiry, backed by
 * InquiryViewModel. onCreate binds the views and adapter, then attaches the LiveData observers,
 * then reads the page's query parameters and requests page 1. This order matters because the
 * adapter must exist before it receives the view model, and the view model must exist before
 * initData uses it. Search, pull-to-refresh and load-more all change the shared currentPage,
 * queryParams and showResultCount fields before calling queryPartsList. handleListResult reads
 * those same fields when the response arrives. Adapter callbacks pass row actions to the view
 * model, and the observers rebind the whole list whenever part, status or balance data changes.
 */
package com.velrovex.inquiry.publish.circle

import app.inquiry.oe.ReplacementGroupAdapter
import app.inquiry.oe.SpacingItemDecoration
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.view.setOnClick as setSafeClickListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.inquiry.epc.detail.CECEpcDetailActivity
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.circle.widget.CECCircleAccessSearchView
import com.velrovex.inquiry.publish.circle.widget.CECCircleBottomView
import com.velrovex.uikit.recyclerView.CECLoadMoreRecyclerView
import app.image5.InquiryDialogs
import inquiry.circle.InquiryCircleSelectHelper
import inquiry.circle.InquiryCircleTracker
import listener.OnLoadMoreListener
import app.inquiry.model3.OeBean
import app.inquiry.model3.CECCirclePartBean as PartBean
import app.inquiry.model3.PartSearchItem
import app.inquiry.model3.CECCircleSelectBean as SelectBean
import app.inquiry.model3.CECCircleSelectParamBean as SelectParamBean
import app.ui.dialog.PageStateController
import app.parts.PartOeInfo
import replacement.bean.ReplacementOeBean
import com.zalrivik.price.R
import app.inquiry5.InquiryServiceDelegate
import app.storage.PrefsHelper
import inquiry5.InquiryViewModel

/**
 * 替换询价单
 */
@Route(path = "/inquiry/replacementCircle")
class CECReplacementCircleActivity : CECBaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    OnLoadMoreListener {

    /**
     * Built in initViews and passed to observeViewState in onCreate, so it must be initialised
     * before that call; its error retry calls reloadFirstPage.
     */
    private lateinit var pageStateController: PageStateController

    /**
     * Assigned in observeViewModel; initData and every listener depend on it, so nothing may
     * request data before observeViewModel has run.
     */
    private lateinit var viewModel: InquiryViewModel

    //底层选定条件
    private var queryParams: SelectParamBean = SelectParamBean()
    private var rootLayout: ConstraintLayout? = null
    private var searchView: CECCircleAccessSearchView? = null
    private var recyclerView: CECLoadMoreRecyclerView? = null
    private var topImage: AppCompatImageView? = null
    private var titleText: AppCompatTextView? = null
    private var bottomButton: AppCompatButton? = null
    private var adapter: ReplacementGroupAdapter? = null
    private var scrollTopImage: AppCompatImageView? = null
    private var bottomView: CECCircleBottomView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var contentLayout: LinearLayout? = null
    private var inquiryParams: CECInquiryParamsBean? = null
    /**
     * Overwritten from the "pageType" query value, which arrives as a Double and is truncated, so
     * 2.0 becomes 2; it is only forwarded to bottomView.
     */
    private var pageType = 1
    private var source: String? = null
    private var brandId: String? = null
    private val defaultPage = 1
    /**
     * The next page to request: reset to defaultPage by search, clear and refresh, and advanced to
     * the response's number + 1 in handleListResult.
     */
    private var currentPage = 1
    private var pageSize = 10
    /**
     * Balance is loaded only when this has text; otherwise balanceLive is set to null, which
     * onFilterChanged ignores.
     */
    private var inquiryId: String? = ""
    /**
     * Identifies the EPC detail launch so onActivityResult reacts only to that activity's result.
     */
    private var requestCode = 1

    /**
     * Keeps the latest debounced search so the next keystroke can cancel it before it runs.
     */
    private var pendingSearch: Runnable? = null
    /**
     * Set by the search actions and reset by the next handleListResult, so the count tip shows
     * only for the response to a search.
     */
    private var showResultCount = false // 是否显示结果总数
    /**
     * Replaced from preferences in initViews; addSelectedPart refuses to add once the selected
     * list holds this many parts.
     */
    private var skuAmountLimit = 100

    /**
     * initViews must come first because observeViewModel hands the view model to the adapter that
     * initAdapter creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cec_activity_choose)
        initViews()
        observeViewModel()
        initData()
        observeViewState(pageStateController, viewModel)
        InquiryCircleTracker.instance.trackSimpleEvent("InquiryCircleSelectSuccess")
    }

    /**
     * The query map must hold "pageType" and "imageId" as numbers, because both are cast to Double
     * and a missing or non-numeric value throws.
     */
    private fun initData() {
        inquiryParams = InquiryServiceDelegate.getInstance().inquiryParamsLive.value
        queryParams = SelectParamBean()
        queryParams.apply {
            // Inside apply, `this` is the SelectParamBean, so the activity's getQueryParams is
            // reached through the qualified this.
            this@CECReplacementCircleActivity.getQueryParams()?.let {
                pageType = (it["pageType"] as Double).toInt()
                source = it["from"] as String?
                brandId = it["brandId"] as String?
                inquiryId = it["inquiryId"] as String?
                val areaIdsString: String? = it["areaIds"] as String?
                if (areaIdsString != null) {
                    // A comma list such as "3,5,12" becomes [3, 5, 12]; any segment that is not an
                    // integer throws NumberFormatException.
                    val areaIdStrList = areaIdsString.split(",")
                    val areaIdsList = mutableListOf<Int>()
                    for (areaIdStr in areaIdStrList) {
                        areaIdsList.add(areaIdStr.toInt())
                    }
                    queryParams.areaIds = areaIdsList
                }
                queryParams.imageId = it["imageId"] as Double
                // Null when the inquiry parameters LiveData has no value yet.
                queryParams.vin = inquiryParams?.vin
            }
        }

        bottomView?.setParams(inquiryParams, pageType, source, brandId)

        // The loading indicator is hidden again by handleListResult when the list response
        // arrives.
        showLoadingDefault()
        viewModel.queryPartsList(page = currentPage, pageSize = pageSize, param = queryParams)
        if (StringUtils3.hasText(inquiryId)) {
            viewModel.loadBalance(inquiryId!!)
        } else {
            viewModel.balanceLive.value = null
        }
    }

    private fun initSearchListeners() {
        searchView?.apply {
            etSearch?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Each edit replaces the pending search, so the query runs 500 ms after the
                    // last keystroke with the final text.
                    pendingSearch?.let { getHandler().removeCallbacks(it) }

                    // Captured at the time of the edit, so the delayed runnable searches with
                    // exactly this text.
                    val keyword = s?.toString()
                    val search = Runnable {
                        queryParams.keyword = keyword
                        adapter?.searchKey = keyword ?: ""
                        currentPage = defaultPage
                        // Only typing and the search button set this; clearing the box does not,
                        // so a plain reset shows no count tip.
                        showResultCount = true
                        viewModel.queryPartsList(page = currentPage, pageSize = pageSize, param = queryParams)
                    }
                    pendingSearch = search
                    getHandler().postDelayed(search, 500)
                }
            })

            // Runs at once without the 500 ms delay and does not cancel a pending typed search.
            ivSearch?.setSafeClickListener {
                queryParams.keyword = etSearch?.text?.trim().toString()
                currentPage = defaultPage
                showResultCount = true
                viewModel.queryPartsList(page = currentPage, pageSize = pageSize, param = queryParams)
            }

            // setText("") also fires afterTextChanged, so a second debounced query with an empty
            // keyword follows 500 ms after this immediate one.
            ivDelect?.setSafeClickListener {
                if (KeyboardUtils.isKeyboardActive(this@CECReplacementCircleActivity)) {
                    KeyboardUtils.hideKeyboard(this@CECReplacementCircleActivity)
                }
                etSearch?.setText("")
                queryParams.keyword = ""
                adapter?.searchKey = ""
                currentPage = defaultPage
                viewModel.queryPartsList(page = currentPage, pageSize = pageSize, param = queryParams)
            }
        }
    }

    /**
     * Creates the list adapter, attaches it to the RecyclerView and routes each row action to the
     * matching view-model call.
     */
    private fun initAdapter() {
        adapter = ReplacementGroupAdapter().apply {
            recyclerView?.adapter = this
            recyclerView?.layoutManager = LinearLayoutManager(this@CECReplacementCircleActivity)
            recyclerView?.addItemDecoration(SpacingItemDecoration())
            recyclerView?.setLoadMoreListener(this@CECReplacementCircleActivity)
            // With no view cache and change animations off, the full-range notifyItemRangeChanged
            // calls used elsewhere rebind every row in place without a cross-fade.
            recyclerView?.setItemViewCacheSize(0)
            (recyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
            recyclerView?.setNoMoreDataText(getString(R.string.no_more_data))

            // Parts without OE entries are ignored. Otherwise the part is stored in listLive,
            // which openEpcDetail and addSelectedPart read later, and its first OE code and name
            // are looked up.
            this.bombPicListener = bombPic@{ partBean: PartBean?, isBomb: Boolean, position: Int ->
                if (StringUtils3.isEmpty(partBean?.oeList)) return@bombPic
                this@CECReplacementCircleActivity.viewModel.listLive.value = partBean
                this@CECReplacementCircleActivity.viewModel.loadPartInfo(
                    inquiryParams?.vin,
                    partBean?.oeList?.get(0)?.getOeCodeTrim(),
                    isBomb, position,
                    partBean?.oeList?.get(0)?.getOeName()
                )
            }

            this.replaceListener = { oeBean: OeBean?, groupId: String?, position: Int ->
                this@CECReplacementCircleActivity.viewModel.addSinglePart(
                    context = this@CECReplacementCircleActivity,
                    productOESysNo = inquiryParams?.vin,
                    part = oeBean,
                    productFuncName = groupId,
                    adapter = adapter,
                    position = position
                )
            }

            this.clickListener = { oeBean: OeBean ->
                this@CECReplacementCircleActivity.viewModel.addPartByCode(inquiryParams?.vin, oeBean)
            }

            this.listListener = { item, position ->
                this@CECReplacementCircleActivity.viewModel.addInquiryParts(
                    context = this@CECReplacementCircleActivity,
                    productOESysNo = inquiryParams?.vin,
                    part = item,
                    adapter = adapter,
                    position = position
                )
            }
        }
    }

    private fun initViews() {
        supportActionBar?.hide()
        rootLayout = findViewById(R.id.rootLayout)
        searchView = findViewById(R.id.circleAccessSearchView)
        recyclerView = findViewById(R.id.recyclerView)
        topImage = findViewById(R.id.topImage)
        titleText = findViewById(R.id.titleText)
        bottomButton = findViewById(R.id.bottomButton)
        scrollTopImage = findViewById(R.id.scrollTopImage)
        bottomView = findViewById(R.id.bottomView)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        contentLayout = findViewById(R.id.contentLayout)
        val emptyResId = R.drawable.epc_empty_image
        pageStateController = PageStateController.PageStateBuilder(swipeRefreshLayout)
            .setEmptyTitle(getString(R.string.empty_title))
            .setEmptyImageRes(emptyResId).setSearchEmptyImageRes(emptyResId)
            .setErrorRetry { reloadFirstPage() }.build()

        // The preference is stored as text; a non-numeric stored value makes toInt throw during
        // startup.
        skuAmountLimit = PrefsHelper.getString("ec_pre_data", "inquiry_sku_amount_limit", "100").toInt()

        // 初始化 ScrollTop 按钮
        scrollTopImage?.setSafeClickListener {
            recyclerView?.scrollToPosition(0)
        }

        // 搜索框监听
        initSearchListeners()

        // RecyclerView 初始化
        initAdapter()

        // 下拉刷新
        swipeRefreshLayout?.setOnRefreshListener(this)
    }

    /**
     * The loadMore flag makes onRefresh ignore pull-to-refresh until handleListResult clears it.
     */
    override fun onLoadMore() {
        recyclerView?.loadMore = true
        viewModel.queryPartsList(page = currentPage, pageSize = pageSize, param = queryParams)
    }

    /**
     * inquiryLive feeds the list, detailLive opens EPC detail, resultLive adds a selected part,
     * and statusLive and balanceLive only trigger a rebind.
     */
    private fun observeViewModel() {
        viewModel = ViewModelProvider(this)[InquiryViewModel::class.java]
        adapter?.viewModel = viewModel
        viewModel.inquiryLive.observe(this, Observer { handleListResult(it) })
        viewModel.detailLive.observe(this, Observer { openEpcDetail(it) })
        viewModel.resultLive.observe(this, Observer { addSelectedPart(it) })
        viewModel.statusLive.observe(this, Observer { refreshAdapter(it) })
        viewModel.balanceLive.observe(this, Observer { onFilterChanged(it) })
    }

    /**
     * Always clears the refresh and load-more states, then drops empty or stale responses before
     * it replaces or appends rows.
     */
    private fun handleListResult(data: SelectBean?) {
        hideLoading()
        if (swipeRefreshLayout?.isRefreshing == true) {
            swipeRefreshLayout?.isRefreshing = false
        }
        recyclerView?.loadMore = false
        // On an empty result, a search shows a zero count tip, any other request hides the tip,
        // and load-more is turned off.
        if (data == null || StringUtils3.isEmpty(data.partList)) {
            if (showResultCount) {
                searchView?.setResultCountTips(0)
                searchView?.tvResultCountTips?.visibility = View.VISIBLE
            } else {
                searchView?.tvResultCountTips?.visibility = View.GONE
            }
            showResultCount = false
            recyclerView?.setIsHasMoreData(false)
            return
        }
        // A response for a page other than the one requested is discarded, so a late reply cannot
        // overwrite newer results.
        if (currentPage != data.number) {
            showResultCount = false
            searchView?.tvResultCountTips?.visibility = View.GONE
            return
        }
        if (showResultCount) {
            // Negative totals are clamped to 0.
            val resultCount = if (data.totalElements > 0) data.totalElements else 0
            searchView?.setResultCountTips(resultCount)
            searchView?.tvResultCountTips?.visibility = View.VISIBLE
        }
        showResultCount = false
        // Page 1 replaces the list and scrolls to the top.
        if (currentPage == defaultPage) {
            adapter?.setItems(data.partList)
            recyclerView?.scrollToPosition(0)
        } else {
            // Later pages are appended, and only the new range is reported as inserted.
            val oldSize = adapter?.items?.size ?: 0
            adapter?.items?.addAll(data.partList!!)
            adapter?.notifyItemRangeInserted(oldSize, data.partList!!.size)
        }
        // Pages load in pairs. Page 1 with five total pages sets currentPage to 2, which is even,
        // so page 2 is requested after 50 ms. Page 2 then sets currentPage to 3, which is odd, so
        // loading waits for the user to scroll.
        if (data.number >= data.totalPages) {
            recyclerView?.setIsHasMoreData(false)
        } else {
            recyclerView?.setIsHasMoreData(true)
            currentPage = data.number + 1
            if (currentPage % 2 == 0) {
                getHandler().postDelayed({ loadNextPage() }, 50)
            }
        }
        // The count text is refreshed on every non-empty page, but its visibility is left as set
        // above.
        if (data.totalElements > 0) {
            searchView?.setResultCountTips(data.totalElements)
        }
    }

    /**
     * Opens EPC detail for the part saved in listLive by bombPicListener; when lookup is not
     * allowed, it only rebinds the rows.
     */
    private fun openEpcDetail(result: PartSearchItem?) {
        if (result == null) return
        if (!result.isCanLookEpc) {
            adapter?.notifyItemRangeChanged(0, adapter?.items?.size ?: 0)
            return
        }
        val intent = Intent(this, CECEpcDetailActivity::class.java).apply {
            putExtra("vin", inquiryParams?.vin)
            putExtra("partsName", result.partsName)
            putExtra("partsNum", result.oeCodeTrim)
            val list = viewModel.listLive.value?.oeList
            if (StringUtils3.isNotEmpty(list)) {
                // The price comes from the first OE entry of the stored part, not from the search
                // result.
                val price = viewModel.listLive.value?.oeList?.get(0)?.getPrice4s()?.toString()
                putExtra("price4s", price)
            }
            val titleName = viewModel.listLive.value?.stdName
            putExtra("titleName", titleName)
            putExtra("fromTag", 5)
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * Builds a selected-part entry from the part in listLive and attaches the first exploded-view
     * image set when the result has one.
     */
    private fun addSelectedPart(result: PartSearchItem?) {
        val newPart = InquiryCircleSelectHelper.buildPartItems(viewModel.listLive.value)
        if (StringUtils3.isNotEmpty(result?.bombPics) && newPart != null) {
            val array = result?.bombPics?.get(0)?.images
            newPart.bombPics = array
        }
        val partList =
            InquiryServiceDelegate.getInstance().selectedPartsLive.value as MutableList<ReplacementOeBean?>?
        if (partList != null && partList.size >= skuAmountLimit) {
            InquiryDialogs.showInquiryForSku(this, skuAmountLimit)
            return
        }
        // False when the shared list is null, so nothing is added then; a part whose trimmed OE
        // code is already listed is also skipped.
        val isNew =
            partList != null && partList.none { it!!.fastOeDetail?.oeCodeTrim == newPart?.fastOeDetail?.oeCodeTrim }
        if (isNew) {
            partList!!.add(newPart)
            InquiryCircleTracker.instance.trackIndexedEvent(
                "InquiryCircleSelectListAddParts", 1, result?.position ?: 0
            )
            // Reassigning the value notifies other observers of the shared selection list; the
            // rows are then rebound so they show the new selected state.
            InquiryServiceDelegate.getInstance().selectedPartsLive.value = partList
            this@CECReplacementCircleActivity.adapter?.notifyItemRangeChanged(
                0, adapter?.items?.size ?: 0
            )
        }
    }

    /**
     * Any non-null status update rebinds every row; the value itself is not read.
     */
    private fun refreshAdapter(vm: ReplacementOeBean?) {
        if (vm == null) return
        adapter?.notifyItemRangeChanged(0, adapter?.items?.size ?: 0)
    }

    /**
     * Rebinds only when the balance data has OE codes and the list already has rows.
     */
    private fun onFilterChanged(result: PartOeInfo?) {
        if (result == null) return
        if (StringUtils3.isEmpty(result.getOeCodes())) return
        if (StringUtils3.isEmpty(adapter?.items)) return
        adapter?.notifyItemRangeChanged(0, adapter?.items?.size ?: 0)
    }

    /**
     * A RESULT_OK from the EPC detail screen rebinds the rows, since selections may have changed
     * there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                adapter?.notifyItemRangeChanged(0, adapter?.items?.size ?: 0)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        swipeRefreshLayout?.setOnClickListener(null)
        recyclerView?.setLoadMoreListener(null)
        // Drops any pending debounced search and the 50 ms next-page post, so neither runs after
        // the activity is destroyed.
        getHandler().removeCallbacksAndMessages(null)
    }

    /**
     * Ignored while a load-more request is in flight; otherwise the list restarts from page 1 with
     * the current query.
     */
    override fun onRefresh() {
        if (recyclerView?.loadMore == true) return
        swipeRefreshLayout?.setRefreshing(true)
        currentPage = defaultPage
        viewModel.queryPartsList(page = currentPage, pageSize = pageSize, param = queryParams)
    }

    /**
     * Created lazily on first use. The no-argument Handler binds to the Looper of the calling
     * thread, which is the main thread here because the first call comes from a UI callback.
     */
    private val handlerLazy by lazy { Handler() }
    private fun getHandler(): Handler {
        return handlerLazy
    }

    /**
     * Requests currentPage as it stands. Because that value advances only after a successful
     * response, a retry asks again for the page that failed.
     */
    private fun reloadFirstPage() {
        viewModel.queryPartsList(page = currentPage, pageSize = pageSize, param = queryParams)
    }

    /**
     * Goes through onLoadMore so the loadMore flag is set and refresh is blocked the same way as
     * for a scroll-triggered load.
     */
    private fun loadNextPage() {
        onLoadMore()
    }

}
