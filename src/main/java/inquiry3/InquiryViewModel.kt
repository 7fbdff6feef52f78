/*
 * Backs an inquiry quotation screen by fetching inquiry data over the network and exposing it
 * through LiveData fields. loadInquiryData runs the detail, needs, store and recommendation
 * requests together and, once all of them finish, hands the results to
 * QuotationListManager.initData and starts the follow-up requests. Filtering, sorting and
 * selection are passed to inquiryService, and several LiveData fields here are the service's own
 * instances, so posting to them notifies the service's observers. submitInquiry shares
 * requestCounter and pendingRequest with replaceRequest so that only the newest discount
 * calculation posts a result. Methods that read inquiryLiveData, storeInfoLiveData or
 * needsLiveData have nothing to work on until loadInquiryData has filled them.
 */
package inquiry3

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import app.apptype.UserSession
import app.base.viewmodel.BaseViewModel
import app.coupon.inquiry.CecInquiryCouponBean
import app.feedback.model.CompleteRecommendation
import app.feedback.model.CompleteRecommendationRequest
import app.feedback.model.InquiryBasicInfo
import app.feedback.model.CECInquiryStoresInfoV3Bean as InquiryStoresInfo
import app.feedback.model.QuotationNeeds
import app.feedback.model.StorePhoneBean
import app.image5.InquiryPayloadBuilder
import app.inquiry.model2.InvoiceSelectionState
import app.log.Logger
import app.net.callback.BaseHttpObserver
import app.network.SchedulerTransformer
import app.network.response.BaseResponse
import app.network.subscribe.apiSubscribe
import app.promotion.ChannelInfo
import app.quote.model.ProductInfo
import app.quote.model.SuiteDetailInfoResult
import app.quote.model.SuiteInfoRequest
import app.quotation6.BrandQualityFilter
import app.quotation6.KeywordFilter
import app.quotation6.SubLayerTask
import app.quotation6.SupplierStoreFilter
import app.storage.PrefsHelper
import com.velrovex.base.util.StringUtils3
import com.velrovex.inquiry.quotation.bean.BombPicsBean
import com.velrovex.inquiry.quotation.bean.CECInquiryPartsNameBean
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsRequestBean
import com.velrovex.inquiry.quotation.bean.ProductItem
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import discount.bean.DiscountCalculationResult
import inquiry.supplier.model.SupplierResult
import java.util.concurrent.atomic.AtomicInteger
import quotation.list.QuotationListManager
import suite.repository.CounterRepository
import supply.SupplyReadinessRequest
import supply.SupplyReadinessResponse

