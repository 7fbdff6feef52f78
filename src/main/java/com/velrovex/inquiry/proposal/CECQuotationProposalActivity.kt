/*
 * Shows a recommended quotation proposal for one inquiry and lets the user pick quotes, add them
 * to the cart or order them. readIntentArgs starts the proposal load and a cart refresh. LiveData
 * observers set up in bindViewModels then fill the title, status views, bottom bar and a form
 * list. The list adapter is built once, from the first cart data. Tapping a row's "other quotes"
 * action stores that row in selectedItem and fills an end drawer; the drawer's select listener
 * later reads selectedItem to swap the row's quote. Views are looked up through findCachedView,
 * which memoises hits by resource id.
 */
package com.velrovex.inquiry.proposal

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import ui.autohide.AutoHideController
import app.promotion.CartCount
import app.inquiry.ui.InquiryDialogs
import click.setClickAction
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.bean.UserInfoEntity
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ClipboardUtils
import com.velrovex.base.util.CollectionUtils
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.StatusBarUtil
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.proposal.adapter.CECQuotationProposalAdapter
import com.velrovex.inquiry.proposal.form.CECFormLayoutManger
import com.velrovex.inquiry.proposal.form.CECFormRecyclerView
import com.velrovex.inquiry.proposal.v3.drawer.CECQuotationOfOeRecyclerView
import com.velrovex.inquiry.proposal.widget.CECInquiryExpiredDialog
import com.velrovex.inquiry.proposal.widget.CECInquiryReDecodeDialog
import com.velrovex.inquiry.quotation.bean.BombPicsBean
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean
import com.velrovex.inquiry.quotation.widget.CECQuotationResultBoughtView
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.velrovex.quotationV3.widget.favourdetail.CECFavourMoreDetailAdapterV3
import com.velrovex.quotationV3.widget.favourdetail.CECFavourMoreDetailV3View
import app.image5.EpcNavigator
import inquiry6.InquiryViewModel as InquiryEntryViewModel
import json.JsonBuilder
import app.inquiry.nav.InquiryNavigator
import app.route.RouteNavigator
import app.inquiry.nav.QuotationHelper as TrackingHelper
import inquiry2.InquiryDialogs as NoticeDialogs
import app.quote.item.QuotationProposal
import app.quote.item.QuoteDialogType
import app.quote.item.QuoteEvent
import app.quote.item.QuoteGroup
import app.quote.item.QuoteItem
import app.quote.item.QuoteListData
import app.quote.item.QuoteSummaryItem
import app.divider.DividerDecoration
import quotation.QuotationHelper
import app.inquiry8.InquiryViewModel
import app.quotation.viewmodel.QuotationViewModel
import app.inquiry4.QuotationCartViewModel
import resources.R
import app.apptype.UserSession
import app.base.viewmodel.LoadState
import app.resource.ResourceIds
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import java.util.ArrayList

/**
 * 推荐方案详情。
 */
