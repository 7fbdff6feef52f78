/*
 * Loads a quotation's detail into shared LiveData and, once bindProcessor supplies the flat
 * processor, builds the cart list and recomputes each quote group's totals, store, stock and
 * all-selected flag. Adding to the cart (observeQuoteList) and placing an order (submitOrder) both
 * start with submitInquiryCheck. That call stores the inquiry status in quotationState.repository
 * and stops on an expired or re-decode inquiry. Both flows then check invoice support, and
 * checkout also checks authentication. fetchQuotation must run before refreshQuotation, which
 * needs quotationId, and before bindProcessor, which reads the loaded detail; until binding,
 * methods that need the processor return null, empty or do nothing.
 */
package app.inquiry4

import android.app.Application
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import http.apiSubscribe
import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.LoadState
import app.net.callback.BaseHttpObserver
import app.promotion.CartCount
import app.quote.item.QuotationProposal
import app.quote.item.QuoteDialogType
import app.quote.item.QuoteEvent
import app.quote.item.QuoteGroup
import app.quote.item.QuoteItem
import app.quote.item.QuoteListData
import app.quote.item.QuoteSummaryItem as QuoteNeed
import app.quote.item.QuoteViewModel
import quotation.QuotationHelper
import app.inquiry.nav.InquiryNavigator
import app.inquiry.nav.QuotationHelper as QuotationNeedsHelper
import app.inquiry.nav.QuotationRequestBuilder
import com.velrovex.base.bean.UserInfoEntity
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.CollectionUtils
import com.velrovex.base.util.NumberUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean
import com.velrovex.platform.uikit.dialog.CECNotSupportVinDialog
import com.velrovex.quotationV3.bean.CECCloudInventoryDetailBean
import com.velrovex.quotationV3.bean.CECDecodeResultV3Bean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.inquiry.model2.InquiryOverdueListener as InquiryProduct
import app.inquiry.model2.InquiryStatus
import inquiry3.InquiryViewModel
import app.inquiry8.ProposalV3FlatProcessor
import app.feedback.model.InquiryBasicInfo
import app.feedback.model.QuotationNeeds
import app.network.response.BaseResponse
import io.reactivex.CompletableEmitter
import app.quote.grouping.QuoteSelector
import app.apptype.UserSession

/**
 * 报价购物车 ViewModel
 * <p>
 * 职责：报价列表加载、购物车管理、报价提交、VIN检查、结算校验
 */
