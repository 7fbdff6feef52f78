/*
 * Wraps InquiryApi calls for an inquiry quotation flow as RxJava streams. Each public method
 * either returns an Observable subscribed on Schedulers.io() for the caller to observe, or
 * subscribes a caller's BaseHttpObserver after SchedulerTransformer. The batch methods ask
 * QuoteProcessor to split stores or quote items into chunks. They run one request, or a zipped
 * pair of requests, per chunk through flatMap. They then pass each chunk's beans and the response
 * to a QuoteProcessor apply method. Paired requests are zipped and merged into a single
 * BaseResponse, and the merge steps set fields on the response beans in place.
 */
package inquiry3

import app.quotation.listener.InquiryApi
import app.net.callback.BaseHttpObserver
import com.velrovex.base.util.NumberUtils
import com.velrovex.inquiry.quotation.bean.BombPicsBean
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsRequestBean
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsResBean
import com.velrovex.inquiry.quotation.bean.ProductsInfoBean
import com.velrovex.quotationV3.bean.CECInquiryStoreInfoV3Bean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import app.coupon.inquiry.CecInquiryCouponBean
import discount.bean.DiscountCalculationResult
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import app.feedback.model.CompleteRecommendation
import app.feedback.model.CompleteRecommendationRequest
import app.feedback.model.DiscountCalculationItem
import app.feedback.model.DiscountCalculationRequest
import app.feedback.model.DiscountCardGuideRequest
import app.feedback.model.DiscountCardGuideResponse
import app.feedback.model.GuidanceReqProductItem
import app.feedback.model.InquiryBasicInfo
import app.feedback.model.CECInquiryStoresInfoV3Bean as InquiryStoresInfo
import app.feedback.model.QuotationNeeds
import app.feedback.model.QuoteExtraInfo
import app.feedback.model.StorePhoneBean
import app.feedback.model.StorePriceRangeBean
import app.feedback.model.StoreRangeRequest
import app.network.ApiClient
import app.network.SchedulerTransformer
import com.google.gson.JsonObject
import app.promotion.ChannelInfo
import app.quotation.QuoteProcessor
import app.network.response.BaseResponse
import inquiry.supplier.model.SupplierResult
import supply.SupplyReadinessRequest
import supply.SupplyReadinessResponse

class InquiryQuotationRepository {

    /**
     * Every request in this class goes through this one InquiryApi instance, created once per
     * repository.
     */
    private val api: InquiryApi = ApiClient.instanceLazy.create(InquiryApi::class.java)

    /**
     * Returns the invoice and no-invoice label lists as one response; the caller must observe it
     * on its own scheduler, since only subscribeOn is applied.
     */
    fun getTmsLabels(
        requestInvoice: CECTmsLabelsRequestBean,
        requestNotInvoice: CECTmsLabelsRequestBean,
    ): Observable<BaseResponse<CECTmsLabelsResBean>> {
        // Both calls are subscribed on io so they run in parallel; zip then waits for one emission
        // from each.
        val invoiceCall = api.getTmsLabels(requestInvoice).subscribeOn(Schedulers.io())
        val noInvoiceCall = api.getTmsLabels(requestNotInvoice).subscribeOn(Schedulers.io())

        // zip pairs the first result of each call, and an error from either call ends the stream
        // with that error instead of a merged response.
        return Observable.zip(invoiceCall, noInvoiceCall) { invoiceResponse, noInvoiceResponse ->
            mergeTmsLabels(invoiceResponse, noInvoiceResponse)
        }
    }

    /**
     * Fetches price ranges for the given stores and reports true only when the response succeeds
     * and the ranges were handed to QuoteProcessor.
     */
    fun saveStoresForInquiry(
        inquiryId: String?,
        stores: List<CECInquiryStoreInfoV3Bean>,
    ): Observable<Boolean> {
        // Stores with a null storeId are left out of the request but stay in the list given to
        // saveStores, and duplicate ids are sent as they are.
        val storeIds = mutableListOf<String>()
        stores.forEach { store ->
            store.storeId?.let { storeIds.add(it) }
        }
        val request = StoreRangeRequest(storeIds)

        return api.getStorePriceRange(inquiryId, request)
            .subscribeOn(Schedulers.io())
            .map { response -> saveStores(stores, response) }
    }

