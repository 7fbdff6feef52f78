/*
 * Shows a paged, searchable list of replacement parts for the current inquiry's VIN and lets the
 * user add parts to a shared selection. Every page load calls viewModel.loadInquiryDetail with the
 * single requestParams object, whether it comes from initParams, a keyword search, refresh, retry
 * or load-more. The inquiryDetailData observer then fills or extends the adapter and moves
 * currentPage forward. Adapter callbacks pass picks to the view model, whose results either open
 * HqCECEpcDetailActivity or append a cart item to the selected parts list held by
 * InquiryServiceDelegate. onCreate must build views first, then the view model, then the params,
 * because each step uses fields the previous one set.
 */
package com.velrovex.inquiry.hq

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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.KeyboardUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StringUtils3
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.hq.widget.CECCircleBottomView
import com.velrovex.inquiry.publish.bean.CECInquiryParamsBean
import com.velrovex.inquiry.publish.circle.widget.CECCircleAccessSearchView
import com.velrovex.uikit.recyclerView.CECLoadMoreRecyclerView
import app.inquiry5.InquiryServiceDelegate
import app.inquiry6.InquiryCircleViewModel
import app.inquiry.model3.CECCircleSelectParamBean as SelectParamBean
import replacement.bean.ReplacementOeBean as CartPartBean
import app.inquiry.cart.InquiryCart
import app.inquiry.cart.EventTracker
import app.ui.dialog.PageStateController
import app.ui.view.setOnClick as setClick
import app.storage.PrefsHelper
import adapter.GroupAdapter
import adapter.ItemSpacingDecoration
import listener.OnLoadMoreListener
import res.ViewIds
import res.StringIds
import res.LayoutIds
import res.DrawableIds

/**
 * 替换件圈询价
 */
