/*
 * Fetches quotation data through QuoteApi and reworks some of it before handing it to callers.
 * Most methods are one-line pass-throughs that send a request through SchedulerTransformer to the
 * caller's BaseHttpObserver. loadQuotationResult first rewrites the car-owner quote result. For
 * each OE result it keeps every store's lowest price times quantity, then sums those minima per
 * store across OE results. It writes the sums onto the store entries and also fills sort positions
 * and the quote-id map. loadQuoteExtraInfo splits quotes into pages and handles them one after
 * another: buildTmsRequests first, then buildQuotePayload, whose helpers pass the answers with the
 * page's quotes to QuoteProcessor. The api field, set once in the constructor, is the only state
 * shared between calls.
 */
package app.quotation5;

import android.text.TextUtils;

import app.net.callback.BaseHttpObserver;
import app.feedback.model.AdFeedback;
import app.feedback.model.FeedbackResultParam;
import app.feedback.model.FeedbackSaveResult;
import app.inquiry.model2.InquiryRequest;
import app.inquiry.model2.InquiryStatus;
import app.inquiry.model2.OeSkuStatusResult;
import app.inquiry.model2.ReportOrderResult;
import app.log.Logger;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.promotion.AppendResult;
import app.promotion.ComparePricePilot;
import app.promotion.InquiryAppendable;
import app.promotion.QualityItem;
import app.quotation.QuoteProcessor;
import app.quotation.service.QuoteService;
import quote.QuoteApi;
import app.network.response.ApiResultBuilder;
import app.network.response.BaseResponse;
import inquiry.bean.SupplierGroups;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.publish.publish.bean.CECIntroductionAccessReqBody;
import com.velrovex.inquiry.quotation.bean.CECFreeShipPackageBody;
import com.velrovex.inquiry.quotation.bean.CECInquiryPartsNameBean;
import com.velrovex.inquiry.quotation.bean.CECLionLogisticsBody;
import com.velrovex.inquiry.quotation.bean.CECPayloadRequestBean;
import com.velrovex.inquiry.quotation.bean.CECPayloadResBean;
import com.velrovex.inquiry.quotation.bean.CECProductPackageRes;
import com.velrovex.inquiry.quotation.bean.CECProductSetsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsRequestBean;
import com.velrovex.inquiry.quotation.bean.CECTmsLabelsResBean;
import com.velrovex.inquiry.quotation.bean.CECWholeOrderQuotationRequestBean;
import com.velrovex.inquiry.quotation.bean.CECWholionLogisticsInfoRes;
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean;
import com.velrovex.inquiry.quotation.bean.InvoiceResponse;
import com.velrovex.inquiry.quotation.bean.ProductItem;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * No method here keeps the Disposable of the chains it subscribes, so none of the requests started
 * by this class can be cancelled from inside it.
 */
public class QuotationRepository implements QuoteService {

    /**
     * Created once in the constructor and reused by every request. It is public and not final, so
     * code outside this class can replace it after construction.
     */
    public QuoteApi api;

    public QuotationRepository() {
        api = ApiClient.Companion.getInstance().create(QuoteApi.class);
    }