@SuppressLint("NotifyDataSetChanged")
@Route(path = "/inquiry/salesAssociate", name = "导购方案页")
class CECQuotationProposalActivity : CECBaseActivity(), CECInquiryReDecodeDialog.ReDecodeActionListener, DialogInterface.OnClickListener {
    private var quoteViewModel: QuotationViewModel? = null
    private var inquiryViewModel: QuotationCartViewModel? = null
    /**
     * Supplies the load state, the selected quote items and the inquiry basic info; initViewModels
     * links it to the cart view model through proposalView.
     */
    private var proposalViewModel: InquiryViewModel? = null
    private var adapter: CECQuotationProposalAdapter? = null
    /**
     * Loads the bomb pictures for the current VIN and SKU titles; its result reaches
     * updateItemSelection.
     */
    private var quotationViewModel: InquiryEntryViewModel? = null
    private var formRecyclerView: CECFormRecyclerView? = null
    /**
     * The row whose other-quotes drawer is open; written by the 10002 row action and read by the
     * reselect_rv select listener.
     */
    private var selectedItem: QuoteItem? = null
    private var boughtContainer: View? = null
    /**
     * Built from the form list and the bought container in initViews, and hidden in onDestroy.
     */
    private var boughtManager: AutoHideController? = null
    /**
     * Read once in initViews from the stored user info, with false when there is none; it drives
     * the contact button, the adapter's checkable flag and queryOeItems.
     */
    private var exclusiveCustomer = false
    /**
     * Taken from the route params; when it equals the conversation route, the contact button goes
     * back instead of opening a chat.
     */
    private var fromPage: String? = null
    /**
     * Holds only views that were found, so an id missing from the layout is searched again on
     * every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before any findCachedView call, because the cache stores
        // the first view found.
        setContentView(R.layout.layout_inquiry_complete_detail)
        initToolbar()
        setTitleText("推荐方案")
        initViews()
        // The drawer's status bar is white from API M upward and colorPrimaryDark below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setDrawerStatusBarColorDefault(this, findCachedView(R.id.drawer_layout) as DrawerLayout?, Color.WHITE)
        } else {
            StatusBarUtil.setDrawerStatusBarColorDefault(this, findCachedView(R.id.drawer_layout) as DrawerLayout?, ContextCompat.getColor(this, R.color.colorPrimaryDark))
        }
        // readIntentArgs runs last because its loads go through view models that are still null
        // until initViewModels runs; with a null view model those calls are skipped silently.
        initViewModels()
        bindViewModels()
        readIntentArgs()
    }

    override fun onRestart() {
        super.onRestart()
        // Re-requests the cart data each time the activity returns from the stopped state, so
        // changes made on other screens show here.
        inquiryViewModel?.requestRefresh()
    }

    private fun initToolbar() {
        (findViewById<ViewGroup>(ResourceIds.TOOLBAR_CONTAINER)).removeViewAt(0)
        // The layout's own toolbar becomes the action bar; its built-in title is hidden because
        // setTitleText writes to page_tittle instead.
        setSupportActionBar(findCachedView(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        (findCachedView(R.id.toolbar) as Toolbar).apply {
            setContentInsetsRelative(0, 0)
            // The navigation icon goes through onBackPressed, so an open quote drawer is closed
            // before the page is left.
            setNavigationOnClickListener(this@CECQuotationProposalActivity::onNavigationClick)
            contentInsetStartWithNavigation = 0
        }
    }

    private fun onNavigationClick(view: View?) {
        onBackPressed()
    }

    private fun initViews() {
        (findCachedView(R.id.drawer_layout) as DrawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        val userInfoEntity: UserInfoEntity? = UserSession.loadUserInfo()
        exclusiveCustomer = userInfoEntity?.isExclusiveCustomer ?: false
        if (exclusiveCustomer) {
            (findCachedView(R.id.tv_contact_service) as FrameLayout).visibility = View.VISIBLE
            (findCachedView(R.id.tv_contact_service) as FrameLayout).setClickAction {
                // 从会话页进入时直接返回会话
                if (fromPage == "/im/conversation") {
                    onBackPressed()
                    return@setClickAction
                }
                // Otherwise opens a chat with the company.
                InquiryNavigator.openChatWithCompany()
            }
        } else {
            (findCachedView(R.id.tv_contact_service) as FrameLayout).visibility = View.GONE
        }
        (findCachedView(R.id.text_add_cart) as TextView).setClickAction {
            // decodeAndRefresh(1) makes the same call once a re-decode is done.
            inquiryViewModel?.observeQuoteList(this@CECQuotationProposalActivity)
        }
        (findCachedView(R.id.buy_all_btn) as LinearLayout?)?.setClickAction {
            // The same call as onOrderClick and decodeAndRefresh(2).
            inquiryViewModel?.submitOrder(this@CECQuotationProposalActivity)
        }
        (findCachedView(R.id.buy_all_btn) as LinearLayout).isEnabled = false
        (findCachedView(R.id.tv_inquiry_cart) as TextView?)?.setClickAction {
            InquiryNavigator.openInquiryCart()
        }
        (findCachedView(R.id.text_re_inquiry) as TextView).setClickAction {
            // This button is only made visible in the ABATE branch of updateStatus.
            inquiryViewModel?.startCheckout(this@CECQuotationProposalActivity)
        }
        (findCachedView(R.id.checkInquiry) as AppCompatTextView).setClickAction {
            val params = JsonBuilder()
            params.put("inquiryId", inquiryViewModel?.getInquiryId())
            params.put("fromScreen", "InquiryProposal")
            // The params are passed as a JSON string holding the inquiry id and the fixed source
            // screen name.
            RouteNavigator.performNativeRoute("/inquiry/quotationResult", params.toString())
        }

        // Looked up directly rather than through the cache, and kept in a field for the adapter
        // and the list refreshes.
        formRecyclerView = findViewById(R.id.rv_list)
        boughtContainer = findViewById(R.id.bought_container)
        boughtManager = AutoHideController(this, formRecyclerView, findCachedView(R.id.bought_container) as RelativeLayout)

        (findCachedView(R.id.reselect_rv) as CECQuotationOfOeRecyclerView).onItemSelectListener = select@{ item: CECQuoteItemV3Bean? ->
            if (item != null) {
                // A local copy gives a stable smart cast, because the field can be reassigned by a
                // later row action.
                val selectedItem = selectedItem
                // Only a different product replaces the quote; a null item or the same product
                // falls through to the single toggle at the end, which closes the drawer.
                if (selectedItem != null && selectedItem.quoteItem?.quotationProductId != item.quotationProductId) {
                    // When the old quote was selected under this row's label, the new quote takes
                    // over both the label and the selection; otherwise the new quote is only
                    // swapped in, with no selection call.
                    val hasSelected = selectedItem.quoteItem?.qss?.selected == true
                    // 原报价已选中且选中的是当前项时，切换为新报价并同步选中状态
                    if (hasSelected && selectedItem.quoteItem?.qss?.label == selectedItem.id) {
                        // The label ties the quote to this row, the same as the 10001 action in
                        // bindListAdapter.
                        item.qss.label = selectedItem.id
                        selectedItem.quoteItem = item
                        // The flag passed is the inverse of the new quote's current selected
                        // state; the summary and list are refreshed only when the call's callback
                        // runs.
                        inquiryViewModel?.selectQuotes(this@CECQuotationProposalActivity, "QUOTE_SELECT_FROM_PROPOSAL", !item.qss.selected, arrayListOf(item)) {
                            inquiryViewModel?.loadCartSummary()
                            formRecyclerView?.adapter?.notifyDataSetChanged()
                        }
                        // The drawer is closed now instead of after the callback, and the return
                        // skips the second toggle below, which would open it again.
                        toggleOeDrawer()
                        return@select
                    }
                    // Plain swap: the row shows the new quote and the totals are recounted at
                    // once.
                    selectedItem.quoteItem = item
                    inquiryViewModel?.loadCartSummary()
                    formRecyclerView?.adapter?.notifyDataSetChanged()
                }
            }
            // One toggle closes the drawer for a null item, for the same product and after a plain
            // swap.
            toggleOeDrawer()
        }
        (findCachedView(R.id.quote_bought_wrap) as CECQuotationResultBoughtView).setOnCheckedChangeListener { _, isChecked -> onSelectAllChanged(isChecked) }
        (findCachedView(R.id.more_detail_view) as CECFavourMoreDetailV3View).setDetailViewCallBack(object : CECFavourMoreDetailV3View.DetailViewCallBack {})
        (findCachedView(R.id.more_detail_view) as CECFavourMoreDetailV3View).getOrderBtn().setOnClickListener { onOrderClick(it) }
        (findCachedView(R.id.more_detail_view) as CECFavourMoreDetailV3View).getDetailAdapter().actionListener = (object : CECFavourMoreDetailAdapterV3.ItemActionListener {
            override fun onSelected(quoteResults: CECQuoteItemV3Bean) {
                //选择指定SKU后刷新购物车
                inquiryViewModel?.loadCartSummary()
                // Redraws every row, because summary rows can change when one SKU changes.
                formRecyclerView?.adapter?.notifyDataSetChanged()
            }

        })
        (findCachedView(R.id.reselect_rv) as CECQuotationOfOeRecyclerView).selectStockChangeListener = (object : CECQuotationOfOeRecyclerView.SelectStockChangeListener {
            override fun onStockSelected(quoteResults: CECQuoteItemV3Bean) {
                //选择指定SKU后刷新购物车
                inquiryViewModel?.loadCartSummary()
                formRecyclerView?.adapter?.notifyDataSetChanged()
            }

        })
    }

    private fun initViewModels() {
        // All four view models are scoped to this activity, so they survive configuration changes
        // and are shared by the calls below.
        inquiryViewModel = ViewModelProvider(this).get(QuotationCartViewModel::class.java)
        val viewModel = ViewModelProvider(this).get(InquiryViewModel::class.java)
        // The proposal view model is given the cart view model before any load starts.
        viewModel.proposalView = inquiryViewModel
        proposalViewModel = viewModel
        // Fetched here but not read again in the activity.
        quoteViewModel = ViewModelProvider(this).get(QuotationViewModel::class.java)
        quotationViewModel = ViewModelProvider(this).get(InquiryEntryViewModel::class.java)
    }

    @SuppressLint("CutPasteId")
    private fun bindViewModels() {
        proposalViewModel?.stateLiveData?.observe(this) {
            handleLoadState(it)
        }
        inquiryViewModel?.getMessageLiveData()?.observe(this) {
            // Null events are dropped before the dialog dispatch.
            it?.let { event -> handleDialogEvent(event) }
        }
        proposalViewModel?.quoteItemsLiveData?.observe(this) {
            // A change in the selected quotes updates both the buttons and the bottom bar.
            updateButtonsEnabled(it)
        }
        inquiryViewModel?.getCartLiveData()?.observe(this) {
            // Cart data drives the title, the status views and the first build of the list
            // adapter.
            updateProposal(it)
        }
        inquiryViewModel?.getStockLiveData()?.observe(this) {
            updateCartBadge(it)
        }
        quotationViewModel?.quotationResult?.observe(this) {
            // Bomb pictures are matched to summary groups here.
            updateItemSelection(it)
        }
        (findCachedView(R.id.more_detail_view) as CECFavourMoreDetailV3View).setViewModel(proposalViewModel)
    }

    private fun handleLoadState(state: LoadState?) {
        when (state) {
            // Any other state, null included, only hides the loading view.
            LoadState.LOADING -> showLoadingDefault()

            LoadState.INIT -> {
                hideLoading()
                val value = inquiryViewModel?.getQuotationLiveData()?.value
                // The status row is hidden only when the quotation is loaded with zero parts still
                // decoding and no rows; a quotation not yet loaded (null) shows it.
                if (value != null && (value.inTheDecodingNum ?: 0) == 0 && CollectionUtils.isEmpty(value.rows)) {
                    (findCachedView(R.id.r_status_update) as LinearLayout).visibility = View.GONE
                } else {
                    (findCachedView(R.id.r_status_update) as LinearLayout).visibility = View.VISIBLE
                    (findCachedView(R.id.r_status_update) as LinearLayout).setOnClickListener { onBoughtClick(it) }
                }
                // INIT always hides the empty view that EMPTY may have shown earlier.
                findCachedView(R.id.r_status_empty)!!.visibility = View.GONE
            }

            LoadState.EMPTY -> {
                hideLoading()
                (findCachedView(R.id.r_status_update) as LinearLayout).visibility = View.GONE
                findCachedView(R.id.r_status_empty)?.visibility = View.VISIBLE
                // Like the status row, the empty view only consumes taps.
                findCachedView(R.id.r_status_empty)?.setOnClickListener { onContactClick(it) }
                findCachedView(R.id.r_status_empty)?.background = ColorDrawable(ResourceUtils.getColorById(R.color.colorGray50))
                // The retry view is nested inside the empty view, so it is searched there and not
                // through the cache.
                val reselectView = findCachedView(R.id.r_status_empty)?.findViewById<View>(R.id.r_reselect)
                reselectView?.visibility = View.VISIBLE
                reselectView?.setClickAction {
                    // 重新加载推荐方案
                    val quotationId = inquiryViewModel?.getQuotationId()
                    // Without a quotation id the retry does nothing.
                    if (quotationId != null) {
                        proposalViewModel?.loadProposal(quotationId, inquiryViewModel?.getInquiryId())
                    }
                }
            }

            else -> hideLoading()
        }
    }

    private fun handleDialogEvent(it: QuoteEvent) {
        // The loading view is hidden for every event, including types that are then ignored.
        hideLoading()
        when (it.type) {
            QuoteDialogType.INVOICE -> ToastUtils.showShortToast(it.message)
            // The certification is fetched first; the audit dialog appears only when a non-null
            // result comes back.
            QuoteDialogType.UN_AUTHORIZATION -> inquiryViewModel?.fetchCertification { value: CompanyCertificationInfoBean? ->
                if (value != null) {
                    InquiryDialogs.showAuditStatusDialog(this@CECQuotationProposalActivity, value.authenticationStatus, false)
                }
            }
            QuoteDialogType.EXPIRED -> {
                // Once the dialog is shown, the button handling is in onClick below.
                CECInquiryExpiredDialog.newInstance().show(supportFragmentManager, CECInquiryExpiredDialog::class.java.name)
            }
            QuoteDialogType.RE_DECODE_ON_ADD_CART -> {
                // The product list is read before the apply block; inside it, hasQuotes is a call
                // on the cart view model.
                val quoteList = inquiryViewModel?.getAllProducts()
                inquiryViewModel?.apply {
                    // The dialog tag is the enum name, and onDialogAction reads it back to choose
                    // between adding to the cart and ordering.
                    CECInquiryReDecodeDialog.newInstance(hasQuotes(), quoteList).show(supportFragmentManager, QuoteDialogType.RE_DECODE_ON_ADD_CART.name)
                }
            }
            QuoteDialogType.RE_DECODE_ON_ORDER -> {
                val quoteList = inquiryViewModel?.getAllProducts()
                inquiryViewModel?.apply {
                    CECInquiryReDecodeDialog.newInstance(hasQuotes(), quoteList).show(supportFragmentManager, QuoteDialogType.RE_DECODE_ON_ORDER.name)
                }
            }
            QuoteDialogType.DIALOG_NEED_TO_KNOW -> NoticeDialogs.showQualityDialog(this)
            else -> {}
        }
    }

    private fun updateProposal(it: QuoteListData?) {
        // A null list changes nothing, not even the title or the status views.
        if (it == null) {
            return
        }
        val value = inquiryViewModel?.getQuotationLiveData()?.value
        // Whatever string QuotationHelper.pickImageUrl returns becomes the page title when it is
        // not blank; a blank or null result keeps the current title.
        val priceType = QuotationHelper.pickImageUrl(value)
        if (!priceType.isNullOrBlank()) {
            setTitleText(priceType)
        }
        // updateStatus may open another screen and call finish, yet the expired tips and the
        // adapter are still set in this same call.
        updateStatus(value)
        val expiredTips = value?.expiredDesc
        if (!expiredTips.isNullOrBlank()) {
            (findCachedView(R.id.tv_expired_tips) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_expired_tips) as TextView).text = expiredTips
        } else {
            (findCachedView(R.id.tv_expired_tips) as TextView).visibility = View.GONE
        }
        // Only the first call builds the adapter; later calls only save the SKU titles again.
        bindListAdapter(it)
    }

    private fun updateCartBadge(count: CartCount?) {
        // A null count is treated as 0, which hides the badge.
        val cartCount = count?.inquiryCartCount ?: 0
        if (cartCount == 0) {
            (findCachedView(R.id.tv_cart_count) as TextView).visibility = View.GONE
        } else {
            (findCachedView(R.id.tv_cart_count) as TextView).apply {
                visibility = View.VISIBLE
                // 100 shows the cart_count_max string, while 99 is shown as "99".
                if (cartCount > 99) {
                    text = getString(R.string.cart_count_max)
                } else {
                    text = cartCount.toString()
                }
            }
        }
    }

    private fun updateItemSelection(it: BombPicsBean?) {
        // Runs over the cart's current summaries; if the cart has no data yet, nothing is updated.
        inquiryViewModel?.getCartLiveData()?.value?.summaries?.forEach { group ->
            // 按去除空白后的配件名匹配爆炸图
            val currentBomb = it?.bombPics?.firstOrNull { bombPic ->
                bombPic.partNumber == group.title?.replace("\\s".toRegex(), "")
            }
            // Assigned even when nothing matched, which clears any older value. A title "AB 12"
            // matches a part number "AB12" because the title's whitespace is removed.
            group.stockInfo = currentBomb
            if (currentBomb != null) {
                // indexOf uses equals. Only a group that is present in the adapter data as a
                // QuoteSummaryItem gets a row refresh.
                val currentIndex = adapter?.data?.indexOf(group)
                if (currentIndex != null && currentIndex >= 0) {
                    val currentItem = adapter?.data?.get(currentIndex)
                    if (currentItem is QuoteSummaryItem) {
                        adapter?.notifyItemChanged(currentIndex)
                    }
                }
            }
        }
    }

    private fun updateStatus(value: QuotationProposal?) {
        // Only the listed statuses change the page; any other status, null included, leaves it as
        // it is.
        when (value?.inquiryStatusId) {
            "IS_CLOSED", "RETURNED" -> {
                // 已关闭和已退回 => 询价单详情页面
                InquiryNavigator.openInquiryDetail(inquiryViewModel?.getInquiryId(), false)
                // Closed and returned inquiries are shown on the inquiry detail page instead of
                // here.
                finish()
            }
            "ABATE" -> {
                if ("MODIFY_VIN" == value.markedType) {
                    // 修改Vin码待报价
                    InquiryNavigator.openInquiryDetail(inquiryViewModel?.getInquiryId(), false)
                    finish()
                } else {
                    (findCachedView(R.id.text_add_cart) as TextView?)?.visibility = View.GONE
                    (findCachedView(R.id.buy_all_btn) as LinearLayout?)?.visibility = View.GONE
                    (findCachedView(R.id.text_re_inquiry) as TextView?)?.visibility = View.VISIBLE
                    (findCachedView(R.id.text_re_inquiry) as TextView?)?.isEnabled = (value.vin?.length ?: 0) >= 10
                    // Abated but not MODIFY_VIN: cart and order are hidden, and the re-inquiry
                    // button is enabled only for a VIN of at least 10 characters, so 17 is enabled
                    // and a null VIN counts as 0, disabled.
                    inquiryViewModel?.setAvailableOnly(true)
                }
            }
            else -> {}
        }
    }

    override fun setTitleText(title: String) {
        (findCachedView(R.id.page_tittle) as TextView).text = title
        // During onCreate the view models do not exist yet, so only the title text is set; later
        // calls also show the VIN line and its copy button once the inquiry info has loaded.
        val inquiryBasicInfo = proposalViewModel?.inquiryLiveData?.value
        if (inquiryBasicInfo != null) {
            (findCachedView(R.id.tv_vin_code) as AppCompatTextView).visibility = View.VISIBLE
            (findCachedView(R.id.tv_vin_code) as AppCompatTextView).text =
                String.format(getString(R.string.inquiry_activity_vin_title_placeholder), inquiryBasicInfo.vin)
            (findCachedView(R.id.copyVinCode) as AppCompatTextView).visibility = View.VISIBLE
            (findCachedView(R.id.copyVinCode) as AppCompatTextView).setClickAction {
                // A null VIN copies an empty string.
                ClipboardUtils.copyToClipboard(this@CECQuotationProposalActivity, inquiryBasicInfo.vin ?: "")
                ToastUtils.showShortToast(ResourceUtils.getStringById(R.string.person_center_copy_ok))
            }
        }
    }

    private fun updateButtonsEnabled(it: ArrayList<*>?) {
        // A null or empty list disables both buttons.
        val enable = !it.isNullOrEmpty()
        (findCachedView(R.id.buy_all_btn) as LinearLayout?)?.isEnabled = enable
        (findCachedView(R.id.text_add_cart) as TextView?)?.isEnabled = enable
        updateBottomBar()
    }

    private fun readIntentArgs() {
        // queryParams comes from the base activity; values are cast to String? as they are read.
        val param = queryParams
        this.fromPage = param["fromPage"] as String?
        if (param.containsKey("quotationId")) {
            // A proposal load starts only when the key is present and its value is not null.
            val quotationId = param["quotationId"] as String?
            val inquiryId = param["inquiryId"] as String?
            quotationId?.apply {
                proposalViewModel?.loadProposal(this, inquiryId)
            }
        }
        //加载默认状态的购物车信息
        inquiryViewModel?.requestRefresh()
    }

    // 仅消费点击事件
    private fun onBoughtClick(view: View) {}

    // 仅消费点击事件
    private fun onContactClick(view: View) {}

    private fun onSelectAllChanged(selectedAll: Boolean) {
        // The view model keeps the flag. A true value shows displayItems and a false value shows
        // pendingItems, both taken from the current cart data.
        inquiryViewModel?.setSelectAll(selectedAll)
        if (selectedAll) {
            adapter?.setNewData(inquiryViewModel?.getCartLiveData()?.value?.displayItems)
        } else {
            adapter?.setNewData(inquiryViewModel?.getCartLiveData()?.value?.pendingItems)
        }
    }

    private fun onOrderClick(view: View) {
        // Same order flow as the buy-all button.
        inquiryViewModel?.submitOrder(this)
    }

    private fun bindListAdapter(it: QuoteListData?) {
        // SKU titles are saved on every cart update, even when the adapter already exists.
        saveSelectedSkus(it?.summaries)
        if (adapter == null) {
            // One more than the number of summaries, so 3 summaries give 4; null summaries give 0.
            // The adapter and the layout manager both take this count.
            val summarySize = it?.summaries?.size?.plus(1) ?: 0
            val quoteAdapter = CECQuotationProposalAdapter(it?.pendingItems, applicationContext, summarySize, showCheckbox = true, checkable = exclusiveCustomer)
            adapter = quoteAdapter
            val selectAll = inquiryViewModel?.isSelectAll()
            // Rows are checkable only while select-all is off.
            quoteAdapter.setCheckable(!selectAll!!)
            adapter?.setPendingCounts(it?.totalCount ?: 0, it?.pageIndex ?: 0)
            formRecyclerView?.let { recyclerView ->
                recyclerView.setLayoutManager(CECFormLayoutManger(summarySize, recyclerView))
            }
            formRecyclerView?.addItemDecoration(DividerDecoration())
            // 10001: 选择报价；10002: 查看同配件的其他报价
            adapter?.setOnItemActionListener { type: Int, item: QuoteItem ->
                if (type == 10001) {
                    // A row without a quote ignores the action.
                    val quoteItem = item.quoteItem
                    if (quoteItem != null) {
                        val qss = quoteItem.qss
                        // A quote selected under another row is first cleared, so the flag below
                        // turns into a select. Example: selected under this row gives false, a
                        // deselect; selected under another row gives true.
                        if (qss.selected && qss.label != item.id) {
                            qss.selected = false
                        }
                        qss.label = item.id
                        // The list is redrawn only after the view model's callback.
                        inquiryViewModel?.selectQuotes(this@CECQuotationProposalActivity, "QUOTE_SELECT_FROM_PROPOSAL", !quoteItem.qss.selected, arrayListOf(quoteItem)) {
                            formRecyclerView?.adapter?.notifyDataSetChanged()
                        }
                    }
                } else if (type == 10002) {
                    // Stored so the drawer's select listener knows which row to update.
                    selectedItem = item
                    selectedItem?.apply {
                        if ("COLLECT_FIRST" == status) {
                            // Inside apply, this.type is the row's own field, not the action code.
                            // COLLECT_FIRST passes the inspection reason with false; every other
                            // status passes no reason with true.
                            loadOeQuotes(this.type, name, inspection_reason, false)
                        } else if ("PRICE_FIRST" == status) {
                            loadOeQuotes(this.type, name, null, true)
                        } else {
                            loadOeQuotes(this.type, name, null, true)
                        }
                    }
                }
            }
            adapter?.setOnCloudItemClick { summary: QuoteGroup ->
                val quotes = inquiryViewModel?.getProposalItems(summary)
                // A group with no proposal items ignores the tap, and its expanded flag stays
                // unchanged.
                if (quotes.isNullOrEmpty()) {
                    return@setOnCloudItemClick
                }
                summary.expanded = !summary.expanded
                // The new expanded value is also the selection flag for all quotes in the group.
                inquiryViewModel?.selectQuotes(this@CECQuotationProposalActivity, "QUOTE_SELECT_FROM_PROPOSAL", summary.expanded, quotes) {
                    formRecyclerView?.adapter?.notifyDataSetChanged()
                }
            }
            adapter?.setOnRecordClick {
                ToastUtils.showShortToast("点击了报价项")
            }
            adapter?.setOnStoreClick { group: QuoteSummaryItem ->
                val decodeResult: CECDecodeResultV3Bean? = inquiryViewModel?.getDecodeResult(group.content)
                // With no decode result for the group's content, nothing opens.
                if (decodeResult != null) {
                    EpcNavigator.openEpcDetail(this@CECQuotationProposalActivity, decodeResult, false, 0)
                }
            }
            // Attaching the adapter and showing the bought container happen only on this first
            // build.
            formRecyclerView?.adapter = adapter
            boughtContainer?.visibility = View.VISIBLE
        }
    }

    private fun updateBottomBar() {
        val basicInfo = proposalViewModel?.inquiryLiveData?.value
        (findCachedView(R.id.more_detail_view) as CECFavourMoreDetailV3View).setTotalSkuCount(basicInfo?.quantity ?: 0)
        val selectedQuotes = proposalViewModel?.quoteItemsLiveData?.value ?: ArrayList()
        (findCachedView(R.id.more_detail_view) as CECFavourMoreDetailV3View).setSelectedSkuList(selectedQuotes)
        (findCachedView(R.id.more_detail_view) as CECFavourMoreDetailV3View).setData(basicInfo?.inquiryId, basicInfo?.isSimpleInquiry ?: false, selectedQuotes)
        ((findCachedView(R.id.bought_container) as RelativeLayout).layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // The container moves up 50dp while at least one quote is selected and goes back to 0
            // otherwise.
            bottomMargin = if (selectedQuotes.size != 0) DensityUtils.dpToPx(50F) else 0
            (findCachedView(R.id.bought_container) as RelativeLayout).layoutParams = this
        }
    }

    private fun loadOeQuotes(partNumber: String?, partName: String?, reason: String?, selectedAll: Boolean) {
        // A null part number is sent as an empty string.
        val items = inquiryViewModel?.queryOeItems(partNumber.orEmpty(), partName, reason, selectedAll, exclusiveCustomer)
        if (items.isNullOrEmpty()) {
            // With no other quotes, only a toast is shown and the drawer stays as it was.
            ToastUtils.showShortToast("暂无其他报价")
            return
        }
        (findCachedView(R.id.reselect_rv) as CECQuotationOfOeRecyclerView).setData(items.toMutableList<CECBaseQuotationV3Bean>())
        // Called while the drawer is closed, so the toggle opens it.
        toggleOeDrawer()
    }

    private fun toggleOeDrawer() {
        // Quietly does nothing if either view is missing from the layout.
        val drawerLayout = findCachedView(R.id.drawer_layout) as DrawerLayout? ?: return
        val rvOe = findCachedView(R.id.reselect_rv) as CECQuotationOfOeRecyclerView? ?: return
        if (drawerLayout.isDrawerOpen(rvOe)) {
            drawerLayout.closeDrawer(rvOe, true)
        } else {
            drawerLayout.openDrawer(rvOe)
        }
    }

    override fun onBackPressed() {
        val drawerLayout = findCachedView(R.id.drawer_layout) as DrawerLayout
        // An open quote drawer takes the back press; only a closed drawer lets the page close.
        if (drawerLayout.isDrawerOpen(findCachedView(R.id.reselect_rv) as CECQuotationOfOeRecyclerView)) {
            toggleOeDrawer()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Only a button index equal to the EXPIRED ordinal opens the inquiry detail and finishes;
        // other indexes are ignored.
        if (which == QuoteDialogType.EXPIRED.ordinal) {
            InquiryNavigator.openInquiryDetail(inquiryViewModel?.getInquiryId(), false)
            finish()
        }
    }

    /**
     * 重新解码后刷新列表；[action] 为 1 时加入购物车，为 2 时下单。
     */
    private fun decodeAndRefresh(action: Int = 0) {
        // Everything below runs in the refresh callback: page counts are copied from the new cart
        // data, the list is redrawn, then the chosen action runs; 0 does nothing more.
        inquiryViewModel?.refreshQuotation {
            adapter?.let { quoteAdapter ->
                val itemCount = inquiryViewModel?.getCartLiveData()?.value?.totalCount ?: 0
                val pageIndex = inquiryViewModel?.getCartLiveData()?.value?.pageIndex ?: 0
                quoteAdapter.setPendingCounts(itemCount, pageIndex)
            }
            formRecyclerView?.adapter?.notifyDataSetChanged()
            when (action) {
                1 -> inquiryViewModel?.observeQuoteList(this@CECQuotationProposalActivity)
                2 -> inquiryViewModel?.submitOrder(this@CECQuotationProposalActivity)
            }
        }

    }