@Route(path = "/hqinquiry/replacementCircle")
class HqCECReplacementCircleActivity : CECBaseActivity(), SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    // === Views ===
    private var rootLayout: ConstraintLayout? = null
    private var searchView: CECCircleAccessSearchView? = null
    private var recyclerView: CECLoadMoreRecyclerView? = null
    private var headerImage: AppCompatImageView? = null
    private var headerText: AppCompatTextView? = null
    private var submitButton: AppCompatButton? = null
    private var scrollTopButton: AppCompatImageView? = null
    private var bottomView: CECCircleBottomView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var containerLayout: LinearLayout? = null
    /**
     * The adapter is created in initViews, before the view model exists, so initViewModel hands it
     * the view model afterwards.
     */
    private var adapter: GroupAdapter? = null
    private var statusLayout: PageStateController? = null
    /**
     * Obtained through ViewModelProvider, so it is scoped to this activity and shared with the
     * adapter.
     */
    private var viewModel: InquiryCircleViewModel? = null

    // === LifeCycle ===
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityInquiryCircletwo)
        // Views and the adapter must exist before initViewModel sets adapter.viewModel, and the
        // view model must exist before initParams issues the first load.
        initViews()
        initViewModel()
        initParams()
        observeViewState(statusLayout, viewModel)
        EventTracker.logEventName("InquiryCircleSelectSuccess")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the handler's callbacks stops a pending delayed search or automatic page load
        // from running after the activity is destroyed.
        swipeRefreshLayout?.setOnClickListener(null)
        recyclerView?.setLoadMoreListener(null)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the detail screen, started with this requestCode, makes
        // every row rebind.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            adapter?.notifyItemRangeChanged(0, adapter?.items?.size ?: 0)
        }
    }

    // === Init ===
    private fun initViews() {
        supportActionBar?.hide()
        rootLayout = findViewById(ViewIds.csParent)
        searchView = findViewById(ViewIds.circleSearchlayout)
        recyclerView = findViewById(ViewIds.circleRecyclerview)
        headerImage = findViewById(ViewIds.headerImage)
        headerText = findViewById(ViewIds.headerText)
        submitButton = findViewById(ViewIds.circleBtn)
        scrollTopButton = findViewById(ViewIds.btnScrollTop)
        bottomView = findViewById(ViewIds.circleBottomview)
        swipeRefreshLayout = findViewById(ViewIds.csSwipeRefreshLayout)
        containerLayout = findViewById(ViewIds.refreshLayout)

        val emptyImageRes: Int = DrawableIds.emptyImageRes
        // The error retry reloads currentPage, which the observer may already have moved past the
        // last page shown.
        statusLayout = PageStateController.PageStateBuilder(swipeRefreshLayout)
            .setEmptyTitle(getString(StringIds.inquirySearchNoData))
            .setEmptyImageRes(emptyImageRes)
            .setSearchEmptyImageRes(emptyImageRes)
            .setErrorRetry { retryLoad() }
            .build()
        // 从预配置中读取
        skuAmountLimit = PrefsHelper.getString("ec_pre_data", "inquiry_sku_amount_limit", "100").toInt()
        // The scroll-to-top button jumps straight to position 0 with no smooth scrolling.
        scrollTopButton?.setClick {
            recyclerView?.scrollToPosition(0)
        }
        initSearchListeners()
        initAdapter()
        swipeRefreshLayout?.setOnRefreshListener(this)
    }

    private fun initSearchListeners() {
        // 动态按键监听事件
        searchView?.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                val currentTime: Long = System.currentTimeMillis()
                // A change that comes less than 500 ms after the previous one moves the timestamp
                // and schedules a load of the latest text 500 ms later, replacing any earlier one.
                // A change after a pause of at least 500 ms loads at once. For example, edits at
                // 0 ms and 300 ms load the second edit's text at 800 ms.
                handler.removeCallbacks(textSearchRunnable)
                val quick = currentTime - lastTextChangeTime < 500
                lastTextChangeTime = currentTime
                if (quick) {
                    handler.postDelayed(textSearchRunnable, 500)
                } else {
                    textSearchRunnable.run()
                }
            }
        })
        searchView?.ivSearch?.setClick {
            // Unlike the text-watcher path, this trims the text and leaves adapter.keyword
            // unchanged.
            val keyWord: String = searchView?.etSearch?.text?.trim().toString()
            requestParams?.keyword = keyWord
            // Each new keyword restarts at the first page, so the observer replaces the list
            // instead of appending.
            currentPage = firstPage
            searchPending = true
            viewModel?.loadInquiryDetail(currentPage, pageSize, requestParams)
        }

        searchView?.ivDelect?.setClick {
            if (KeyboardUtils.isKeyboardActive(this)) {
                KeyboardUtils.hideKeyboard(this)
            }
            // Calling setText here also fires the text watcher above, so textSearchRunnable may
            // start its own first-page load with the empty text.
            searchView?.etSearch?.setText("")
            requestParams?.keyword = ""
            adapter?.keyword = ""
            currentPage = firstPage
            viewModel?.loadInquiryDetail(currentPage, pageSize, requestParams)
        }
    }

    private fun initAdapter() {
        adapter = GroupAdapter()
        recyclerView?.setAdapter(adapter)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.addItemDecoration(ItemSpacingDecoration())
        recyclerView?.setLoadMoreListener(this)
        // With no view cache, rows that leave the screen go straight to the recycled pool and are
        // rebound when they come back. Change animations are also turned off because whole-list
        // notifyItemRangeChanged calls are frequent here.
        recyclerView?.setItemViewCacheSize(0)
        (recyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        recyclerView?.setNoMoreDataText(getString(StringIds.noMoreDataLabel))

        // Parts with an empty oeList are ignored. Otherwise the part is stored in partListData,
        // which the selectedPartData and circlePartData observers read later, and only the first
        // OE entry's trimmed code and name are sent.
        adapter?.onSelectionChanged = selection@{ part, isFromAdapter, index ->
            if (StringUtils3.isEmpty(part?.oeList)) return@selection
            viewModel?.partListData?.value = part
            viewModel?.addCircleParts(inquiryParams?.vin, part?.oeList?.get(0)?.getOeCodeTrim(), isFromAdapter, index, part?.oeList?.get(0)?.getOeName())
        }

        // Both replacement callbacks receive the adapter so the view model can update rows itself,
        // keyed by index.
        adapter?.onAddReplacement = { part, voList, index ->
            viewModel?.addCirclePart(this, inquiryParams?.vin, part, voList, adapter, index)
        }

        // Part details come back through the view model's observed data, not through this
        // callback.
        adapter?.onMultiLook = { oe ->
            viewModel?.loadPartDetail(inquiryParams?.vin, oe)
        }
        adapter?.onAddReplacementList = { partList, index ->
            viewModel?.addCircleParts(this, inquiryParams?.vin, partList, adapter, index)
        }
    }

    // === Params ===
    private var inquiryParams: CECInquiryParamsBean? = null
    private var from: String? = null
    private var pageType: Int = 1
    private var brandId: String? = null
    /**
     * One instance is mutated in place for keyword, areaIds, imageId and vin and then sent with
     * every page request.
     */
    private var requestParams: SelectParamBean? = null

    private fun initParams() {
        // 询价参数
        inquiryParams = InquiryServiceDelegate.getInstance().inquiryParamsLiveData.value
        // Even when no query params are present, this empty bean is still used for the first load.
        requestParams = SelectParamBean()
        val queryPageParams = getQueryParams()
        if (queryPageParams != null) {
            // pageType and imageId are cast from Double, so the code expects numeric params in
            // that form. A missing value fails the cast.
            pageType = (queryPageParams["pageType"] as Double).toInt()
            from = queryPageParams["from"] as String?
            brandId = queryPageParams["brandId"] as String?
            inquiryId = queryPageParams["inquiryId"] as String?
            val areaIds: String? = queryPageParams["areaIds"] as String?
            if (areaIds != null) {
                // areaIds is a comma-separated integer list, for example "3,7" becomes [3, 7]. A
                // non-numeric entry makes toInt throw NumberFormatException.
                val areaIdList: MutableList<Int> = ArrayList()
                areaIds.split(",").forEach { areaId ->
                    areaIdList.add(areaId.toInt())
                }
                requestParams?.areaIds = areaIdList
            }
            requestParams?.imageId = queryPageParams["imageId"] as Double
            requestParams?.vin = inquiryParams?.vin
        }
        // The bottom view gets the same inquiry params and page context that the list uses.
        bottomView?.setParams(inquiryParams, pageType, from, brandId)
        showLoadingDefault()
        viewModel?.loadInquiryDetail(currentPage, pageSize, requestParams)
        // With an inquiryId the part info is loaded. Without one, partInfoData is cleared, which
        // its observer ignores because info is null.
        if (StringUtils3.isNotEmptyText(inquiryId)) {
            viewModel?.loadPartInfo(inquiryId!!)
        } else {
            viewModel?.partInfoData?.value = null
        }
    }

    // === LoadMore ===
    override fun onLoadMore() {
        // currentPage already points at the next page, because the observer advanced it after the
        // last result.
        recyclerView?.setLoadMore(true)
        viewModel?.loadInquiryDetail(currentPage, pageSize, requestParams)
    }

    private fun retryLoad() {
        viewModel?.loadInquiryDetail(currentPage, pageSize, requestParams)
    }

    // === SwipeRefresh ===
    override fun onRefresh() {
        // A pull-to-refresh is skipped while the recycler view reports that load-more is enabled.
        if (recyclerView?.isLoadMoreEnabled == true) return
        swipeRefreshLayout?.isRefreshing = true
        currentPage = firstPage
        viewModel?.loadInquiryDetail(currentPage, pageSize, requestParams)
    }

    // === 业务状态 ===
    private var lastTextChangeTime: Long = 0
    /**
     * Page numbers start at 1 and are compared with the number field the server returns.
     */
    private val firstPage: Int = 1
    private var currentPage: Int = firstPage
    private var pageSize: Int = 10
    /**
     * Starts empty, so initParams loads part info only when a non-empty inquiryId arrives in the
     * query params.
     */
    private var inquiryId: String? = ""
    private var requestCode: Int = 1   //关联码：1,零件详情
    /**
     * The no-argument Handler binds to the looper of the thread that first uses it, which is the
     * main thread here because every use comes from UI or LiveData callbacks.
     */
    private val handler: Handler by lazy { android.os.Handler() }
    private val textSearchRunnable = Runnable {
        // The raw, untrimmed text is used for both the request keyword and the adapter's highlight
        // keyword.
        val text: String? = searchView?.etSearch?.text?.toString()
        requestParams?.keyword = text
        adapter?.keyword = text ?: ""
        currentPage = firstPage
        // Tells the observer to show the result-count tip for this response only.
        searchPending = true
        viewModel?.loadInquiryDetail(currentPage, pageSize, requestParams)
    }

    // === ViewModel ===
    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(InquiryCircleViewModel::class.java)
        adapter?.viewModel = viewModel
        initViewModelObservers()
    }

    private fun initViewModelObservers() {
        // Every response ends loading, refreshing and load-more states before it is checked for
        // content.
        viewModel?.inquiryDetailData?.observe(this) { searchResult ->
            hideLoading()
            if (swipeRefreshLayout?.isRefreshing == true) {
                swipeRefreshLayout?.isRefreshing = false
            }
            recyclerView?.setLoadMore(false)
            // An empty or null result ends paging. The zero-count tip appears only if the result
            // answers a keyword search.
            if (searchResult == null || StringUtils3.isEmpty(searchResult.partList)) {
                if (searchPending) {
                    searchView?.setResultCountTips(0)
                    searchView?.tvResultCountTips?.visibility = View.VISIBLE
                } else {
                    searchView?.tvResultCountTips?.visibility = View.GONE
                }
                searchPending = false
                recyclerView?.setIsHasMoreData(false)
                return@observe
            }
            // Responses whose page number differs from currentPage are stale, for example page 2
            // arriving after a new search reset currentPage to 1, so they are dropped.
            if (currentPage != searchResult.number) {
                searchPending = false
                searchView?.tvResultCountTips?.visibility = View.GONE
                return@observe
            }
            // totalElements is clamped to zero before it is shown as the count.
            if (searchPending) {
                val totalSize: Int = if (searchResult.totalElements > 0) searchResult.totalElements else 0
                searchView?.setResultCountTips(totalSize)
                searchView?.tvResultCountTips?.visibility = View.VISIBLE
            }
            searchPending = false
            // A first page replaces the items and scrolls to the top. Later pages are appended,
            // and only the inserted range is notified.
            if (currentPage == firstPage) {
                adapter?.setItems(searchResult.partList)
                recyclerView?.scrollToPosition(0)
            } else {
                val oldSize: Int = adapter?.items?.size ?: 0
                adapter?.items?.addAll(searchResult.partList!!)
                adapter?.notifyItemRangeInserted(oldSize, searchResult.partList!!.size)
            }
            // Example: page 1 of 5 sets currentPage to 2, which is even, so page 2 loads
            // automatically. Page 2 then sets currentPage to 3, which is odd, so the next load
            // waits for scrolling. Pages therefore arrive in pairs.
            if (searchResult.number >= searchResult.totalPages) {
                recyclerView?.setIsHasMoreData(false)
            } else {
                recyclerView?.setIsHasMoreData(true)
                currentPage = searchResult.number + 1
                // 下一页为偶数页时延迟自动加载
                if (currentPage % 2 == 0) {
                    handler.postDelayed({
                        onLoadMore()
                    }, 50)
                }
            }
            // This refreshes the count text on every page with results, but visibility changes
            // only in the searchPending branches above.
            if (searchResult.totalElements > 0) {
                searchView?.setResultCountTips(searchResult.totalElements)
            }
        }

        // When the part cannot be looked up, rows are simply rebound. Otherwise the detail screen
        // opens, with its result handled in onActivityResult.
        viewModel?.selectedPartData?.observe(this) { part ->
           part?.run {
                if (!isCanLookEpc) {
                    adapter?.notifyItemRangeChanged(0, adapter?.items?.size ?: 0)
                    return@observe
                }
                val detailIntent = Intent(this@HqCECReplacementCircleActivity, HqCECEpcDetailActivity::class.java)
                detailIntent.putExtra("vin", inquiryParams?.vin)
                detailIntent.putExtra("partsName", partsName)
                detailIntent.putExtra("partsNum", oeCodeTrim)
                if (StringUtils3.isNotEmpty(viewModel?.partListData?.value?.oeList)) {
                    // price4s is sent only when the stored part has an OE entry, and it is taken
                    // from the first entry.
                    detailIntent.putExtra("price4s", viewModel?.partListData?.value?.oeList?.get(0)?.getPrice4s()?.toString())
                }
                detailIntent.putExtra("titleName", viewModel?.partListData?.value?.stdName)
                // fromTag 5 and the title are passed through to the detail screen as they are.
                detailIntent.putExtra("fromTag", 5)
                startActivityForResult(detailIntent, requestCode)
            }
        }

        viewModel?.circlePartData?.observe(this) { part ->
            val circlePart = InquiryCart.buildCartItem(viewModel?.partListData?.value)
            if (StringUtils3.isNotEmpty(part?.bombPics) && circlePart != null) {
                circlePart.bombPics = part?.bombPics?.get(0)?.images
            }
            // The selection is capped at skuAmountLimit - 1 parts. Once that many are held, only
            // the tip is shown and nothing is added.
            val selectedList = InquiryServiceDelegate.getInstance().selectedPartsLiveData().value as MutableList<CartPartBean?>?
            if (selectedList != null && selectedList.size >= skuAmountLimit - 1) {
                ToastUtils.showShortToast(ResourceUtils.getStringById(com.zalrivik.price.R.string.ocr_sku_limit_title))
                return@observe
            }
            // A null shared list means nothing is appended. An empty list always takes the item,
            // and a non-empty list takes it only if no entry has the same trimmed OE code, so
            // duplicates are dropped.
            val needAppend: Boolean = if (selectedList == null) {
                false
            } else {
                if (selectedList.isEmpty()) true else {
                    selectedList.none { item ->
                        item?.fastOeDetail?.oeCodeTrim == circlePart?.fastOeDetail?.oeCodeTrim
                    }
                }
            }
            if (needAppend) {
                selectedList!!.add(circlePart)
                EventTracker.logListAdd(
                    "InquiryCircleSelectListAddParts",
                    1,
                    part?.position ?: 0
                )
                // The same list is set back onto the LiveData so that observers of the selected
                // parts are notified.
                InquiryServiceDelegate.getInstance().selectedPartsLiveData().value = selectedList
                adapter?.notifyItemRangeChanged(0, adapter?.items?.size ?: 0)
            }
        }

        // Any non-null item result rebinds every row, not just the changed one.
        viewModel?.partItemData?.observe(this) { item ->
            if (item == null) return@observe
            adapter?.notifyItemRangeChanged(0, adapter?.items?.size ?: 0)
        }

        viewModel?.partInfoData?.observe(this) { info ->
            if (info != null && !StringUtils3.isEmpty(info.oeCodes) && !StringUtils3.isEmpty(adapter?.items)) {
                adapter?.notifyItemRangeChanged(0, adapter?.items?.size ?: 0)
            }
        }
    }

    // === 搜索状态 ===
    private var searchPending: Boolean = false
    // === 数量限制 ===
    private var skuAmountLimit: Int = 100

}