    @Override
    public void loadQuotationResult(String carOwnerId, BaseHttpObserver<CECQuotationResultBean> callback) {
        // The two fixed strings go with every call. The map step runs before SchedulerTransformer,
        // so the totals are in place before the callback sees the response. A response with a
        // non-zero error code or null data passes through untouched.
        api.getCarOwnerQuotes(carOwnerId, "ANDROID", "selectCarOwnerQuotes")
                .map(response -> {
                    // Sums the lowest per-store totals of every OE result into the store target prices
                    if (response.getErrorCode() == 0) {
                        CECQuotationResultBean data = response.getData();
                        if (data != null) {
                            // priceStoreMap collects, per store id, the sums of the BTPRICE minima
                            // and ends up in setTargetPrice. btPriceStoreMap collects the sums of
                            // the PRICE minima and ends up in setInvoiceTargetPrice.
                            HashMap<String, BigDecimal> priceStoreMap = new HashMap<>();
                            HashMap<String, BigDecimal> btPriceStoreMap = new HashMap<>();
                            List<CECQuotationResultBean.Needs> needs = data.getNeeds();
                            if (StringUtils3.isNotEmptyList(needs)) {
                                for (CECQuotationResultBean.Needs need : needs) {
                                    if (need != null) {
                                        List<CECQuotationResultBean.OeResults> oeResults = need.getOeResults();
                                        if (StringUtils3.isNotEmptyList(oeResults)) {
                                            for (CECQuotationResultBean.OeResults oeResult : oeResults) {
                                                if (oeResult != null) {
                                                    List<CECQuotationResultBean.QuoteResults> quoteResults = oeResult.getQuoteResults();
                                                    if (StringUtils3.isNotEmptyList(quoteResults)) {
                                                        // These maps are fresh for each OE result. The
                                                        // minimum is therefore taken within one OE result,
                                                        // and only those minima are added across OE results.
                                                        HashMap<String, Object> priceList = new HashMap<>();
                                                        HashMap<String, BigDecimal> priceWithoutTaxMap = new HashMap<>();
                                                        HashMap<String, BigDecimal> priceWithTaxMap = new HashMap<>();
                                                        // A null entry ends the loop for this OE result. A
                                                        // price that new BigDecimal cannot parse is logged
                                                        // and the loop goes on with the next quote. The
                                                        // prices put into the maps before a failure are
                                                        // still added to the store totals.
                                                        try {
                                                            for (int index = 0; index < quoteResults.size(); index++) {
                                                                CECQuotationResultBean.QuoteResults quoteResult = quoteResults.get(index);
                                                                try {
                                                                    // Fills priceWithoutTaxMap from getPrice and
                                                                    // priceWithTaxMap from getBtPrice, each times
                                                                    // quantity. If the getBtPrice parse fails after the
                                                                    // first map was updated, this quote counts toward
                                                                    // PRICE but not toward BTPRICE.
                                                                    putLowestStorePrice(quoteResult, priceWithoutTaxMap, priceWithTaxMap);
                                                                } catch (Exception e) {
                                                                    Logger.error(e.getMessage());
                                                                }
                                                                // Indexes each quote with a non-empty id in the
                                                                // result's flat map. A later quote with the same id
                                                                // replaces the earlier entry.
                                                                if (quoteResult.getQuoteId() != null && !TextUtils.isEmpty(quoteResult.getQuoteId())) {
                                                                    data.getFlatMap().put(quoteResult.getQuoteId(), quoteResult);
                                                                }
                                                                // Records the quote's position in server order. It
                                                                // runs even when the price step above failed,
                                                                // because that step has its own catch.
                                                                quoteResult.setDefaultSortValue(index);
                                                            }
                                                        } catch (Exception e) {
                                                            Logger.error(e.getMessage());
                                                        }
                                                        priceList.put("PRICE", priceWithoutTaxMap);
                                                        priceList.put("BTPRICE", priceWithTaxMap);
                                                        // Example for one store S: OE result 1 has
                                                        // getBtPrice times quantity values of 20 and 15 from
                                                        // S, so its BTPRICE map holds 15. OE result 2 has 8
                                                        // from S. After both OE results, priceStoreMap holds
                                                        // 23 for S.
                                                        HashMap<String, BigDecimal> btPrice = (HashMap<String, BigDecimal>) priceList.get("BTPRICE");
                                                        if (StringUtils3.isNotEmptyMap(btPrice)) {
                                                            Set<Map.Entry<String, BigDecimal>> result = btPrice.entrySet();
                                                            for (Map.Entry<String, BigDecimal> entry : result) {
                                                                if (priceStoreMap.containsKey(entry.getKey())) {
                                                                    BigDecimal price = priceStoreMap.get(entry.getKey());
                                                                    if (price != null) {
                                                                        priceStoreMap.put(entry.getKey(), price.add(entry.getValue()));
                                                                    } else {
                                                                        priceStoreMap.put(entry.getKey(), entry.getValue());
                                                                    }
                                                                } else {
                                                                    priceStoreMap.put(entry.getKey(), entry.getValue());
                                                                }
                                                            }
                                                        }
                                                        // Same summing as above, but for the PRICE minima,
                                                        // which go into btPriceStoreMap.
                                                        HashMap<String, BigDecimal> dmap = (HashMap<String, BigDecimal>) priceList.get("PRICE");
                                                        if (StringUtils3.isNotEmptyMap(dmap)) {
                                                            Set<Map.Entry<String, BigDecimal>> result = dmap.entrySet();
                                                            for (Map.Entry<String, BigDecimal> entry : result) {
                                                                if (btPriceStoreMap.containsKey(entry.getKey())) {
                                                                    BigDecimal price = btPriceStoreMap.get(entry.getKey());
                                                                    if (price != null) {
                                                                        btPriceStoreMap.put(entry.getKey(), price.add(entry.getValue()));
                                                                    } else {
                                                                        btPriceStoreMap.put(entry.getKey(), entry.getValue());
                                                                    }
                                                                } else {
                                                                    btPriceStoreMap.put(entry.getKey(), entry.getValue());
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Out-of-stock quotes get their own sort positions
                                                    // starting at 0 and skip null entries. They add
                                                    // nothing to any price total or to the flat map.
                                                    List<CECQuotationResultBean.QuoteResults> outquoteResults = oeResult.getOutOfStocks();
                                                    if (outquoteResults != null) {
                                                        for (int index = 0; index < outquoteResults.size(); index++) {
                                                            CECQuoteResultsBaseBean quoteResult = outquoteResults.get(index);
                                                            if (quoteResult != null) quoteResult.setDefaultSortValue(index);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // A store with no priced quote keeps whatever target prices it already
                            // had. A null store entry throws here, and the map operator turns that
                            // into an error for the callback.
                            List<CECQuotationResultBean.InquiryQuoteStores> storeList = data.getInquiryQuoteStores();
                            if (StringUtils3.isNotEmptyList(storeList)) {
                                for (CECQuotationResultBean.InquiryQuoteStores store : storeList) {
                                    BigDecimal totalPrice = priceStoreMap.get(store.getStoreId());
                                    // toString keeps the BigDecimal scale, so a price of "10.50"
                                    // with quantity 2 is written as "21.00", not "21".
                                    if (totalPrice != null) store.setTargetPrice(totalPrice.toString());
                                    BigDecimal billTotalPrice = btPriceStoreMap.get(store.getStoreId());
                                    if (billTotalPrice != null) store.setInvoiceTargetPrice(billTotalPrice.toString());
                                }
                            }
                        }
                    }
                    return response;
                })
                .compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

    @Override
    public void loadQualityItems(String prodId, BaseHttpObserver<List<QualityItem>> callback) {
        // Plain pass-through: the request goes through SchedulerTransformer, and its result or
        // error goes straight to the callback. The one-line load and submit methods below have the
        // same shape.
        api.getQualityItems(prodId).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void reportIntroductionAccess(CECIntroductionAccessReqBody params) {
        // Fire-and-forget on the io scheduler, with no SchedulerTransformer and no callback. The
        // empty onError drops a failed request silently, and the caller never learns the outcome.
        api.reportIntroductionAccess(params).subscribeOn(Schedulers.io()).subscribe(new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            // The response body is ignored.
            @Override
            public void onNext(BaseResponse cecProductPackageRes) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void loadAppendResult(String prodId, BaseHttpObserver<AppendResult> callback) {
        api.getAppendResult(prodId).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadInquiryAppendable(String prodId, BaseHttpObserver<InquiryAppendable> callback) {
        api.getInquiryAppendable(prodId).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadComparePricePilot(String brandId, BaseHttpObserver<ComparePricePilot> callback) {
        api.getComparePricePilot(brandId).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void refreshInquiryAppendable(String prodId, BaseHttpObserver<InquiryAppendable> callback) {
        // Sends the same getInquiryAppendable request as loadInquiryAppendable; only the
        // QuoteService method it implements differs.
        api.getInquiryAppendable(prodId).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadFreeShipPackage(CECFreeShipPackageBody params, BaseHttpObserver<CECProductPackageRes> callback) {

        api.getFreeShipPackage(params).compose(new SchedulerTransformer<>()).subscribe(callback);

    }

    @Override
    public void loadInquiryPartsName(JsonObject params, BaseHttpObserver<CECInquiryPartsNameBean> callback) {
        api.getInquiryPartsName(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void saveFeedbackResult(FeedbackResultParam param, BaseHttpObserver<FeedbackSaveResult> callback) {
        api.saveFeedbackResult(param).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadInquiryFlag(String inquiryId, BaseHttpObserver<Boolean> callback) {
        api.getInquiryFlag(inquiryId).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadInquiryStatuses(JsonArray jqs, BaseHttpObserver<List<InquiryStatus>> callback) {
        api.getInquiryStatuses(jqs).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadAdFeedbacks(BaseHttpObserver<List<AdFeedback>> callback) {
        api.getAdFeedbacks().compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadLionLogisticsInfo(CECLionLogisticsBody params, BaseHttpObserver<CECWholionLogisticsInfoRes> callback) {
        api.getLionLogisticsInfo(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void submitParams(JsonObject params, BaseHttpObserver<Object> callback) {
        // The callback is typed Object, so whatever data the response carries reaches it without a
        // specific type.
        api.submitParams(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void submitWholeOrderQuotation(CECWholeOrderQuotationRequestBean params, BaseHttpObserver<ReportOrderResult> callback) {
        api.submitWholeOrderQuotation(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadProductSets(JsonObject params, BaseHttpObserver<CECProductSetsBean> callback) {
        api.getProductSets(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadPartsAppendResult(String partsId, BaseHttpObserver<AppendResult> callback) {
        api.getPartsAppendResult(partsId).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadInvoice(BaseHttpObserver<InvoiceResponse> callback) {
        api.getInvoice().compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadSupplierGroups(JsonObject params, BaseHttpObserver<SupplierGroups> callback) {
        api.getSupplierGroups(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadOeSkuStatus(InquiryRequest requestModel, BaseHttpObserver<OeSkuStatusResult> callback) {
        api.getOeSkuStatus(requestModel).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loadCompanyCertificationInfo(BaseHttpObserver<CompanyCertificationInfoBean> callback) {
        api.getCompanyCertificationInfo().compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    // Keeps the lowest price * quantity of each store in the two maps.
    public final void putLowestStorePrice(CECQuotationResultBean.QuoteResults quoteResult, HashMap<String, BigDecimal> priceStoreMap, HashMap<String, BigDecimal> btPriceStoreMap) {
        // The quote's store id is the key in both maps; a null id works as a HashMap key like any
        // other.
        String facilityId = quoteResult.getStoreId();
        // Quantity is an int, so this conversion cannot fail. The price strings below can: a null
        // gives NullPointerException and unparseable text gives NumberFormatException. Either one
        // leaves the later steps of this method undone.
        BigDecimal quantity = new BigDecimal(quoteResult.getQuantity());
        BigDecimal priceWithoutTax = null;
        if (priceStoreMap.containsKey(facilityId)) {
            priceWithoutTax = priceStoreMap.get(facilityId);
        }
        // Example: price "12.5" with quantity 2 gives 25.0. If the map already holds 20 for the
        // store it stays 20, and if it holds 30 it becomes 25.0. An equal value keeps the earlier
        // entry, since only a strictly smaller value replaces it.
        BigDecimal currentPriceWithoutTax = new BigDecimal(quoteResult.getPrice());
        currentPriceWithoutTax = currentPriceWithoutTax.multiply(quantity);
        if (priceWithoutTax == null) {
            priceStoreMap.put(facilityId, currentPriceWithoutTax);
        } else {
            if (currentPriceWithoutTax.compareTo(priceWithoutTax) < 0) {
                priceStoreMap.put(facilityId, currentPriceWithoutTax);
            }
        }
        BigDecimal priceWithTax = null;
        // By now the first map always holds facilityId, because the step above either found it or
        // put it. This check therefore passes, and the lookup in btPriceStoreMap returns null for
        // a store seen there for the first time.
        if (priceStoreMap.containsKey(facilityId)) {
            priceWithTax = btPriceStoreMap.get(facilityId);
        }
        // The same lowest-value rule as above, applied to getBtPrice times quantity in the second
        // map.
        BigDecimal currentPriceWithTax = new BigDecimal(quoteResult.getBtPrice());
        currentPriceWithTax = currentPriceWithTax.multiply(quantity);
        if (priceWithTax == null) {
            btPriceStoreMap.put(facilityId, currentPriceWithTax);
        } else {
            if (currentPriceWithTax.compareTo(priceWithTax) < 0) {
                btPriceStoreMap.put(facilityId, currentPriceWithTax);
            }
        }
    }

    /**
     * Builds one product payload request for a page and returns an Observable that emits one
     * response carrying that page. dataFilterList must not be empty, since the inquiry fields are
     * read from its first element. loadQuoteExtraInfo only passes non-empty pages.
     */
    public final Observable<BaseResponse<List<CECQuotationResultBean.QuoteResults>>> buildQuotePayload(List<CECQuotationResultBean.QuoteResults> dataFilterList) {
        List<CECPayloadRequestBean.ProductItem> productItems = new ArrayList<>();
        for (CECQuotationResultBean.QuoteResults quoteModel : dataFilterList) {
            // Null fields become empty strings, so the request items carry no nulls. Quotes with
            // an empty id are left out of the request but stay in dataFilterList, and come back in
            // the returned response.
            String quoteId = quoteModel.getQuoteId() != null ? quoteModel.getQuoteId() : "";
            String brandNo = quoteModel.getBrandId() != null ? quoteModel.getBrandId() : "";
            String sourcePartsNo = quoteModel.getPartsNum() != null ? quoteModel.getPartsNum() : "";
            // Both source part fields are filled from getPartsNum.
            String sourcePartsNumber = quoteModel.getPartsNum() != null ? quoteModel.getPartsNum() : "";
            String pricingModel = quoteModel.getPartType() != null ? quoteModel.getPartType() : "";
            String productId = quoteModel.getProductId() != null ? quoteModel.getProductId() : "";
            String storeId = quoteModel.getStoreId() != null ? quoteModel.getStoreId() : "";
            String nameId = quoteModel.getCategoryCode() != null ? quoteModel.getCategoryCode() : "";
            String nameCode = quoteModel.getStandardNameCode() != null ? quoteModel.getStandardNameCode() : "";
            if (StringUtils3.isNotEmptyString(quoteId)) {
                productItems.add(new CECPayloadRequestBean.ProductItem(quoteId, brandNo, nameId, sourcePartsNo, nameCode, sourcePartsNumber, pricingModel, productId, storeId));
            }
        }

        // The inquiry id, type and sale model code of the whole request come from the first quote
        // only; the other quotes' values are not read.
        CECQuotationBaseBean bean = dataFilterList.get(0);
        String inquiryId = StringUtils3.isNotEmptyString(bean.getInquiryId()) ? bean.getInquiryId() : "";
        String inquiryType = StringUtils3.isNotEmptyString(bean.getInquiryType()) ? bean.getInquiryType() : "";
        String saleModelCode = StringUtils3.isNotEmptyString(bean.getSaleModelCode()) ? bean.getSaleModelCode() : "";
        CECPayloadRequestBean requestBean = new CECPayloadRequestBean(inquiryId, inquiryType, saleModelCode, productItems);
        // onErrorReturn turns a failed call into a response built from the throwable, so one
        // page's failure does not end the page stream in loadQuoteExtraInfo. attachProductsInfo
        // then decides from isSuccess whether to apply anything.
        return api.getProductsPayload(requestBean)
                .onErrorReturn(e -> new ApiResultBuilder<>(e).build())
                .subscribeOn(Schedulers.io())
                .map(response -> attachProductsInfo(dataFilterList, response));
    }

    /**
     * Sends two TMS label requests for one page and pairs their answers. The two item lists are
     * identical except for the last field, "A" in one and "B" in the other. The same non-empty
     * precondition as buildQuotePayload holds.
     */
    public final Observable<BaseResponse<List<CECQuotationResultBean.QuoteResults>>> buildTmsRequests(List<CECQuotationResultBean.QuoteResults> dataFilterList) {
        List<ProductItem> itemsForPilot = new ArrayList<>();
        List<ProductItem> itemsForBoss = new ArrayList<>();
        for (CECQuotationResultBean.QuoteResults quotePrice : dataFilterList) {
            String quoteId = quotePrice.getQuoteId() != null ? quotePrice.getQuoteId() : "";
            // facilityId is read from the quote's store id, while storeId comes from the facility
            // id of the first stock info entry. An empty stock list gives an empty storeId.
            String facilityId = quotePrice.getStoreId() != null ? quotePrice.getStoreId() : "";
            int qty = quotePrice.getQuantity();
            String storeId = StringUtils3.isNotEmptyList(quotePrice.getStockInfo()) ? ((CECQuotationResultBean.StockInfo) quotePrice.getStockInfo().get(0)).getFacilityId() : "";
            // Open-invoice quotes send getPrice and the others send getBtPrice. An empty price is
            // sent as "0".
            String listPrice = quotePrice.isOpenInvoice() ? quotePrice.getPrice() : quotePrice.getBtPrice();
            listPrice = StringUtils3.isEmptyString(listPrice) ? "0" : listPrice;
            if (!StringUtils3.isEmptyString(quoteId)) {
                ProductItem pilot = new ProductItem(quoteId, facilityId, qty, storeId, listPrice, "A");
                ProductItem boss = new ProductItem(quoteId, facilityId, qty, storeId, listPrice, "B");
                itemsForPilot.add(pilot);
                itemsForBoss.add(boss);
            }
        }
        CECQuotationResultBean.QuoteResults firstQuote = dataFilterList.get(0);
        String addressId = StringUtils3.isNotEmptyString(firstQuote.getAddressId()) ? firstQuote.getAddressId() : "";
        String inquiryId = StringUtils3.isNotEmptyString(firstQuote.getInquiryId()) ? firstQuote.getInquiryId() : "";
        CECTmsLabelsRequestBean pilotBean = new CECTmsLabelsRequestBean("INQUIRY", addressId, "APP", inquiryId, itemsForPilot);
        CECTmsLabelsRequestBean bossBean = new CECTmsLabelsRequestBean("INQUIRY", addressId, "APP", inquiryId, itemsForBoss);
        // Both calls use onErrorReturn and subscribeOn(io), so they can run in parallel and
        // neither can fail the zip with a network error.
        Observable<BaseResponse> pilotCall = api.getTmsLabels(pilotBean)
                .onErrorReturn(e -> new ApiResultBuilder<>(e).build())
                .subscribeOn(Schedulers.io());
        Observable<BaseResponse> bossCall = api.getTmsLabels(bossBean)
                .onErrorReturn(e -> new ApiResultBuilder<>(e).build())
                .subscribeOn(Schedulers.io());
        // zip waits for one response from each call and merges them in mergeTmsLabels, emitting
        // one response for the page.
        return Observable.zip(pilotCall, bossCall, (packagePrice, billPackage) -> mergeTmsLabels(dataFilterList, packagePrice, billPackage));
    }

    /**
     * The callback gets one response built with code 0, message "success", addressPaybackList as
     * data and 200 as team code, whatever the page responses said. The collector ignores every
     * page item, so this response arrives only after all pages complete, or at once when there are
     * no pages. An exception thrown in a page's mapper ends the chain and reaches the callback's
     * onError instead.
     */
    @Override
    public void loadQuoteExtraInfo(List<CECQuotationBaseBean> addressPaybackList, int pageSize, BaseHttpObserver<List<CECQuotationBaseBean>> callback) {
        // With pageSize zero or below the method returns before subscribing, so the callback
        // receives no event at all. This also keeps the division and modulo below from dividing by
        // zero.
        if (pageSize <= 0) {
            return;
        }
        List<CECQuotationResultBean.QuoteResults> resultList = QuoteProcessor.INSTANCE.filterQuoteResults(addressPaybackList);

        // Split into pages of pageSize; the last page holds the remainder.
        List<List<CECQuotationResultBean.QuoteResults>> tempList = new ArrayList<>();
        // Example: 25 results with pageSize 10 give size 2 and remainder 5, so the pages are
        // [0,10), [10,20) and [20,25). With 20 results the pass at index 2 adds nothing, and with
        // 0 results no page is made.
        int size = resultList.size() / pageSize;
        int remainder = resultList.size() % pageSize;
        // The loop runs up to size inclusive so that its final pass can add the remainder page.
        for (int index = 0; index <= size; index++) {
            if (index < size) {
                // subList returns views backed by resultList, so resultList must not be changed
                // structurally while the pages are in use.
                tempList.add(resultList.subList(index * pageSize, index * pageSize + pageSize));
            } else if (remainder > 0) {
                tempList.add(resultList.subList(index * pageSize, resultList.size()));
            }
        }
        // For each page the TMS labels are loaded first and the product payload after them. The
        // callback gets one response that wraps addressPaybackList.
        Observable.fromIterable(tempList)
            .concatMap(dataFilterList -> buildTmsRequests(dataFilterList)
                .concatWith(buildQuotePayload(dataFilterList))
                .subscribeOn(Schedulers.computation()))
            .collect(() -> new BaseResponse<>(0, "success", addressPaybackList, 200), (aLong, bLong) -> {
                // page results are not collected; the original list is emitted
            }).toObservable()
            .compose(new SchedulerTransformer<>())
            .subscribe(callback);
    }

    /**
     * On a successful payload response, the products info is handed to QuoteProcessor together
     * with the page. The page list is then wrapped in a new response that keeps the original error
     * code, message and team code, so the page comes back whether or not the call succeeded.
     */
    private BaseResponse<List<CECQuotationResultBean.QuoteResults>> attachProductsInfo(List<CECQuotationResultBean.QuoteResults> dataFilterList, BaseResponse response) throws Exception {
        if (response.isSuccess()) {
            QuoteProcessor.INSTANCE.applyProductsInfo(((CECPayloadResBean) response.getData()).getProductsInfo(), dataFilterList);
        }
        return new BaseResponse<>(response.getErrorCode(), response.getMessage(), dataFilterList, response.getTeamCode());
    }

    /**
     * Applies the two label results only when both calls succeeded; otherwise the page list is not
     * touched here. The returned code, message and team code come from the "A" response alone, so
     * a failure of only the "B" call shows up just as labels not being applied.
     */
    private BaseResponse<List<CECQuotationResultBean.QuoteResults>> mergeTmsLabels(List<CECQuotationResultBean.QuoteResults> dataFilterList, BaseResponse packagePrice, BaseResponse billPackage) throws Exception {
        if (packagePrice.isSuccess() && billPackage.isSuccess()) {
            QuoteProcessor.INSTANCE.applyInvoicePackageInfo((CECTmsLabelsResBean) packagePrice.getData(), (CECTmsLabelsResBean) billPackage.getData(), dataFilterList);
        }
        return new BaseResponse<>(packagePrice.getErrorCode(), packagePrice.getMessage(), dataFilterList, packagePrice.getTeamCode());
    }
}