    override fun onDialogAction(tag: String?, action: Int) {
        when (action) {
            // Negative and neutral only refresh the list; positive also adds to the cart or
            // orders, chosen by the dialog tag.
            DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL -> decodeAndRefresh()
            DialogInterface.BUTTON_POSITIVE -> {
                // A positive press with any other tag does nothing.
                when (tag) {
                    QuoteDialogType.RE_DECODE_ON_ADD_CART.name -> decodeAndRefresh(1)
                    QuoteDialogType.RE_DECODE_ON_ORDER.name -> decodeAndRefresh(2)
                }
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one.
        TrackingHelper.clearTrackingUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, through the controller built in initViews.
        boughtManager?.hide()
    }

    private fun saveSelectedSkus(it: ArrayList<QuoteSummaryItem>?) {
        // A null list saves nothing; an empty list still loads with an empty SKU string.
        it?.apply {
            val vin = inquiryViewModel?.getQuotationLiveData()?.value?.vin
            var skuSet = StringBuilder()
            // Titles are joined with commas and no trailing comma, so A, B and C give "A,B,C".
            forEachIndexed { index, quoteGroup ->
                if (index != size - 1) {
                    skuSet.append("${quoteGroup.title},")
                } else {
                    skuSet.append(quoteGroup.title)
                }
            }
            // The result reaches quotationResult, which updateItemSelection observes.
            quotationViewModel?.loadQuotation(vin, skuSet.toString())
        }
    }

    fun findCachedView(viewId: Int): View? {
        // The cache is checked first; findViewById is called only on a miss.
        var view = viewCache.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache.put(viewId, view)
            }
        }
        return view
    }
}