    /**
     * Splits the stores into chunks with QuoteProcessor, saves them concurrently and ANDs the
     * per-chunk results; with no chunks, reduce emits its seed, so the observer still gets a
     * success with data true.
     */
    fun submitStoresByType(
        inquiryId: String?,
        type: Int,
        needs: InquiryStoresInfo?,
        observer: BaseHttpObserver<Boolean>,
    ) {
        // The observer gets success with data true only when every chunk returned true.
        return Observable.fromIterable(QuoteProcessor.chunkWholeOrderStores(type, needs))
            .flatMap { storesWithPrice -> saveStoresAsync(inquiryId, storesWithPrice) }
            .reduce(true) { all, ok -> all && ok }
            .toObservable()
            .map { ok -> chunkResponse(ok, ok) }
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    // The observer's answer to a run of chunks: success, or a failure that reaches its error handler.
    private fun chunkResponse(success: Boolean, data: Boolean?): BaseResponse<Boolean> =
        if (success) BaseResponse(0, "success", data, 200) else BaseResponse(-1, "", data, 0)

    /**
     * The inner subscribeOn(io) is nearer the source, so the network call itself still runs on io;
     * this outer subscribeOn only affects where the subscription starts.
     */
    private fun saveStoresAsync(
        inquiryId: String?,
        storesWithPrice: List<CECInquiryStoreInfoV3Bean>,
    ): Observable<Boolean> {
        return saveStoresForInquiry(inquiryId, storesWithPrice)
            .subscribeOn(Schedulers.computation())
    }

    /**
     * Requests price labels and bt price labels for the same items in parallel, and yields true
     * only when both succeed and QuoteProcessor.applyInvoiceTms has been called.
     */
    private fun saveQuotes(quoteItems: List<CECQuoteItemV3Bean>): Observable<Boolean> {
        val invoiceCall =
            api.getTmsLabels(QuoteProcessor.buildPriceLabelsRequest(quoteItems))
                .subscribeOn(Schedulers.io())
        val notInvoiceCall =
            api.getTmsLabels(QuoteProcessor.buildBtPriceLabelsRequest(quoteItems))
                .subscribeOn(Schedulers.io())

        // Unlike getTmsLabels, the two responses are not merged; they are passed separately so the
        // invoice and no-invoice data reach applyInvoiceTms apart.
        return Observable.zip(invoiceCall, notInvoiceCall) { invoiceRes, noInvoiceRes ->
            saveQuotesAndInvoices(quoteItems, invoiceRes, noInvoiceRes)
        }
    }

    private fun persistQuotesAsync(quoteItems: List<CECQuoteItemV3Bean>): Observable<Boolean> {
        return saveQuotes(quoteItems)
            .subscribeOn(Schedulers.computation())
    }

    /**
     * Returns false without touching quoteItems if either response failed, so a chunk is applied
     * with both label sets or with neither.
     */
    private fun saveQuotesAndInvoices(
        quoteItems: List<CECQuoteItemV3Bean>,
        invoiceRes: BaseResponse<CECTmsLabelsResBean>,
        noInvoiceRes: BaseResponse<CECTmsLabelsResBean>,
    ): Boolean {
        return if (invoiceRes.isSuccess && noInvoiceRes.isSuccess) {
            QuoteProcessor.applyInvoiceTms(invoiceRes.data, noInvoiceRes.data, quoteItems)
            true
        } else {
            false
        }
    }

    /**
     * Unlike submitStoresByType, there is no reduce, so the observer receives one response per
     * chunk in completion order, each with null data, and nothing at all when there are no chunks.
     */
    fun saveQuotesByType(
        type: Int,
        quotationNeeds: QuotationNeeds?,
        observer: BaseHttpObserver<Boolean>,
    ) {
        // flatMap runs the chunks concurrently, so responses can arrive in a different order than
        // the chunks.
        Observable.fromIterable(QuoteProcessor.chunkQuoteItemsByNeeds(type, quotationNeeds))
            .flatMap { quoteItems -> persistQuotesAsync(quoteItems) }
            .map { success -> chunkResponse(success, null) }
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    /**
     * Sends one inquiry request built from the items and, on success, passes the returned extra
     * info to QuoteProcessor for those items; emits false on a failed response.
     */
    fun submitQuoteItemsAsync(quoteItems: List<CECQuoteItemV3Bean>): Observable<Boolean> {
        val submitRequest = QuoteProcessor.buildInquiryRequest(quoteItems)
        return api.getExtraInfo(submitRequest)
            .subscribeOn(Schedulers.io())
            .map { response -> saveQuoteItems(quoteItems, response) }
    }

    /**
     * Same scheduler layering as saveStoresAsync: the api call stays on io because of the inner
     * subscribeOn.
     */
    private fun submitQuoteItems(quoteItems: List<CECQuoteItemV3Bean>): Observable<Boolean> {
        return submitQuoteItemsAsync(quoteItems)
            .subscribeOn(Schedulers.computation())
    }

    /**
     * Same per-chunk pattern as saveQuotesByType, with one response per chunk and null data, but
     * each chunk goes through the extra-info request instead of the label requests.
     */
    fun submitQuoteItemsByType(
        type: Int,
        quotationNeeds: QuotationNeeds?,
        observer: BaseHttpObserver<Boolean>,
    ) {
        Observable.fromIterable(QuoteProcessor.chunkQuoteItemsByNeeds(type, quotationNeeds))
            .flatMap { quoteItems -> submitQuoteItems(quoteItems) }
            .map { success -> chunkResponse(success, null) }
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    private fun saveQuoteItems(
        quoteItems: List<CECQuoteItemV3Bean>,
        response: BaseResponse<QuoteExtraInfo>,
    ): Boolean {
        return if (response.isSuccess) {
            QuoteProcessor.applyExtraInfo(response.data, quoteItems)
            true
        } else {
            false
        }
    }

    /**
     * 计算折扣，并合并折扣卡引导信息
     */
    fun calculateQuotation(
        inquiryId: String,
        isInvoice: Boolean,
        selectedList: ArrayList<CECQuoteItemV3Bean>,
        addressId: String,
    ): Observable<BaseResponse<DiscountCalculationResult>> {
        // Builds two parallel request lists from the same items: the discount calculation uses the
        // raw price string, and the card guidance uses the promotion unit price when present.
        val calculationItems = ArrayList<DiscountCalculationItem>()
        val guidanceItems = ArrayList<GuidanceReqProductItem>()
        // Taken from the first item only, and it defaults to COMMON_INQUIRY when that item has no
        // type; with an empty selectedList it stays null in both requests.
        var inquiryType: String? = null

        for (quoteItem in selectedList) {
            if (inquiryType == null) {
                inquiryType =
                    quoteItem.quotationResult?.paramsHolder?.inquiryType ?: "COMMON_INQUIRY"
            }
            // isInvoice chooses between the price and btPrice fields for the whole request.
            val price = if (isInvoice) quoteItem.price else quoteItem.btPrice

            calculationItems.add(
                DiscountCalculationItem(
                    NumberUtils.parseFloat(price),
                    inquiryId,
                    quoteItem.productId,
                    quoteItem.quotationProductId,
                    quoteItem.quantity,
                    quoteItem.storeId,
                    quoteItem.stockInfo?.get(quoteItem.defaultStockIndex)?.facilityId
                )
            )

            // Stays 0.0 when neither a promotion price nor a parsable plain price exists; for
            // example, a promotion unitPrice of 0.0 with a price of "12.5" gives 12.5, while a
            // price of "abc" leaves 0.0.
            var promotionPrice = 0.0
            if (isInvoice) {
                // A promotion unit price of exactly 0.0 counts as absent, so the plain price
                // string is parsed instead.
                val invoicePrice =
                    if (quoteItem.invoicePromotionPrice != null && quoteItem.invoicePromotionPrice?.unitPrice != 0.0) {
                        quoteItem.invoicePromotionPrice?.unitPrice
                    } else {
                        quoteItem.price?.toDoubleOrNull()
                    }
                if (invoicePrice != null) {
                    promotionPrice = invoicePrice
                }
            } else {
                val noInvoicePrice =
                    if (quoteItem.noInvoicePromotionPrice != null && quoteItem.noInvoicePromotionPrice?.unitPrice != 0.0) {
                        quoteItem.noInvoicePromotionPrice?.unitPrice
                    } else {
                        quoteItem.btPrice?.toDoubleOrNull()
                    }
                if (noInvoicePrice != null) {
                    promotionPrice = noInvoicePrice
                }
            }
            guidanceItems.add(
                GuidanceReqProductItem(
                    promotionPrice,
                    inquiryId,
                    quoteItem.productId,
                    quoteItem.quotationProductId,
                    quoteItem.quantity,
                    quoteItem.storeId
                )
            )
        }

        // Both requests carry the INQUIRY scene and the same inquiryType; only the calculation
        // request also sends inquiryId and addressId.
        val calculationRequest = DiscountCalculationRequest(
            calculationItems,
            "INQUIRY",
            inquiryType,
            inquiryId,
            addressId
        )
        val guidanceRequest = DiscountCardGuideRequest(
            "QUOTATION_VIEW",
            guidanceItems,
            "INQUIRY",
            inquiryType
        )

        // The discount and guidance calls run in parallel on io and are combined by zip, so an
        // error in either call ends the stream.
        val discountCall = api.calculateDiscount(calculationRequest).subscribeOn(Schedulers.io())
        val guidanceCall = api.getCardInduction(guidanceRequest).subscribeOn(Schedulers.io())
        return Observable.zip(
            discountCall,
            guidanceCall
        ) { calculationResponse, guidanceResponse ->
            mergeCalculationAndGuidance(calculationResponse, guidanceResponse)
        }
    }

    /**
     * A failed or empty calculation fails the whole result, while a failed guidance response only
     * means no guidance is attached and the calculation data is still returned.
     */
    private fun mergeCalculationAndGuidance(
        calculationResponse: BaseResponse<DiscountCalculationResult>,
        guidanceResponse: BaseResponse<DiscountCardGuideResponse>,
    ): BaseResponse<DiscountCalculationResult> {
        val calculationData = calculationResponse.data
        if (!calculationResponse.isSuccess || calculationData == null) {
            return BaseResponse(-1, "", null, 0)
        }

        val guidanceData = guidanceResponse.data
        if (guidanceResponse.isSuccess && guidanceData != null) {
            // Only store guidance entries with a non-empty cardProductId are attached, each to the
            // first calculation store summary with the same storeId; entries with no matching
            // store are dropped.
            guidanceData.storeSummaries?.forEach { storeGuidance ->
                if (!storeGuidance.cardProductId.isNullOrEmpty()) {
                    val targetSummary = calculationData.storeSummaries
                        ?.firstOrNull { storeGuidance.storeId == it.storeId }
                    if (targetSummary != null) {
                        // The calculation's own summary bean is modified in place, so the returned
                        // data is the same object as calculationResponse.data.
                        targetSummary.discountCardGuidance = storeGuidance
                    }
                }
            }

            val guidanceSummary = guidanceData.summaries
            // The overall guidance is attached only when it has a card product, and nothing
            // happens when calculationData.summaries is null.
            if (guidanceSummary != null && !guidanceSummary.cardProductId.isNullOrEmpty()) {
                calculationData.summaries?.discountCardGuidance = guidanceData.summaries
            }
        }

        // The rebuilt response keeps only the data; any message from calculationResponse is
        // replaced with an empty string.
        return BaseResponse(0, "", calculationData, 0)
    }

    /**
     * From here on each method forwards a single api call to the observer through
     * SchedulerTransformer, without changing the response.
     */
    fun getRecommendation(
        completeRecommendationRequest: CompleteRecommendationRequest,
        observer: BaseHttpObserver<CompleteRecommendation>,
    ) {
        api.getRecommendation(completeRecommendationRequest)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    /**
     * inquiryType is passed to getBasicInfo as a Boolean, unchanged.
     */
    fun getQuotationResult(
        inquiryId: String,
        inquiryType: Boolean,
        observer: BaseHttpObserver<InquiryBasicInfo>,
    ) {
        api.getBasicInfo(inquiryId, inquiryType)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    fun getQuotationStatus(
        inquiryId: String,
        inquiryType: Boolean,
        observer: BaseHttpObserver<QuotationNeeds>,
    ) {
        api.getNeeds(inquiryId, inquiryType)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    fun getStockInfo(
        inquiryId: String,
        inquiryType: Boolean,
        observer: BaseHttpObserver<InquiryStoresInfo>,
    ) {
        api.getStoreInfo(inquiryId, inquiryType)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    /**
     * Fetches the platform coupons for the inquiry, through getPlatformCoupons.
     */
    fun getInquiryDetail(
        inquiryId: String,
        observer: BaseHttpObserver<CecInquiryCouponBean>,
    ) {
        api.getPlatformCoupons(inquiryId)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    /**
     * Fetches the store's contact number, through getContactNumber.
     */
    fun getStoreInfo(
        storeId: String,
        baseObserver: BaseHttpObserver<StorePhoneBean>,
    ) {
        api.getContactNumber(storeId)
            .compose(SchedulerTransformer())
            .subscribe(baseObserver)
    }

    fun querySupplyReadinessBrands(
        request: SupplyReadinessRequest,
        observer: BaseHttpObserver<SupplyReadinessResponse>,
    ) {
        api.getSupplyReadinessBrands(request)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    /**
     * The JsonObject body is sent to filterSuppliers as it is, without any check here.
     */
    fun getSuppliers(
        body: JsonObject,
        observer: BaseHttpObserver<SupplierResult>,
    ) {
        api.filterSuppliers(body)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }

    /**
     * Either id may be null; both are passed to getBombPic unchanged.
     */
    fun getProductsInfo(
        productId: String?,
        quoteProductId: String?,
        observer: BaseHttpObserver<BombPicsBean>,
    ) {
        api.getBombPic(productId, quoteProductId)
            .compose(SchedulerTransformer())
            .subscribe(observer)
    }


    /**
     * Fetches the channel info for the inquiry, through getHqChannel.
     */
    fun getFwInfo(
        inquiryId: String,
        baseObserver: BaseHttpObserver<ChannelInfo>,
    ) {
        api.getHqChannel(inquiryId)
            .compose(SchedulerTransformer())
            .subscribe(baseObserver)
    }

    companion object {

        /**
         * A success needs both responses to succeed and each to carry at least one product;
         * otherwise the combined response fails with null data.
         */
        private fun mergeTmsLabels(
            invoiceResponse: BaseResponse<CECTmsLabelsResBean>,
            noInvoiceResponse: BaseResponse<CECTmsLabelsResBean>,
        ): BaseResponse<CECTmsLabelsResBean> {
            if (!invoiceResponse.isSuccess || invoiceResponse.data?.productsInfo.isNullOrEmpty()) {
                return BaseResponse<CECTmsLabelsResBean>(-1, "", null, 0)
            }
            if (!noInvoiceResponse.isSuccess || noInvoiceResponse.data?.productsInfo.isNullOrEmpty()) {
                return BaseResponse<CECTmsLabelsResBean>(-1, "", null, 0)
            }

            // Invoice products come first, then no-invoice products, and each bean from the
            // responses gets its openInvoice flag set in place; for example, 2 invoice and 3
            // no-invoice products give 5 entries, the first 2 flagged true.
            val mergedProductsInfo = mutableListOf<ProductsInfoBean>()
            invoiceResponse.data?.productsInfo?.forEach { productsInfoBean ->
                productsInfoBean.openInvoice = true
                mergedProductsInfo.add(productsInfoBean)
            }

            noInvoiceResponse.data?.productsInfo?.forEach { productsInfoBean ->
                productsInfoBean.openInvoice = false
                mergedProductsInfo.add(productsInfoBean)
            }

            return BaseResponse<CECTmsLabelsResBean>(
                0,
                "",
                CECTmsLabelsResBean(mergedProductsInfo),
                0
            )
        }

        /**
         * Takes a star-typed response and casts its data to a list of StorePriceRangeBean before
         * passing it with the stores to QuoteProcessor.applyStoreRanges; a failed response returns
         * false without that call.
         */
        private fun saveStores(
            stores: List<CECInquiryStoreInfoV3Bean>,
            response: BaseResponse<*>,
        ): Boolean {
            return if (response.isSuccess) {
                QuoteProcessor.applyStoreRanges(response.data as List<StorePriceRangeBean>, stores)
                true
            } else {
                false
            }
        }

    }
}