class QuotationCartViewModel(
    application: Application
) : BaseViewModel(application) {
    /**
     * Every network request goes through quotationRepository. quotationState holds the LiveData
     * the UI observes and the last inquiry status written by submitInquiryCheck.
     */
    private val quotationRepository = InquiryRepository()
    private val quotationState = QuoteViewModel()

    /**
     * Both stay null until bindProcessor runs, so every reader uses safe calls and quietly does
     * nothing when they are unbound.
     */
    private var flatProcessor: ProposalV3FlatProcessor? = null
    private var quotationViewModel: InquiryViewModel? = null

    /**
     * Set from the loaded detail in bindProcessor and refreshQuotation, and sent with the checkout
     * tracking event in proceedCheckout.
     */
    private var inquiryId: String? = null
    /**
     * Read only by isQuoteSelectable, so changing it changes which quotes count in totals and
     * group selection.
     */
    private var availableOnly = false
    /**
     * Assigned only by fetchQuotation; refreshQuotation dereferences it with !!, so fetchQuotation
     * has to run first.
     */
    private var quotationId: String? = null
    /**
     * Only stored and returned by its accessors; no logic in this class reads it.
     */
    private var selectAll = false


    /**
     * Builds the list from whatever detail is in detailLiveData at call time, so a null detail
     * yields a null inquiryId and whatever QuotationHelper builds from null.
     */
    fun bindProcessor(
        quotationFlatProcessor: ProposalV3FlatProcessor,
        quotationV3ViewModel: InquiryViewModel
    ) {
        flatProcessor = quotationFlatProcessor
        quotationViewModel = quotationV3ViewModel
        val detailBean = quotationState.detailLiveData.value
        inquiryId = detailBean?.inquiryId
        val quoteListData: QuoteListData? = QuotationHelper.buildQuotationStatus(detailBean, quotationFlatProcessor.quoteMap)
        // The new list is passed in explicitly because listLiveData still holds the old value;
        // group summaries are filled before observers receive the list.
        updateStockState(quoteListData)
        quotationState.listLiveData.value = quoteListData
    }


    /**
     * 设置是否仅显示可用报价
     */
    fun setAvailableOnly(availableOnly: Boolean) {
        this.availableOnly = availableOnly
        // Recomputes in place: quotes that become unselectable are deselected inside
        // updateStockState.
        updateStockState(quotationState.listLiveData.value)
    }

    /**
     * Adds the processor's selected quotes to the cart. A null selection or missing inquiry does
     * nothing; an empty selection only sets SUCCESS.
     */
    fun observeQuoteList(owner: LifecycleOwner) {
        val quoteList: ArrayList<CECQuoteItemV3Bean>? = flatProcessor?.selectedLiveData?.value
        quoteList?.let {
            val bean: InquiryBasicInfo = flatProcessor?.inquiry ?: return
            if (it.isEmpty()) {
                stateLiveData.value = LoadState.SUCCESS
                return
            }
            // A quote without an id contributes an empty string, so the id list has the same
            // length as the selection.
            val ids = ArrayList<String>()
            for (item in quoteList) {
                ids.add(item.quotationProductId ?: "")
            }
            // Runs only if the status request succeeded with at least one entry; expiry is checked
            // before re-decode, so an expired inquiry never shows the re-decode dialog.
            submitInquiryCheck(bean.inquiryId, ids) { isExpired, isReDecode ->
                if (isExpired) {
                    // 过期：直接提示，不继续
                    quotationState.toastLiveData.value = QuoteEvent("过期的询价单", QuoteDialogType.EXPIRED)
                } else if (isReDecode) {
                    quotationState.toastLiveData.value = QuoteEvent("重新译码的询价单", QuoteDialogType.RE_DECODE_ON_ADD_CART)
                } else {
                    if (quoteList.isEmpty()) {
                        stateLiveData.value = LoadState.SUCCESS
                        return@submitInquiryCheck
                    }
                    // 检查开票支持
                    if (!(checkInvoiceSupport(quoteList, bean.isOpenInvoice))) {
                        return@submitInquiryCheck
                    }
                    val requestBeans = QuotationRequestBuilder.buildCartInvoiceParams(
                        bean.isRequireItemInvoice,
                        bean.inquiryId,
                        bean.isNeedWholePrice,
                        quoteList,
                        bean.isOpenInvoice
                    )
                    // A null request from the builder ends the flow with FAIL and no request is
                    // sent.
                    if (requestBeans == null) {
                        stateLiveData.value = LoadState.FAIL
                        return@submitInquiryCheck
                    }
                    val call = quotationRepository.fetchDetail(requestBeans)
                    // When the repository returns no call nothing is sent and the state stays as
                    // it was.
                    if (call != null) {
                        apiSubscribe(call) {
                            onSuccess { _, data ->
                                stateLiveData.value = LoadState.SUCCESS
                                // A response with isSuccess false still leaves the state at
                                // SUCCESS and only shows the failure toast.
                                if (data != null && data.isSuccess) {
                                    val viewModel = quotationViewModel
                                    if (viewModel != null) {
                                        // The tracking event is sent only when a view model was
                                        // bound.
                                        QuotationNeedsHelper.trackTabExposure(4096, getInquiryId(), null, viewModel)
                                    }
                                    ToastUtils.show("添加购物车成功")
                                    // Refreshes the cart count shown through getStockLiveData.
                                    loadCartSummary()
                                } else {
                                    ToastUtils.show("添加购物车失败")
                                }
                            }
                            onFail { _, _, _ ->
                                ToastUtils.show("添加购物车失败")
                                stateLiveData.value = LoadState.FAIL
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 提交询价检查
     * <p>
     * 查询询价单状态，取到状态后回调
     * 回调参数：(isExpired, hasReDecode) -- 是否已失效、是否需重新译码
     *
     * @param inquiryId       询价ID
     * @param proposalItemIds 提案单项ID列表
     * @param callback        检查完成回调
     */
    private fun submitInquiryCheck(
        inquiryId: String?,
        proposalItemIds: List<String>,
        callback: (Boolean, Boolean) -> Unit
    ) {
        // A null id returns without calling back, so callers neither continue nor change state.
        if (inquiryId == null) return
        val params = JsonArray()
        val requestParam = JsonObject()
        // The body is a one-element array, e.g. ids ["a",""] give
        // [{"inquiryId":id,"userNeedsItemIds":["a",""]}].
        requestParam.addProperty("inquiryId", inquiryId)

        if (CollectionUtils.isNotEmpty(proposalItemIds)) {
            val proposalIdsJson = JsonArray()
            val size = proposalItemIds.size
            for (i in 0 until size) {
                proposalIdsJson.add(proposalItemIds[i])
            }
            requestParam.add("userNeedsItemIds", proposalIdsJson)
        } else {
            // With no ids the field is sent as the string "[]" instead of a JSON array.
            requestParam.addProperty("userNeedsItemIds", "[]")
        }
        params.add(requestParam)
        val apiCall = quotationRepository.submitJsonArray(params)
        apiCall?.let {
            apiSubscribe(it) {
                onSuccess { _, data ->
                    if (data != null && data.isNotEmpty()) {
                        val bean = data[0]
                        quotationState.repository = bean
                        callback(isQuotationClosed(bean), hasReDecodeNeed(bean))
                    }
                }
                // A failed request sets FAIL and shows the message supplied by the failure
                // handler.
                onFail { _, _, msg ->
                    stateLiveData.value = LoadState.FAIL
                    ToastUtils.show(msg)
                }
            }
        }
    }


    /**
     * 按报价单重新加载询价数据，成功后执行回调
     */
    fun refreshQuotation(block: () -> Unit) {
        // Goes LOADING, then INIT after the detail, inquiry id and list are synced. block runs
        // only on success.
        stateLiveData.value = LoadState.LOADING
        apiSubscribe(quotationRepository.fetchNameplate(quotationId!!)) {
            onSuccess { _, data ->
                quotationState.detailLiveData.value = data
                setInquiryId(data?.inquiryId)
                updateProposalNeeds(data)
                stateLiveData.value = LoadState.INIT
                block()
            }
            onFail { _, code, msg ->
                if (code == 784) {
                    quotationState.detailLiveData.value = null
                    stateLiveData.value = LoadState.INIT
                    return@onFail
                }
                ToastUtils.show(msg)
                stateLiveData.value = LoadState.FAIL
            }
        }
    }

    /**
     * 同步询价数据中的数量，并移除已不存在的需求
     */
    private fun updateProposalNeeds(proposal: QuotationProposal?) {
        // Mutates the current list object in place and never assigns listLiveData, so observers
        // are not notified by this method.
        val quoteListData = getCartLiveData().value
        // With a null proposal both counters become 0.
        quoteListData?.totalCount = proposal?.inTheDecodingNum ?: 0
        quoteListData?.pageIndex = proposal?.unRecommendParts ?: 0
        // A summary survives only if some row's resolveResultId equals its content; a null
        // proposal or null rows remove every summary. The removals are collected first so
        // removeNeed can change summaries outside the iteration.
        val removedNeeds = quoteListData?.summaries?.filter { need ->
            proposal?.rows?.firstOrNull { it?.resolveResultId == need.content } == null
        }
        removedNeeds?.forEach { removeNeed(it) }
        // Totals and shared group fields are recomputed after the removals.
        updateStockState()
    }

    /**
     * 从列表数据中移除需求及其下的报价
     */
    private fun removeNeed(need: QuoteNeed) {
        // Removes the need from summaries, drops its group entry keyed by note, then removes it
        // from the display and pending lists along with that group's items.
        val quoteListData = quotationState.listLiveData.value
        quoteListData?.summaries?.remove(need)
        val removedItems = quoteListData?.itemsByGroup?.remove(need.note)
        if (quoteListData?.collapsedItemsByGroup != null) {
            val proposalItemMap = quoteListData.collapsedItemsByGroup!!
            for (entry in proposalItemMap.entries) {
                val items = entry.value
                // Only the first item per collapsed group whose num equals the need's content is
                // removed.
                val item = items.firstOrNull { need.content == it.num }
                if (item != null) {
                    items.remove(item)
                }
            }
        }
        quoteListData?.displayItems?.remove(need)
        quoteListData?.pendingItems?.remove(need)
        if (removedItems != null) {
            quoteListData?.displayItems?.removeAll(removedItems)
            quoteListData?.pendingItems?.removeAll(removedItems)
        }
    }

    /**
     * 更新库存状态（根据选中状态和筛选条件）
     */
    private fun updateStockState(quoteListData: QuoteListData? = quotationState.listLiveData.value) {
        // Without list data or groups nothing is recomputed.
        if (quoteListData == null) return
        val tabs: List<QuoteGroup>? = quoteListData.groups
        if (tabs == null) return

        // 取第一条报价的云库存明细，供各方案计算本地优势
        var modelDetails: List<CECCloudInventoryDetailBean>? = null
        for (tab in tabs) {
            var totalPrice = 0.0
            val items: List<QuoteItem>? = quoteListData.collapsedItemsByGroup?.get(tab.id)
            // Stays false when a group has no selectable items; becomes null once selectable items
            // disagree.
            var isStrict: Boolean? = false
            var faciltyStock: CECQuotationResultBean.StockInfo? = null
            var storeInfo: CECInquiryStoreInfoV3Bean? = null
            // Holds the largest qty parsed as an integer; e.g. qty "3", "7" and "x" give 7,
            // because a non-numeric value counts as 0.
            var deliverTime = 0

            if (items != null) {
                var isFirst = true
                for (item in items) {
                    // Every item, selectable or not, receives its group's info object.
                    item.quoteInfo = tab.info

                    val quoteItem = item.quoteItem
                    if (modelDetails == null) {
                        modelDetails = quoteItem?.quotationResult?.cloudInventoryInfos
                    }

                    val isOutOfStock = quoteItem != null && quoteItem.isOutOfStock()
                    if (isQuoteSelectable(item)) {
                        // 未售罄的报价计入总价和最长到货时间
                        if (!isOutOfStock) {
                            // Sold-out quotes are skipped; e.g. prices "12.5" and "7.5" plus a
                            // sold-out "3" give 20.0.
                            totalPrice += NumberUtils.parseDouble(quoteItem?.getShowPrice())
                            val itemDeliverTime = item.qty?.toIntOrNull() ?: 0
                            if (itemDeliverTime > deliverTime) {
                                deliverTime = itemDeliverTime
                            }
                        }
                        val currentStockInfo = quoteItem?.getCurrentStockInfo(null)
                        val strict = quoteItem?.storeInfo?.isStrict
                        val currentStoreInfo: CECInquiryStoreInfoV3Bean? = quoteItem?.storeInfo

                        // 第一条可选报价作为初始状态，其后不一致的字段清空
                        if (isFirst) {
                            isStrict = strict
                            faciltyStock = currentStockInfo
                            storeInfo = currentStoreInfo
                            isFirst = false
                        } else {
                            if (faciltyStock != null && (faciltyStock.facilityId != currentStockInfo?.facilityId || isOutOfStock)) {
                                faciltyStock = null
                            }
                            if (isStrict != null && isStrict != strict) {
                                isStrict = null
                            }
                            if (storeInfo != null && storeInfo.storeId != currentStoreInfo?.storeId) {
                                storeInfo = null
                            }
                        }
                    } else {
                        // Each unselectable item with a quote triggers its own selectQuotes call
                        // with false, so the selector's completion steps run once per such item.
                        item.isSelected = false
                        if (quoteItem != null) {
                            val application: Application = getApplication()
                            selectQuotes(
                                application,
                                "QUOTE_SELECT_FROM_PROPOSAL",
                                false,
                                arrayListOf(quoteItem)
                            ) {}
                        }
                    }
                }
            }

            // Creates and attaches an info object when the group has none, so the summary fields
            // below always have a target.
            val summary = tab.info ?: QuoteGroup.CECCommonQuoteInfo().also { tab.info = it }
            summary.stockInfo = faciltyStock
            summary.isStrict = isStrict
            summary.storeInfo = storeInfo
            // Tags come from the inventory detail whose facilityId matches the agreed stock
            // facility.
            summary.tags = modelDetails
                ?.firstOrNull { it.facilityId == summary.stockInfo?.facilityId }
                ?.localAdvantage

            val modelGroup = tab.storeItem
            // The store item gets the formatted total as storeName, the largest qty as position,
            // and the group's info.
            if (modelGroup != null) {
                val modelPrice = NumberUtils.formatPrice(totalPrice, false)
                modelGroup.storeName = modelPrice
                modelGroup.position = deliverTime
                modelGroup.storeInfo = tab.info
            }
        }
    }


    /**
     * 使用选择器批量选择报价项
     */
    fun selectQuotes(
        context: Context,
        selectType: String,
        selfAuthSession: Boolean,
        quotes: ArrayList<CECQuoteItemV3Bean>,
        selectResult: () -> Unit
    ) {
        // Without a processor the selector receives fresh empty maps.
        val qssMap = flatProcessor?.qssMap ?: HashMap()
        val quoteIdMap = flatProcessor?.quoteMap ?: HashMap()
        QuoteSelector.selectQuotes(
            context, selectType, selfAuthSession,
            quotes, qssMap, quoteIdMap
        ) {
            // After selection, group flags are refreshed before the caller's callback, so it sees
            // current expanded values; the processor is notified last.
            updateFilterStates()
            selectResult()
            flatProcessor?.postQuotationUpdate()
        }
    }


    /**
     * 获取方案下需要切换选中状态的报价
     */
    fun getProposalItems(proposal: QuoteGroup, quoteListData: QuoteListData? = quotationState.listLiveData.value): ArrayList<CECQuoteItemV3Bean> {
        // expanded serves as the all-selected flag. If set, it returns this group's selected
        // quotes; otherwise it returns the rest, after resetting each one's selected to false and
        // its label to this group's id.
        val items: List<QuoteItem>? = quoteListData?.collapsedItemsByGroup?.get(proposal.id)
        val list = ArrayList<CECQuoteItemV3Bean>()
        val isAllSelected = proposal.expanded

        items?.forEach { et ->
            if (!isQuoteSelectable(et)) {
                return@forEach
            }
            val item: CECQuoteItemV3Bean = et.quoteItem ?: return@forEach
            if (isAllSelected) {
                // 已全选：取出本方案中已选中的报价
                if (item.qss.selected && item.qss
                        .label == proposal.id
                ) {
                    list.add(item)
                }
            } else {
                if (item.qss.selected && item.qss
                        .label == proposal.id
                ) return@forEach
                item.qss.selected = false
                item.qss.label = proposal.id
                list.add(item)
            }
        }
        return list
    }


    /**
     * 获取询价单全部产品
     */
    fun getAllProducts(): ArrayList<InquiryProduct>? {
        // Null until submitInquiryCheck has stored a status.
        val inquiryStatus = quotationState.repository ?: return null
        return QuotationHelper.buildReDecodeItems(inquiryStatus, getCurrentQuoteList())
    }

    /**
     * 获取已下单/可售产品（包含已下单）
     */
    fun getSalableProducts(): ArrayList<InquiryProduct>? {
        val inquiryStatus = quotationState.repository ?: return null
        // ORDERED products come first in the result, followed by SALABLE ones.
        val soldList: List<InquiryProduct> = QuotationHelper.buildQuoteItems(inquiryStatus, getCurrentQuoteList())
        val salableList = ArrayList<InquiryProduct>()
        salableList.addAll(QuotationHelper.filterList(soldList, "ORDERED"))
        salableList.addAll(QuotationHelper.filterList(soldList, "SALABLE"))
        return salableList
    }

    /**
     * 判断询价单是否已关闭
     */
    private fun isQuotationClosed(quotationStatus: InquiryStatus?): Boolean {
        val status = quotationStatus?.status
        // Any of the three statuses counts as closed; a null status does not.
        return "ABATE" == status || "RETURNED" == status || "IS_CLOSED" == status
    }

    /**
     * 是否有需求需要重新译码
     */
    private fun hasReDecodeNeed(quotationStatus: InquiryStatus?): Boolean {
        // Returns on the first item whose type is RE_DECODE; null groups and items are skipped.
        quotationStatus?.groups?.forEach { needGroup ->
            needGroup?.items?.forEach { userNeed ->
                if (userNeed != null && "RE_DECODE" == userNeed.type) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否为修改VIN场景
     */
    fun isModifyVin(): Boolean {
        // False when unbound or when the inquiry has no such marked type.
        return "MODIFY_VIN" == flatProcessor?.inquiry?.markedType
    }

    /**
     * 更新各方案的全选状态
     */
    fun updateFilterStates(quoteListData: QuoteListData? = quotationState.listLiveData.value) {
        // A group ends expanded only if every selectable, in-stock quote is selected and labelled
        // with the group's id. A group with no such quotes ends true; one unselected quote makes
        // it false and moves to the next group.
        val tabs = quoteListData?.groups ?: return
        tabs@ for (tab in tabs) {
            val selected = tab.id
            val items: List<QuoteItem>? = quoteListData.collapsedItemsByGroup?.get(selected)
            if (items != null) {
                for (item in items) {
                    if (!isQuoteSelectable(item)) {
                        continue
                    }
                    if (item.quoteItem?.isOutOfStock() == true) {
                        continue
                    }
                    val qss = item.quoteItem?.qss
                    if (qss != null && qss.selected && qss.label == selected) {
                        continue
                    }
                    tab.expanded = false
                    continue@tabs
                }
            }
            tab.expanded = true
        }
    }

// ========== 报价提交 ==========
    /**
     * 提交订单（结算）
     */
    fun submitOrder(activity: CECBaseActivity) {

        // Runs the same status pre-check as observeQuoteList, then needs a non-null
        // quotationResult before moving to authentication and checkout.
        val quoteList: ArrayList<CECQuoteItemV3Bean>? = flatProcessor?.selectedLiveData?.value
        quoteList?.let {
            val bean: InquiryBasicInfo = flatProcessor?.inquiry ?: return
            if (it.isEmpty()) {
                stateLiveData.value = LoadState.SUCCESS
                return
            }
            val ids = ArrayList<String>()
            for (item in quoteList) {
                ids.add(item.quotationProductId ?: "")
            }
            submitInquiryCheck(bean.inquiryId, ids) { isExpired, isReDecode ->
                if (isExpired) {
                    // 过期：直接提示，不继续
                    quotationState.toastLiveData.value = QuoteEvent("过期的询价单", QuoteDialogType.EXPIRED)
                } else if (isReDecode) {
                    quotationState.toastLiveData.value = QuoteEvent("重新译码的询价单", QuoteDialogType.RE_DECODE_ON_ORDER)
                } else {
                    // When not authenticated locally, user info is fetched; a null result does
                    // nothing, and an unverified user gets the UN_AUTHORIZATION event.
                    val isLogin: Boolean = UserSession.isAuthenticated()
                    //登录状态
                    val quotationResult = flatProcessor?.quotationResult
                    quotationResult?.let { result ->
                        if (isLogin) {
                            proceedCheckout(activity, bean.isOpenInvoice, result, quoteList)
                        } else {
                            UserSession.fetchUserInfo(object : BaseHttpObserver<UserInfoEntity>() {
                                override fun handleError(
                                    baseResponse: BaseResponse<UserInfoEntity>,
                                    errorCode: Int,
                                    errorMessage: String
                                ) {
                                    super.handleError(baseResponse, errorCode, errorMessage)
                                    // Fetch failures set FAIL after the base handler runs.
                                    stateLiveData.value = LoadState.FAIL
                                }

                                override fun onData(
                                    baseResponse: BaseResponse<UserInfoEntity>, userInfo: UserInfoEntity?
                                )
                                {
                                    userInfo?.let {
                                        if (it.isAuthenticated) {
                                            proceedCheckout(
                                                activity,
                                                bean.isOpenInvoice,
                                                result,
                                                quoteList
                                            )
                                        } else {
                                            quotationState.toastLiveData.value =
                                                QuoteEvent(
                                                    "用户没有认证",
                                                    QuoteDialogType.UN_AUTHORIZATION
                                                )
                                        }

                                    }
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查开票支持
     */
    private fun checkInvoiceSupport(
        selectedQuoteItems: List<CECQuoteItemV3Bean>,
        needInvoice: Boolean
    ): Boolean {
        // 筛选开票要求不匹配的报价项
        val unsupportedItems = ArrayList<CECQuoteItemV3Bean>()
        // With needInvoice, quotes whose store reports "NO" are collected; otherwise those
        // reporting "YES". Quotes with null storeInfo never match.
        selectedQuoteItems.forEach { item ->
            val invoiceSupport = if (needInvoice) "NO" else "YES"
            if (TextUtils.equals(invoiceSupport, item.storeInfo?.invoiceSupport)) {
                unsupportedItems.add(item)
            }
        }

        // Duplicates are removed by quote object, not by store. E.g. stores A and B with
        // needInvoice give "A、B 不支持开票业务，请切换商家~".
        val unsupportedStores = unsupportedItems.distinct()
        return if (unsupportedStores.isEmpty()) {
            true
        } else {
            val notSupported = unsupportedStores.joinToString(
                "、",
                postfix = if (needInvoice) " 不支持开票业务，请切换商家~" else " 仅支持开票业务，请切换商家~"
            ) { bean -> bean.storeName ?: Uri.EMPTY.toString() }
            quotationState.toastLiveData.value = QuoteEvent(notSupported, QuoteDialogType.INVOICE)
            false
        }
    }

    /**
     * 继续结算流程
     */
    private fun proceedCheckout(
        activity: CECBaseActivity,
        invoiceNeeded: Boolean,
        quotationResult: QuotationNeeds,
        selectedQuoteItems: ArrayList<CECQuoteItemV3Bean>
    ) {

            // Invoice support is checked here because submitOrder reaches checkout without
            // checking it first.
            if (!(checkInvoiceSupport(selectedQuoteItems, invoiceNeeded))) {
                return
            }
            val viewModel = quotationViewModel
            if (viewModel != null) {
                QuotationNeedsHelper.trackTabExposure(4097, inquiryId, null, viewModel)
            }

            // The draft is serialized before the confirm page opens.
            InquiryNavigator.serializeQuotationDraft(quotationResult, null, null)
            InquiryNavigator.openPurchaseConfirm(activity, null)
    }


    /**
     * 检查 VIN 是否有效
     *
     * @return VIN 不少于10位时为 true
     */
    fun hasValidVin(): Boolean {
        val quotationNeedsBean = flatProcessor?.inquiry
        // An unbound processor or null VIN counts as length 0; e.g. a 17-character VIN passes and
        // a 9-character one fails.
        val vin = quotationNeedsBean?.vin ?: ""
        return vin.length >= 10
    }
 // ========== 数据获取公开方法 ==========

    /**
     * 获取选中的报价列表
     */
    fun getCurrentQuoteList(): List<CECQuoteItemV3Bean> {
        val quoteItems: List<CECQuoteItemV3Bean>? = flatProcessor?.selectedLiveData?.value

        // Returns an empty list when unbound or when nothing is selected.
        return quoteItems ?: emptyList()
    }


    /**
     * 是否包含可售报价
     */
    fun hasQuotes(): Boolean {
        val salableProducts = getSalableProducts()
        // False before any status has been stored, because getSalableProducts then returns null.
        return null != salableProducts && !salableProducts.isEmpty()
    }

    /**
     * 报价是否可选：仅可用模式下排除不可用报价，且展示状态为报价
     */
    private fun isQuoteSelectable(quoteItem: QuoteItem): Boolean {
        // Requires model "QUOTE". An item flagged isInspection is excluded only while
        // availableOnly is true.
        return (!quoteItem.isInspection || !availableOnly) && quoteItem.model == "QUOTE"
    }

    // ========== UI 状态与事件获取 ==========

    /**
     * 获取购物车LiveData
     */
    fun getCartLiveData(): LiveData<QuoteListData?> {
        return quotationState.listLiveData
    }

    /**
     * 获取询价单LiveData
     */
    fun getQuotationLiveData(): LiveData<QuotationProposal?> {
        return quotationState.detailLiveData
    }

    /**
     * 获取提交结果LiveData
     */
    fun getStockLiveData(): LiveData<CartCount?> {
        // Holds the cart count filled by loadCartSummary.
        return quotationState.dialogLiveData
    }

    /**
     * 获取消息LiveData
     */
    fun getMessageLiveData(): LiveData<QuoteEvent?> {
        return quotationState.toastLiveData
    }

    fun getInquiryId(): String? {
        return this.inquiryId
    }

    fun setInquiryId(inquiryId: String?) {
        this.inquiryId = inquiryId
    }

    fun isSelectAll(): Boolean {
        return selectAll
    }

    fun setSelectAll(selectAll: Boolean) {
        this.selectAll = selectAll
    }

    fun getQuotationId(): String? {
        return this.quotationId
    }

    // ========== 外部交互方法 ==========

    fun queryOeItems(
        oeId: String,
        title: String?,
        key: String?,
        includeAll: Boolean,
        curTab: Boolean
    ): ArrayList<CECQuoteItemV3Bean>? {
       // Null when no processor is bound.
       return flatProcessor?.getQuoteItems(oeId, title, key, includeAll, curTab)
    }


    /**
     * Stores the id for refreshQuotation. Success completes the emitter without changing the load
     * state; code 784 completes with INIT; other failures clear detail and list and signal an
     * error through tryOnError.
     */
    fun fetchQuotation(quotationId: String, emitter: CompletableEmitter) {
        this.quotationId = quotationId
        stateLiveData.value = LoadState.LOADING
        apiSubscribe(quotationRepository.fetchNameplate(quotationId)) {
            onSuccess { _, data ->
                quotationState.detailLiveData.value = data
                emitter.onComplete()
            }
            onFail { _, code, msg ->
                if (code == 784) {
                    quotationState.detailLiveData.value = null
                    stateLiveData.value = LoadState.INIT
                    emitter.onComplete()
                } else {
                    ToastUtils.show(msg)
                    quotationState.detailLiveData.value = null
                    quotationState.listLiveData.value = null
                    emitter.tryOnError(Exception(msg))
                }
            }
        }
    }

    /**
     * block runs only for a non-null result; failures are not handled.
     */
    fun fetchCertification(block: (CompanyCertificationInfoBean) -> Unit) {
        val call = quotationRepository.fetchCertification()
        if (call != null) {
            apiSubscribe(call) {
                onSuccess { _, bean ->
                    if (bean != null) {
                        block(bean)
                    }
                }
            }
        }
    }

    fun requestRefresh() {
        // Sends nothing when unbound or when no result is available.
        val result = flatProcessor?.quotationResult
        result?.let {
            QuotationNeedsHelper.sendPrompt(it)
        }
    }


    /**
     * The modify-VIN case returns silently, and a short VIN shows the not-supported dialog.
     * Otherwise refresh runs after the same authentication steps that submitOrder uses.
     */
    fun startCheckout(activity: CECBaseActivity) {
        if (isModifyVin()) {
            return
        }
        if (hasValidVin()) {
            val isLogin = UserSession.isAuthenticated()
            if (isLogin) {
                requestRefresh()
            } else {
                UserSession.fetchUserInfo(object : BaseHttpObserver<UserInfoEntity>() {
                    override fun handleError(baseResponse: BaseResponse<UserInfoEntity>, errorCode: Int, errorMessage: String) {
                        super.handleError(baseResponse, errorCode, errorMessage)
                        stateLiveData.value = LoadState.FAIL
                    }

                    override fun onData(baseResponse: BaseResponse<UserInfoEntity>, userInfo: UserInfoEntity?) {
                        if (userInfo != null) {
                            if (userInfo.isAuthenticated) {
                                requestRefresh()
                            } else {
                                quotationState.toastLiveData.value = QuoteEvent("用户没有认证", QuoteDialogType.UN_AUTHORIZATION)
                            }
                        }
                    }
                })
            }
        } else {
            CECNotSupportVinDialog.newInstance(1).show(activity.getSupportFragmentManager(), "vinNotSupport")
        }
    }


    /**
     * 加载购物车摘要信息
     */
    fun loadCartSummary() {
        // Without a call nothing is requested, and failures leave dialogLiveData unchanged.
        val call = quotationRepository.fetchInquiry() ?: return
        apiSubscribe(call) {
            onSuccess { _, data ->
                quotationState.dialogLiveData.value = data
            }
        }
    }

    fun getDecodeResult(qpId: String?): CECDecodeResultV3Bean? {
        // Null when unbound or when the id has no entry.
        return flatProcessor?.decodeResultMap?.get(qpId)
    }

    fun clearCache() {
        QuotationNeedsHelper.clearTrackingUser()
    }
}