open class InquiryViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Built on first access through createService. The fields below read inquiryService while this
     * class is being constructed, so an override of createService runs before a subclass's own
     * properties are initialized and must not depend on them.
     */
    val inquiryService by lazy { createService() }

    open fun createService(): QuotationListManager {
        return QuotationListManager()
    }

    /**
     * Disposable of the newest submitInquiry subscription. replaceRequest disposes it when a newer
     * one starts, and the winning callback clears it to null.
     */
    private var pendingRequest: Disposable? = null

    private val repository = InquiryQuotationRepository()
    private val suiteRepository = CounterRepository()


    /**
     * Set by loadInquiryDetail. Its addressId and inquiryId feed submitInquiry and
     * getQuoteItemsTms, and getQuoteItemsTms does nothing while it is null.
     */
    val inquiryLiveData = MutableLiveData<InquiryBasicInfo>()
    val needsLiveData = MutableLiveData<QuotationNeeds>()
    /**
     * Set by loadLayerData. markStoreDistributed changes its store entries in place without
     * posting a new value.
     */
    val storeInfoLiveData = MutableLiveData<InquiryStoresInfo>()
    /**
     * Set by loadSuiteData, which stores null on failure, so initData can receive null
     * recommendations.
     */
    val decodeLiveData = MutableLiveData<CompleteRecommendation>()
    val partsNameLiveData = MutableLiveData<CECInquiryPartsNameBean>()

    val syncResultLiveData = MutableLiveData<SupplierResult>()
    val keywordLiveData = MutableLiveData<String>()
    val imageLiveData = MutableLiveData<StorePhoneBean>()
    val labelsLiveData = MutableLiveData<CecInquiryCouponBean>()
    val channelLiveData = MutableLiveData<ChannelInfo>()
    val quoteResultLiveData = MutableLiveData<SupplyReadinessResponse>()
    /**
     * Written with setValue in syncQuotation, so that method must run on the main thread.
     */
    val resultsLiveData = MutableLiveData<HashMap<String, CECQuoteResultsBaseBean>>()
    val submitLiveData = MutableLiveData<DiscountCalculationResult>()
    val errorLiveData = MutableLiveData<String>()
    val syncLiveData = MutableLiveData<Boolean>()

    /**
     * These alias the service's LiveData objects. Reposting a field's current value, as the batch
     * and suite callbacks do, makes observers re-read the service's data after it has been changed
     * in place.
     */
    val quotationsLiveData = inquiryService.quotationLiveData
    val accessIndexLiveData = inquiryService.accessLiveData
    val linkedQuotationsLiveData = inquiryService.storeLiveData

    val quoteItemsLiveData = inquiryService.selectedLiveData

    var sourceTag = "Replacement"

    /**
     * Passed to the detail, needs and stock requests made by loadInquiryData.
     */
    var needDetail: Boolean = false
    /**
     * Stays true until a loadInquiryData run completes, so the channel is queried only by loads
     * that start before the first full success.
     */
    private var channelCheckEnabled = true
    var boolLiveData = MutableLiveData<Boolean>()
    /**
     * Counts submitInquiry subscriptions. A callback acts only when the id it received still
     * equals the current count.
     */
    private val requestCounter = AtomicInteger(0)

    /**
     * Newest call wins. For example, call A subscribes and gets id 1, then call B gets id 2 and
     * disposes A. If A still delivers, 1 != 2, so it posts nothing and leaves pendingRequest
     * alone.
     */
    fun submitInquiry(
        inquiryId: String,
        isAllState: Boolean,
        selectedList: ArrayList<CECQuoteItemV3Bean>
    ) {
        // Falls back to an empty id when no inquiry has been loaded.
        val addressId = inquiryLiveData.value?.addressId ?: ""
        repository.calculateQuotation(inquiryId, isAllState, selectedList, addressId)
            .compose(SchedulerTransformer())
            .subscribe(object : BaseHttpObserver<DiscountCalculationResult>() {
                // Stays 0 until onSubscribe assigns it. Counter ids start at 1, so a callback that
                // arrives before subscription never matches.
                private var requestId = 0
                override fun onSubscribe(
                    d: Disposable,
                ) {
                    super.onSubscribe(d)
                    // The lock makes disposing the old request, storing the new one and taking an
                    // id happen as one step when two submissions subscribe at once.
                    synchronized(requestCounter) {
                        requestId = replaceRequest(
                            d,
                        )
                    }
                }

                override fun handleError(
                    t: BaseResponse<DiscountCalculationResult>, code: Int, error: String
                ) {
                    super.handleError(t, code, error)
                    // Only the current request clears pendingRequest and posts. Here it posts null
                    // so observers see that the calculation failed.
                    if (requestId == requestCounter.get()) {
                        pendingRequest = null
                        submitLiveData.postValue(null)
                    }
                }

                override fun onData(
                    t: BaseResponse<DiscountCalculationResult>, response: DiscountCalculationResult?
                ) {
                    super.onData(t, response)
                    if (requestId == requestCounter.get()) {
                        pendingRequest = null
                        // A response that is unsuccessful or empty also posts null, which
                        // observers cannot tell apart from a network error.
                        if (t.isSuccess && response != null) {
                            submitLiveData.postValue(response)
                        } else {
                            submitLiveData.postValue(null)
                        }
                    }
                }
            })
    }

    /**
     * Updates facility ids in the service, then asks for labels with two parallel product lists
     * built from the same items. They differ only in price (price with tag "A", btPrice with tag
     * "B"). The labels returned are applied back through the service.
     */
    fun getQuoteItemsTms(quoteItems: ArrayList<CECQuoteItemV3Bean>, needToast: Boolean = true) {
        // Without loaded inquiry data there is no address or inquiry id to send, so nothing
        // happens at all.
        val inquiry = inquiryLiveData.value ?: return
        inquiryService.updateFacilityIds(quoteItems)
        inquiryService.postQuotationUpdate()
        if (needToast) {
            // Reposts the unchanged value only when at least one item is selected, so observers
            // refresh. openSelectDialog passes false to skip this step.
            quoteItems.firstOrNull { it.qss.selected }?.also {
                // 重新发送当前值，通知观察者刷新
                quoteItemsLiveData.postValue(quoteItemsLiveData.value)
            }
        }

        val addressId = inquiry.addressId
        val inquiryId = inquiry.inquiryId

        // Builds one ProductItem per quote item, in the same order. The facility comes from
        // stockInfo at defaultStockIndex. It is null when stockInfo is null, and that index must
        // lie inside stockInfo or get throws.
        val zeroList = ArrayList<ProductItem>().also {
            quoteItems.forEach { item ->
                it.add(
                    ProductItem(
                        item.quotationProductId,
                        item.storeId,
                        item.quantity,
                        item.stockInfo?.get(item.defaultStockIndex)?.facilityId,
                        item.price,
                        "A"
                    )
                )
            }
        }
        val zeroTmsRequest = CECTmsLabelsRequestBean("INQUIRY", addressId, "APP", inquiryId, zeroList)

        val firstList = ArrayList<ProductItem>().also {
            quoteItems.forEach { item ->
                it.add(
                    ProductItem(
                        item.quotationProductId,
                        item.storeId,
                        item.quantity,
                        item.stockInfo?.get(item.defaultStockIndex)?.facilityId,
                        item.btPrice,
                        "B"
                    )
                )
            }
        }
        val firstTmsRequest = CECTmsLabelsRequestBean("INQUIRY", addressId, "APP", inquiryId, firstList)

        // Both requests go in one call. Only a success handler is registered here, and a null
        // response changes nothing.
        repository.getTmsLabels(zeroTmsRequest, firstTmsRequest).apiSubscribe {
            onSuccess { _, response ->
                response?.also {
                    inquiryService.applyTmsLabels(it)
                }
            }
        }
    }

    /**
     * Null product ids become empty strings, so the list keeps one entry per selected item. It is
     * empty when nothing has been posted yet.
     */
    fun getQuotationProductIds(): List<String> = arrayListOf<String>().also {
        quoteItemsLiveData.value?.forEach { item ->
            it.add(item.quotationProductId ?: "")
        }
    }

    /**
     * Passes the current store info plus the invoice and status flags. Any of them is null if
     * loadInquiryData has not filled it.
     */
    fun applyPartsFilter(data: SupplierResult) = InquiryPayloadBuilder.attachStoreQuoteInfo(
        data,
        storeInfoLiveData.value,
        inquiryLiveData.value?.isOpenInvoice,
        inquiryLiveData.value?.statusId
    )


    /**
     * 判断是否提醒询价就绪
     */
    private fun promptInquiryReady() {
        // Prompts only when every check passes: the status is QUOTE or EXPIRED, the quote map is
        // empty, the inquiry is older than the stored earliest time, and the ready flag is unset.
        val inquiry = inquiryService.inquiry ?: return
        if ((inquiry.statusId != "QUOTE") && (inquiry.statusId != "EXPIRED")) {
            return
        }
        if (!inquiryService.isQuoteMapEmpty) {
            return
        }
        //历史记录
        val key = "${UserSession.loadUserInfo()?.userLoginId}INQUIRY_EARLIEST_TIME"
        // The default is Long.MAX_VALUE, so before any time is stored every inquiry passes. For
        // example, with 1000 stored, an inquiry created at 900 continues and one created at 1000
        // returns.
        val time = PrefsHelper.getLong("ec_inquiry_data", key, Long.MAX_VALUE)
        //创建早->询价时间大于创建最早询价
        if (inquiry.createdStamp >= time) {
            return
        }
        //查最早询价就绪
        val readyShownKey = "${UserSession.loadUserInfo()?.userLoginId}INQUIRY_READY_SHOW"
        val result = PrefsHelper.getBoolean("ec_inquiry_data", readyShownKey, false)
        if (result) {
            return
        }
        repository.querySupplyReadinessBrands(
            SupplyReadinessRequest(inquiry.cityGeoId, inquiry.inquiryId, inquiry.carBrandId),
            object : BaseHttpObserver<SupplyReadinessResponse>() {
            override fun onData(
                t: BaseResponse<SupplyReadinessResponse>, response: SupplyReadinessResponse?
            ) {
                super.onData(t, response)
                response?.brands?.also {
                    // An empty brand list stores this inquiry's creation time. Inquiries created
                    // at or after it are then skipped without a request. A non-empty list is
                    // posted for the screen to show.
                    if (it.isEmpty()) {
                        // 历史记录
                        val key = "${UserSession.loadUserInfo()?.userLoginId}INQUIRY_EARLIEST_TIME"
                        PrefsHelper.putLong("ec_inquiry_data", key, inquiry.createdStamp)
                    } else {
                        quoteResultLiveData.postValue(response)
                    }
                }
            }
        })
    }

    /**
     * Starts three independent requests without waiting on any of them. Each one reposts its
     * LiveData when it succeeds, so they can finish in any order.
     */
    fun refreshAfterChange(sourceType: Int) {
        batchUpdateFirst(sourceType)
        batchUpdateSecond(sourceType)

        rebuildSuiteDetails()
    }

    /**
     * 替换当前请求，并返回操作序号
     */
    private fun replaceRequest(d: Disposable): Int {

        // Disposes the previous subscription only while it is still live, then records the new one
        // and returns the next id. Callers hold the requestCounter lock.
        if (pendingRequest?.isDisposed == false) {
            pendingRequest?.dispose()
        }
        pendingRequest = d
        return requestCounter.incrementAndGet()
    }

    /**
     * 查询套餐详情并回填到对应报价项
     */
    private fun rebuildSuiteDetails() {
        // Walks needs, decode results, layers and sub-layers, collecting every product-set quote
        // item. Items are grouped under productId followed by productVersion, for example "P" and
        // "3" give "P3", so one suite detail can fill all items that share it.
        val products = ArrayList<ProductInfo>()
        val recommendations = HashMap<String, ArrayList<CECQuoteItemV3Bean>>()//存储套餐列表
        inquiryService.quotationResult?.userNeeds?.forEach {
            it.decodeResults?.forEach {
                it.layers?.forEach {
                    it.subLayersNew?.forEach {
                        it.quoteItems.forEach {
                            if (it.isProductSet) {
                                val key = "${it.productId}${it.productVersion}"
                                val items = recommendations[key] ?: ArrayList(3)
                                items.add(it)
                                recommendations[key] = items
                                // One ProductInfo is added per item, so items sharing a key are
                                // each sent in the request.
                                products.add(ProductInfo(it.productId, it.productVersion, null, it.quotationProductId))
                            }
                        }
                    }
                }
            }
        }
        // Skips the request when no product sets exist.
        if (products.isEmpty()) {
            return
        }
        val request = SuiteInfoRequest(products)
        suiteRepository.fetchSuiteDetails(request, object : BaseHttpObserver<SuiteDetailInfoResult>() {

            override fun onData(
                t: BaseResponse<SuiteDetailInfoResult>, response: SuiteDetailInfoResult?
            ) {
                super.onData(t, response)
                // Each returned suite is matched by the same productId+version key and attached to
                // every grouped quote. Both LiveData fields are reposted even when the response is
                // null.
                response?.suiteList?.forEach { suite ->
                    recommendations["${suite.productId}${suite.version}"]?.forEach { quote ->
                        quote.suiteDetailInfo = suite
                    }
                }
                quotationsLiveData.postValue(inquiryService.quotationLiveData.value)
                linkedQuotationsLiveData.postValue(inquiryService.storeLiveData.value)
            }
        })
    }


    /**
     * 将该门店标记为整单已分配
     */
    fun markStoreDistributed(storeId: String) {
        // Changes only the first store whose id matches and then stops. Nothing is posted, so
        // observers see the change on the next post. Does nothing when the list is null, empty or
        // has no match.
        if (storeInfoLiveData.value?.inquiryStoreInfos?.isNotEmpty() == true) {
            val size = storeInfoLiveData.value?.inquiryStoreInfos?.size ?: 0
            for (i in 0 until size) {
                if (storeId == storeInfoLiveData.value?.inquiryStoreInfos?.get(i)?.storeId) {
                    storeInfoLiveData.value?.inquiryStoreInfos?.get(i)?.wholeOrderQuotationStatus =
                        "WHOLE_DISTRIBUTED"
                    //详细的标记未报价
                    storeInfoLiveData.value?.inquiryStoreInfos?.get(i)?.quoteStatusId = "UNQUOTE"
                    return
                }
            }
        }
    }

    fun batchUpdateFirst(sourceType: Int) {
        // Sends the service's current quotationResult tagged with sourceType. On success it
        // reposts both service LiveData fields so views redraw from the updated data.
        repository.saveQuotesByType(
            sourceType, inquiryService.quotationResult,
            object : BaseHttpObserver<Boolean>() {
                override fun onData(t: BaseResponse<Boolean>, response: Boolean?) {
                    super.onData(t, response)
                    if (t.isSuccess) {
                        quotationsLiveData.postValue(inquiryService.quotationLiveData.value)
                        linkedQuotationsLiveData.postValue(inquiryService.storeLiveData.value)
                    }
                }
            })
    }

    fun batchUpdateSecond(sourceType: Int) {
        // Same pattern as batchUpdateFirst, but through submitQuoteItemsByType.
        repository.submitQuoteItemsByType(
            sourceType, inquiryService.quotationResult, object : BaseHttpObserver<Boolean>() {
                override fun onData(t: BaseResponse<Boolean>, response: Boolean?) {
                    super.onData(t, response)
                    if (t.isSuccess) {
                        quotationsLiveData.postValue(inquiryService.quotationLiveData.value)
                        linkedQuotationsLiveData.postValue(inquiryService.storeLiveData.value)
                    }
                }
            })
    }

    fun updateStatus(inquiryCode: String?, sourceType: Int) {
        // Sends the service's store infos. Only the store LiveData is reposted, because quotations
        // are not changed.
        repository.submitStoresByType(
            inquiryCode, sourceType, inquiryService.storeInfos,
            object : BaseHttpObserver<Boolean>() {
                override fun onData(t: BaseResponse<Boolean>, response: Boolean?) {
                    super.onData(t, response)
                    if (t.isSuccess) {
                        linkedQuotationsLiveData.postValue(inquiryService.storeLiveData.value)
                    }
                }
            })
    }


    private fun disableChannelCheck() {
        // Stops channel queries on later loads and tells observers that syncing is done.
        channelCheckEnabled = false
        syncLiveData.postValue(true)
    }


    fun loadInquiryData(inquiryId: String?) {
        // A null id starts nothing and posts nothing.
        if (inquiryId == null) return
        // Each Completable wraps a callback request and ends from inside its observer. mergeArray
        // subscribes to all five at once and calls onComplete only after every one has completed.
        val basicInfoObservable: Completable =
            Completable.create { emitter ->
                loadInquiryDetail(inquiryId, emitter)
            }
        val needsObservable: Completable =
            Completable.create { emitter ->
                loadDecodeResults(inquiryId, emitter)
            }
        val stockObservable: Completable =
            Completable.create { emitter ->
                loadLayerData(inquiryId, emitter)
            }
        val labelsObservable: Completable =
            Completable.create { emitter ->
                loadSuiteData(inquiryId, emitter)
            }
        // Completes at once, so the channel request never delays onComplete, and its failure
        // cannot fail the merge.
        val channelObservable: Completable = Completable.create { emitter ->
            if (channelCheckEnabled) {
                loadChannel(inquiryId)
            }
            emitter.onComplete()
        }
        // Fired outside the merge, so the coupon result never blocks or fails initialization.
        loadLabels(inquiryId)
        Completable.mergeArray(
            basicInfoObservable,
            needsObservable,
            stockObservable,
            channelObservable,
            labelsObservable,
        ).subscribe(object : CompletableObserver {
            // The first error from the detail, needs or stock request lands here and clears both
            // service LiveData fields. The merge then disposes the other sources.
            override fun onError(e: Throwable) {
                quotationsLiveData.postValue(null)
                linkedQuotationsLiveData.postValue(null)
            }


            override fun onComplete() {
                // Reads the values right after the sources complete. This works because the
                // success paths assign them with setValue before calling onComplete, whereas
                // postValue would not have applied them yet.
                inquiryService.apply {
                    initData(
                        inquiryLiveData.value,
                        needsLiveData.value,
                        storeInfoLiveData.value,
                        decodeLiveData.value?.recommendations
                    )
                }
                // The follow-up steps depend on data loaded above: exploded pictures read
                // needsLiveData and parts images read storeInfoLiveData.
                disableChannelCheck()
                refreshAfterChange(50)
                updateStatus(inquiryId, 5)
                loadBombPictures(inquiryLiveData.value?.vin)
                loadPartsImages()
                promptInquiryReady()
            }

            override fun onSubscribe(d: Disposable) {}
        })
    }


    /**
     * Completes on both success and error, so a failed recommendation request leaves
     * decodeLiveData null without failing the whole load.
     */
    private fun loadSuiteData(inquiryId: String?, emitter: CompletableEmitter) {
        repository.getRecommendation(
            CompleteRecommendationRequest(inquiryId),
            object : BaseHttpObserver<CompleteRecommendation>() {
                override fun handleError(
                    t: BaseResponse<CompleteRecommendation>, code: Int, error: String
                ) {
                    super.handleError(t, code, error)
                    decodeLiveData.value = null
                    emitter.onComplete()
                }

                override fun onData(
                    t: BaseResponse<CompleteRecommendation>, response: CompleteRecommendation?
                ) {
                    super.onData(t, response)
                    decodeLiveData.value = response
                    emitter.onComplete()
                }
            })
    }


    /**
     * Fails the merged load on error. tryOnError does not route the error to the global RxJava
     * handler if the merge has already been disposed by another source's failure.
     */
    fun loadInquiryDetail(inquiryId: String, emitter: CompletableEmitter) {
        repository.getQuotationResult(
            inquiryId, needDetail,
            object : BaseHttpObserver<InquiryBasicInfo>() {
                override fun handleError(t: BaseResponse<InquiryBasicInfo>, code: Int, error: String) {
                    // Code 886 posts the server's message and skips the default error handling.
                    // Any other code posts null and lets the base observer handle it.
                    if (code == 886) {
                        errorLiveData.postValue(error)
                    } else {
                        errorLiveData.postValue(null)
                        super.handleError(t, code, error)
                    }
                    inquiryLiveData.postValue(null)
                    emitter.tryOnError(Exception(error))
                }

                override fun onData(
                    t: BaseResponse<InquiryBasicInfo>, response: InquiryBasicInfo?
                ) {
                    super.onData(t, response)
                    // Assigned synchronously so the value is present when the merge's onComplete
                    // reads it.
                    inquiryLiveData.value = response
                    emitter.onComplete()
                }
            })
    }


    /**
     * Same contract as loadInquiryDetail, for the needs data that initData and loadBombPictures
     * use.
     */
    fun loadDecodeResults(inquiryId: String, emitter: CompletableEmitter) {
        repository.getQuotationStatus(
            inquiryId, needDetail,
            object : BaseHttpObserver<QuotationNeeds>() {
                override fun handleError(t: BaseResponse<QuotationNeeds>, code: Int, error: String) {
                    super.handleError(t, code, error)
                    needsLiveData.postValue(null)
                    emitter.tryOnError(Exception(error))
                }

                override fun onData(
                    t: BaseResponse<QuotationNeeds>, response: QuotationNeeds?
                ) {
                    super.onData(t, response)
                    needsLiveData.value = response
                    emitter.onComplete()

                }
            })
    }

    /**
     * Same contract as loadInquiryDetail, for the store info that initData, loadPartsImages and
     * markStoreDistributed use.
     */
    fun loadLayerData(inquiryId: String, emitter: CompletableEmitter) {
        repository.getStockInfo(
            inquiryId, needDetail,
            object : BaseHttpObserver<InquiryStoresInfo>() {
                override fun handleError(t: BaseResponse<InquiryStoresInfo>, code: Int, error: String) {
                    super.handleError(t, code, error)
                    storeInfoLiveData.postValue(null)
                    emitter.tryOnError(Exception(error))
                }

                override fun onData(
                    t: BaseResponse<InquiryStoresInfo>, response: InquiryStoresInfo?
                ) {
                    super.onData(t, response)
                    storeInfoLiveData.value = response
                    emitter.onComplete()
                }
            })
    }

    fun loadPartsImages() {
        // Without store infos there are no stores to look up suppliers for.
        if (StringUtils3.isEmpty(storeInfoLiveData.value?.inquiryStoreInfos)) {
            return
        }

        // Builds the request from both store info and inquiry info. Both must already be loaded,
        // as they are when this runs from loadInquiryData's onComplete.
        val storeIdMap =
            InquiryPayloadBuilder.buildInquiryCompanyInfo(storeInfoLiveData.value, inquiryLiveData.value)
        repository.getSuppliers(storeIdMap,
            object : BaseHttpObserver<SupplierResult>() {
                override fun handleError(
                    t: BaseResponse<SupplierResult>, code: Int, error: String
                ) {
                    super.handleError(t, code, error)
                    syncResultLiveData.postValue(null)
                }

                override fun onData(
                    t: BaseResponse<SupplierResult>, response: SupplierResult?
                ) {
                    super.onData(t, response)
                    syncResultLiveData.postValue(response)
                }
            }
        )
    }


    /**
     * 根据关键字筛选
     */
    fun searchKeyword(keyWord: String) {
        // A blank keyword removes the filter registered under the same id, 4099, that a non-blank
        // keyword adds.
        if (StringUtils3.isEmptyText(keyWord)) {
            inquiryService.removeFilter(4099)
        } else {
            inquiryService.addFilter(KeywordFilter(keyWord, 4099))
        }
    }


    //根据供应商筛选
    fun filterSuppliers(storeIds: Set<String>) {
        // Each filter type is added under its own id: 4101 here and 4100 for qualities.
        Logger.info("filterSupplier=$storeIds")
        inquiryService.addFilter(
            SupplierStoreFilter(
                storeIds,
                4101
            )
        )
    }

    fun filterQualities(qualityIds: Set<String>) {
        inquiryService.addFilter(
            BrandQualityFilter(
                qualityIds,
                4100
            )
        )
    }

    fun syncQuotation(quotationSync: InvoiceSelectionState) {
        // setValue means this must be called on the main thread.
        resultsLiveData.setValue(inquiryService.syncQuotationResult(quotationSync))
    }

    fun clearQuotes() {
        inquiryService.updateStoreSelectionState()
    }

    fun setSelectedState(filterSelectedState: Int) {
        // The argument is used directly as a filter id, the same kind of value searchKeyword
        // passes as 4099.
        inquiryService.removeFilter(filterSelectedState)
    }

    /**
     *  设置排序
     */
    fun updateQuoteCount(sortType: Int) {
        // Wraps the sort type in a SubLayerTask and installs it as the service's sorter.
        inquiryService.setSorter(SubLayerTask(sortType))
    }

    fun loadBombPictures(vin: String?) {
        // Joins part numbers from needsLiveData into one comma-separated list, with spaces trimmed
        // and removed, and skips blank parts or "-". For example, " 12 34", "-" and "56" give
        // "1234,56".
        if (StringUtils3.isEmpty(needsLiveData.value?.userNeeds)) {
            return
        }
        val buffer = StringBuffer()
        var isFirst = true
        needsLiveData.value?.userNeeds?.forEach {
            it.decodeResults?.forEach {
                // return@forEach skips only the current decode result, not the rest of the loop.
                if (StringUtils3.isEmptyText(it.partsNum) || "-" == it.partsNum) {
                    //继续循环和返回一个样的
                    return@forEach
                } else {
                    if (isFirst) {
                        isFirst = false
                        buffer.append(it.partsNum?.trim()?.replace(" ", ""))
                    } else {
                        buffer.append(",")
                        buffer.append(it.partsNum?.trim()?.replace(" ", ""))
                    }
                }
            }
        }
        // If every part was skipped there is nothing to query.
        if (StringUtils3.isEmptyText(buffer.toString())) {
            return
        }
        repository.getProductsInfo(vin,
            buffer.toString(),
            object : BaseHttpObserver<BombPicsBean>() {
                override fun onData(
                    t: BaseResponse<BombPicsBean>, response: BombPicsBean?
                ) {
                    super.onData(t, response)
                    // Matches against the service's quotationResult, not needsLiveData. Each
                    // decode result takes the first picture whose partNumber equals its normalized
                    // parts number.
                    inquiryService.quotationResult?.userNeeds?.forEach {
                        it.decodeResults?.forEach { decodeResult ->
                            response?.bombPics?.let { pics ->
                                for (pic in pics) {
                                    if (pic != null && pic.partNumber == decodeResult.partsNum?.trim()?.replace(" ", "")) {
                                        decodeResult.isHasBomb = true
                                        decodeResult.bombPicBean = pic
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // Reposted even when the response is null or nothing matched.
                    quotationsLiveData.postValue(inquiryService.quotationLiveData.value)
                }
            })
    }

    /**
     * 根据供应商id获取相关信息
     */
    fun loadImageInfo(storeId: String) {
        // Posts the store info on success, or null on error, so observers always get an answer.
        repository.getStoreInfo(
            storeId,
            object : BaseHttpObserver<StorePhoneBean>() {
                override fun handleError(
                    t: BaseResponse<StorePhoneBean>, code: Int, error: String
                ) {
                    super.handleError(t, code, error)
                    imageLiveData.postValue(null)
                }

                override fun onData(
                    t: BaseResponse<StorePhoneBean>, response: StorePhoneBean?
                ) {
                    super.onData(t, response)
                    imageLiveData.postValue(response)
                }
            })
    }


    /**
     * 查询渠道信息
     */
    fun loadChannel(inquiryCode: String) {
        repository.getFwInfo(
            inquiryCode,
            object : BaseHttpObserver<ChannelInfo>() {
                // Does not call super, so the base observer's default error handling is skipped.
                // It posts null and logs instead.
                override fun handleError(
                    t: BaseResponse<ChannelInfo>, code: Int, error: String
                ) {
                    channelLiveData.postValue(null)
                    Logger.error("getChannel request is failed ...")
                }

                override fun onData(
                    t: BaseResponse<ChannelInfo>, response: ChannelInfo?
                ) {
                    super.onData(t, response)
                    channelLiveData.postValue(response)
                }
            })
    }

    // 查询优惠券信息
    fun loadLabels(inquiryCode: String) {
        // Only the success path is overridden, so on failure labelsLiveData keeps its previous
        // value.
        repository.getInquiryDetail(
            inquiryCode,
            object : BaseHttpObserver<CecInquiryCouponBean>() {
                override fun onData(
                    t: BaseResponse<CecInquiryCouponBean>, response: CecInquiryCouponBean?
                ) {
                    super.onData(t, response)
                    labelsLiveData.postValue(response)
                }
            })
    }


    fun selectQuote(context: Context, selectType: String, quote: CECQuoteItemV3Bean) {
        // Passes the opposite of the quote's current selection as first, so one tap toggles it.
        openSelectDialog(context, selectType, !quote.qss.selected, arrayListOf(quote))
    }

    fun openSelectDialog(
        context: Context,
        selectType: String,
        first: Boolean,
        quotes: ArrayList<CECQuoteItemV3Bean>,
    ) {
        // The service decides which quotes end up selected. A non-empty result refreshes their
        // labels without reposting quoteItemsLiveData.
        inquiryService.checkStockAndSelect(
            context,
            selectType,
            first,
            quotes
        ) {
            if (!it.isNullOrEmpty()) {
                getQuoteItemsTms(it, false)
            }
        }
    }


}
