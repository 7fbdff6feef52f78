/*
 * Builds request bodies from a quotation result list, sends a favour-detail request chained with a
 * coupon lookup and a recommended-promotion request, and posts each result, or null on error, to
 * its LiveData. Both request kinds share one disposable and one counter: subscribing a new request
 * disposes whatever was in flight, of either kind, and raises the counter, and a callback delivers
 * only if its id still matches the counter. buildFavourDetailBody also stores the per-store
 * promotion grouping in promotionsByStore as a side effect, and findPromotion then reads that
 * grouping for each item. The requestCounter object also serves as the lock around the disposable
 * swap and the result checks.
 */
package app.inquiry.nav;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.apptype.UserSession;
import app.log.Logger;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.network.response.BaseResponse;
import app.promotion.CouponFavour;
import app.promotion.OptimalPromotion;
import app.promotion.Promotion;
import app.promotion.PromotionDetail;

import com.velrovex.base.util.JsonConverter;
import com.velrovex.base.util.NumberUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECCassCouponsResponseBean;
import com.velrovex.inquiry.quotation.bean.CECFavourDetailResponseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CECRecommendPromotionBean;
import com.velrovex.inquiry.quotation.bean.post.CECFavourDetailPostBodyBean;
import com.velrovex.inquiry.quotation.bean.post.CECRecommendPostBodyBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.BiFunction;

import com.google.gson.JsonElement;

import api.QuoteService;

public class QuoteViewModel extends AndroidViewModel {

    /**
     * Receives the combined favour detail and coupons on success and null on an error of the
     * current request. postValue lets the callbacks publish from any thread.
     */
    public MutableLiveData<CouponFavour> detailLiveData = new MutableLiveData<>();
    public MutableLiveData<CECRecommendPromotionBean> recommendLiveData
            = new MutableLiveData<>();

    /**
     * Each loader is created on first use and keeps its own service instance.
     */
    public FavourDetailLoader inquiryLoader;
    public RecommendLoader recommendLoader;
    /**
     * Holds the subscription of the most recent request of either kind. It is set to null once
     * that request delivers or when the ViewModel is cleared.
     */
    public Disposable disposable;

    /**
     * Counts subscriptions and is also the monitor guarding disposable. Its current value is the
     * id of the only request allowed to deliver.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * Set by each buildFavourDetailBody call that gets past its inquiry-id check; null before
     * that.
     */
    public HashMap<String, OptimalPromotion> promotionsByStore;

    public QuoteViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The callbacks take the same lock, so no result check can run between the dispose and the
        // reset to null.
        synchronized (requestCounter) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
        }
    }

    /**
     * 加载报价结果列表
     */
    public void loadQuotation(CECQuotationResultBean result,
                              List<CECQuotationBaseBean> finalData)  {
        // A null result does nothing. Otherwise its open-invoice flag selects A prices (true) or B
        // prices (false) for the detail request.
        if (result == null) {
            return;
        }
        if (inquiryLoader == null) {
            inquiryLoader = new FavourDetailLoader();
        }
        loadFavourDetail(result.getInquiryId(), result.isOpenInvoice(), finalData);
    }

    /**
     * 加载优惠明细数据
     *
     * @param finalData 询价结果列表所有数据
     */
    public void loadFavourDetail(String inquiryId, boolean aPrice,
                                 List<CECQuotationBaseBean> finalData) {
        if (inquiryLoader == null) {
            inquiryLoader = new FavourDetailLoader();
        }
        // The body is built, and promotionsByStore refreshed, before the request is handed to the
        // loader.
        inquiryLoader
                .enqueue(buildFavourDetailBody(inquiryId, aPrice, finalData),
                        new BaseHttpObserver<CouponFavour>() {
                            // Assigned in onSubscribe. The result callbacks compare it with the
                            // counter to drop responses superseded by a later request.
                            public int requestId = 0;
                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                synchronized (requestCounter){
                                    // Example: a detail request subscribes and gets id 1, then a
                                    // recommendation subscribes, gets id 2 and disposes the first;
                                    // a late detail result sees 1 ≠ 2 and is ignored.
                                    requestId = replaceDisposable(d);
                                }
                            }

                            @Override
                            public void handleError(BaseResponse<CouponFavour> t,
                                                    int errorCode, String message) {
                                // super.handleError runs only for the current request, so errors
                                // of superseded requests produce no error handling at all.
                                synchronized (requestCounter){
                                    if(requestId == requestCounter.get()){
                                        disposable = null;
                                        super.handleError(t, errorCode, message);
                                        detailLiveData.postValue(null);
                                    }
                                }
                            }

                            @Override
                            public void onData(BaseResponse<CouponFavour> t,
                                               CouponFavour data) {
                                // Unlike the error path, super.onData runs on every call, before
                                // the staleness check.
                                super.onData(t, data);
                                synchronized (requestCounter){
                                    if(requestId == requestCounter.get()){
                                        disposable = null;
                                        detailLiveData.postValue(data);
                                    }
                                }
                            }
                        });
    }

    /**
     * 加载推荐优惠的数据
     */
    public void loadRecommend(String inquiryId, boolean aPrice,
                              List<CECQuotationBaseBean> finalData) {
        if (recommendLoader == null) {
            recommendLoader = new RecommendLoader();
        }
        // Follows the same id and disposable protocol as loadFavourDetail. Because the counter and
        // disposable are shared, starting this request cancels an in-flight favour-detail request,
        // and the other way round.
        recommendLoader.enqueue(buildRecommendBody(inquiryId, aPrice, finalData),
                new BaseHttpObserver<CECRecommendPromotionBean>() {

                    public int requestId = 0;

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        synchronized (requestCounter){
                            requestId = replaceDisposable(d);
                        }
                    }

                    @Override
                    public void handleError(BaseResponse<CECRecommendPromotionBean> t, int errorCode,
                                            String message) {
                        synchronized (requestCounter){
                            if(requestId == requestCounter.get()){
                                disposable = null;
                                super.handleError(t, errorCode, message);
                                recommendLiveData.postValue(null);
                            }
                        }
                    }

                    @Override
                    public void onData(BaseResponse<CECRecommendPromotionBean> t,
                                       CECRecommendPromotionBean data) {
                        super.onData(t, data);
                        synchronized (requestCounter){
                            if(requestId == requestCounter.get()){
                                disposable = null;

                                recommendLiveData.postValue(data);
                            }
                        }
                    }
                });
    }

    /**
     * 生成优惠明细请求Body数据
     */
    public final JsonElement buildFavourDetailBody(String inquiryId, boolean aPrice,
                                           List<CECQuotationBaseBean> quotationList) {
        // A null or empty inquiry id returns null before promotionsByStore is touched, so the
        // previous grouping stays.
        if (TextUtils.isEmpty(inquiryId)) {
            return null;
        }
        CECFavourDetailPostBodyBean bodyBean = new CECFavourDetailPostBodyBean();
        bodyBean.setCartChannelEnum("COMMON_INQUIRY");
        bodyBean.setCartFromEnum("CASSANDROID");
        bodyBean.setInquiryId(inquiryId);
        // 设置产品信息
        List<CECFavourDetailPostBodyBean.ItemsBean> itemsBeanList = new ArrayList<>();
        List<CECFavourDetailPostBodyBean.OpenInvoiceConfigBean> configBeanList = new ArrayList<>();
        // Grouped before the item loop because findPromotion below reads this map for every item.
        promotionsByStore = groupPromotionsByStore(quotationList, aPrice);
        Set<String> existStore = new HashSet<>();
        for (CECQuotationBaseBean bean : quotationList) {
            // Only CECQuoteResultsBaseBean rows become items, in list order; other rows are
            // skipped.
            if (!(bean instanceof CECQuoteResultsBaseBean)) {
                continue;
            }
            CECQuoteResultsBaseBean results = (CECQuoteResultsBaseBean) bean;
            // 产品信息
            CECFavourDetailPostBodyBean.ItemsBean item = new CECFavourDetailPostBodyBean.ItemsBean();
            item.setAfterSalesPolicys(results.getAfterSalePolicys());
            // 对单一店铺设置一次
            if (!existStore.contains(results.getStoreId())) {
                // 构建发票信息
                CECFavourDetailPostBodyBean.OpenInvoiceConfigBean config =
                        new CECFavourDetailPostBodyBean.OpenInvoiceConfigBean();
                config.setOpenInvoiceType(results.getInvoiceSupport());
                config.setProductStoreId(results.getStoreId());
                config.setTaxRate(results.getTaxRate());
                config.setPriceType(aPrice ? "A" : "B");
                configBeanList.add(config);
                existStore.add(results.getStoreId());
            }
            String price = results.getPrice();
            String btPrice = results.getBtPrice();
            String atBoxFee = results.getAtBoxFee();
            String btBoxFee = results.getBtBoxFee();
            String sellerPrice = results.getSellerPrice();
            String sellerBtPrice = results.getSellerBtPrice();
            String invoiceSupport = results.getInvoiceSupport();
            double atPriceDouble, btPriceDouble, atBoxDouble, btBoxDouble;
            double sellerAtDouble, sellerBtDouble;
            // Each price or fee whose parsing throws is logged and counted as 0, so one bad field
            // does not abort the body.
            try {
                atPriceDouble = NumberUtils.parseDouble(price);
            } catch (Exception e) {
                Logger.error(e.getMessage());
                atPriceDouble = 0;
            }
            try {
                btPriceDouble = NumberUtils.parseDouble(btPrice);
            } catch (Exception e) {
                Logger.error(e.getMessage());
                btPriceDouble = 0;
            }
            try {
                atBoxDouble = NumberUtils.parseDouble(atBoxFee);
            } catch (Exception e) {
                Logger.error(e.getMessage());
                atBoxDouble = 0;
            }
            try {
                btBoxDouble = NumberUtils.parseDouble(btBoxFee);
            } catch (Exception e) {
                Logger.error(e.getMessage());
                btBoxDouble = 0;
            }
            try {
                sellerAtDouble = NumberUtils.parseDouble(sellerPrice);
            } catch (Exception e) {
                Logger.error(e.getMessage());
                sellerAtDouble = 0;
            }
            try {
                sellerBtDouble = NumberUtils.parseDouble(sellerBtPrice);
            } catch (Exception e) {
                Logger.error(e.getMessage());
                sellerBtDouble = 0;
            }
            // Invoice support "NO" selects the B price and anything else the A price, each net of
            // its box fee. Example: price 100, atBoxFee 5, btPrice 95, btBoxFee 4 gives buyerPrice
            // 91.0 for "NO" and 95.0 otherwise.
            double buyerPrice = "NO".equals(invoiceSupport) ? btPriceDouble - btBoxDouble :
                    atPriceDouble - atBoxDouble;
            double buyerAtPrice = atPriceDouble - atBoxDouble;
            double buyerBtPrice = btPriceDouble - btBoxDouble;
            // The seller A price subtracts the A box fee, and the seller B price below subtracts
            // the B box fee, the same fees as on the buyer side.
            double sellerAtPrice = sellerAtDouble - atBoxDouble;
            // String.valueOf on a double writes, for example, 95 as "95.0".
            item.setBuyerPrice(String.valueOf(buyerPrice));
            item.setBuyerAtPrice(String.valueOf(buyerAtPrice));
            item.setBuyerBtPrice(String.valueOf(buyerBtPrice));
            item.setPrice(String.valueOf("NO".equals(invoiceSupport) ?
                    sellerBtDouble - btBoxDouble :
                    sellerAtPrice));
            item.setAtPrice(String.valueOf(sellerAtPrice));
            item.setBtPrice(String.valueOf(sellerBtDouble - btBoxDouble));
            item.setQuantity(results.getQuantity());
            item.setProductId(results.getProductId());
            item.setProductName(results.getPartsName());
            // 取默认门店
            List<CECQuotationResultBean.StockInfo> facilityInfo = results.getStockInfo();
            int index = results.getDefaultStockIndex();
            // The default stock index is bounds-checked. A missing list, a negative or
            // out-of-range index, or a null entry leaves the facility unset.
            if (facilityInfo != null && index >= 0 &&
                    facilityInfo.size() > index &&
                    facilityInfo.get(index) != null) {
                item.setChoiceFaclityId(facilityInfo.get(index).getFacilityId());
                item.setChoiceFaclityName(facilityInfo.get(index).getFacilityName());
            }
            item.setIsCheckInventory(results.isQuickQuote());
            item.setTaxRate(results.getTaxRate());
            item.setQuotedId(results.getQuoteId());
            item.setQuotedUserId(results.getQuotedUserId());
            item.setQuotedUserName(results.getQuotedUserName());


            item.setPartItemType(results.isProductSet()
                    ? "SUITE_ORDER_ITEM" : "PRODUCT_ORDER_ITEM");
            // Null unless the store has an optimal promotion, in which case the item carries
            // exactly that one promotion.
            Promotion promotion = findPromotion(promotionsByStore, results);
            if (promotion != null) {
                item.setPromotions(Arrays.asList(promotion));
            }

            // Box fee adjustments are added only when the A box fee is positive. Both an A and a B
            // entry are then sent, each with the buyer side as the raw fee string prefixed by a
            // minus, e.g. "5" becomes "-5".
            if (atBoxDouble > 0) {
                List<CECFavourDetailPostBodyBean.ItemsBean.QuoteAdjustmentBean> feeBean =
                        new ArrayList<>();
                CECFavourDetailPostBodyBean.ItemsBean.QuoteAdjustmentBean fee = new CECFavourDetailPostBodyBean
                        .ItemsBean.QuoteAdjustmentBean();
                fee.setInvoiceType("A");
                fee.setSellerAdjustment(results.getAtBoxFee());
                fee.setBuyerAdjustment("-".concat(results.getAtBoxFee()));
                feeBean.add(fee);
                CECFavourDetailPostBodyBean.ItemsBean.QuoteAdjustmentBean fee2 = new CECFavourDetailPostBodyBean
                        .ItemsBean.QuoteAdjustmentBean();
                fee2.setInvoiceType("B");
                fee2.setSellerAdjustment(results.getBtBoxFee());
                fee2.setBuyerAdjustment("-".concat(results.getBtBoxFee()));
                feeBean.add(fee2);
                item.setQuoteAdjustments(feeBean);
            }
            item.setQuality(results.getPartsBrandQualityId());
            item.setQualityName(results.getPartsBrandQuality());

            itemsBeanList.add(item);
        }
        bodyBean.setOpenInvoiceConfig(configBeanList);
        bodyBean.setItems(itemsBeanList);
        return JsonConverter.toJsonElement(bodyBean);
    }

    public final Promotion findPromotion(HashMap<String, OptimalPromotion>
                                                 promotionsByStore,
                                         CECQuoteResultsBaseBean results) {
        // Returns null unless the item's store is in the map with an OptimalPromotion flagged
        // optimal and holding a non-empty list. In that case it returns a new Promotion marked
        // selected, built from the first entry.
        Promotion promotion = null;
        if (StringUtils3.isNotEmpty(promotionsByStore) &&
                promotionsByStore.containsKey(results.getStoreId())) {
            OptimalPromotion bean =
                    promotionsByStore.get(results.getStoreId());
            if (bean != null) {
                List<PromotionDetail> promotions =
                        bean.getOptimalPromotions();
                if (StringUtils3.isNotEmpty(promotions) && bean.isOptimal()) {
                    // A PromotionDetail is assigned to a Promotion variable, so it is a subtype.
                    // The copy keeps only the id, type and name, plus the selected flag.
                    promotion = promotions.get(0);
                    Promotion p = new Promotion();
                    p.setPromotionId(promotion.getPromotionId());
                    p.setPromotionType(promotion.getPromotionType());
                    p.setPromotionName(promotion.getPromotionName());
                    p.setSelected(true);
                    promotion = p;
                }
            }
        }
        return promotion;
    }

    /**
     * 创建推荐优惠信息数据Body
     */
    public final JsonElement buildRecommendBody(String inquiryId, boolean aPrice,
                                        List<CECQuotationBaseBean> finalData) {
        // Null when the inquiry id is empty or no user info is stored. A missing city id is sent
        // as an empty string.
        if (TextUtils.isEmpty(inquiryId) || UserSession.loadUserInfo() == null) {
            return null;
        }
        final String cityId = UserSession.loadUserInfo().getCityGeoId() != null ?
                UserSession.loadUserInfo().getCityGeoId() : "";
        CECRecommendPostBodyBean bodyBean = new CECRecommendPostBodyBean(inquiryId, cityId);
        List<CECRecommendPostBodyBean.ItemsBean> itemsBeanList = new ArrayList<>();
        for (CECQuotationBaseBean bean : finalData) {
            if (!(bean instanceof CECQuoteResultsBaseBean)) {
                continue;
            }
            CECQuoteResultsBaseBean results = (CECQuoteResultsBaseBean) bean;
            CECRecommendPostBodyBean.ItemsBean item = new CECRecommendPostBodyBean.ItemsBean();
            // aPrice picks the A price and false picks the B price, parsed to float for each
            // result row.
            item.setPrice(NumberUtils.parseFloat(aPrice ? results.getPrice() : results.getBtPrice()));
            item.setProductId(results.getProductId());
            item.setQuantity(results.getQuantity());
            item.setQuotationProductId(results.getQuoteId());
            item.setStoreId(results.getStoreId());
            itemsBeanList.add(item);
        }
        bodyBean.setRecommendItems(itemsBeanList);
        return JsonConverter.toJsonElement(bodyBean);
    }

    /**
     * 按店铺分类计算Promotion各种组合的比价（最优选择promotion）
     */
    public final HashMap<String, OptimalPromotion> groupPromotionsByStore(
            List<CECQuotationBaseBean> data, boolean aPrice) {
        // Builds one OptimalPromotion per store id from rows that have promotions and a price of
        // the chosen type, summing unit price times quantity for each store.
        HashMap<String, OptimalPromotion> checkedPromotions = new HashMap<>();
        for (CECQuotationBaseBean bean : data) {
            if (!(bean instanceof CECQuoteResultsBaseBean)) {
                continue;
            }
            CECQuoteResultsBaseBean results = (CECQuoteResultsBaseBean) bean;
            if (!StringUtils3.isNotEmpty(results.getPromotions())) {
                // 未参加活动
                continue;
            }
            // aPrice picks getPrice and false picks getBtPrice, as in buildRecommendBody.
            String btUnitPrice = aPrice ? results.getPrice()
                    : results.getBtPrice();
            if (!StringUtils3.isNotEmpty(btUnitPrice)) {
                // 价格未知
                continue;
            }
            String storeId = results.getStoreId();
            // BigDecimal keeps the sum exact: unit "12.50" with quantity 4 adds 50.00. A
            // non-numeric price string throws NumberFormatException, which this method does not
            // catch.
            BigDecimal unitPrice = new BigDecimal(btUnitPrice);
            BigDecimal totalPrice = unitPrice.multiply(new BigDecimal(results.getQuantity()));
            OptimalPromotion values = checkedPromotions.get(storeId);
            // The first row of a store supplies the promotion list. Later rows of that store only
            // add to the total, and the returned object replaces the stored one.
            if (values != null) {
                checkedPromotions.put(storeId, values.addTotalPrice(totalPrice));
            } else {
                checkedPromotions.put(storeId,
                        new OptimalPromotion(totalPrice, results.getPromotions()));
            }

        }
        return checkedPromotions;
    }

    /**
     * Both callers hold the requestCounter lock, so disposing the old subscription, storing the
     * new one and taking the next id happen as one step relative to the result callbacks.
     */
    public final int replaceDisposable(Disposable disposable){
        Disposable caches = this.disposable;
        if(caches != null && !caches.isDisposed()){
            caches.dispose();
        }
        this.disposable = disposable;
        // The incremented value becomes the caller's requestId, so every older id stops matching.
        int id = requestCounter.incrementAndGet();
        return id;
    }

    /**
     * 优惠明细加载数据
     */
    public static class FavourDetailLoader {

        public QuoteService service;

        /**
         * 发起网络请求
         *
         * @param fillData 填入的参数
         * @param observer 结果回调
         */
        public void enqueue(JsonElement fillData, BaseHttpObserver<CouponFavour> observer) {
            // The service is created on the first enqueue and reused afterwards.
            if (service == null) {
                service = ApiClient.Companion.getInstance()
                        .create(QuoteService.class);
            }
            // The detail response is turned into a combined favour-and-coupons response before the
            // observer sees it.
            service.postFavourDetail(fillData)
                    .flatMap(this::toFavourDetailResult)
                    .compose(new SchedulerTransformer<>())
                    .subscribe(observer);
        }

        private ObservableSource<BaseResponse<CouponFavour>> toFavourDetailResult(
                BaseResponse<CECFavourDetailResponseBean> response) throws Exception {
            BaseResponse<CouponFavour> result = new BaseResponse<>();
            result.setErrorCode(response.getErrorCode());
            result.setMessage(response.getMessage());
            result.setTeamCode(response.getTeamCode());

            // Only error code 0 triggers the coupon lookup. Any other code is passed on as a
            // response that keeps the original code, message and team code but has no data.
            if (response.getErrorCode() == 0) {
                return zipFavourWithCoupons(response.getData());
            }
            return Observable.just(result);
        }

        public final ObservableSource<BaseResponse<CouponFavour>> zipFavourWithCoupons(
                CECFavourDetailResponseBean favour) {
            // zip pairs the single favour value with the coupon response, so one combined response
            // is emitted.
            return Observable.zip(Observable.just(favour),
                    service.getCassCoupons(favour.getOptionId()),
                    new BiFunction<CECFavourDetailResponseBean, BaseResponse<CECCassCouponsResponseBean>,
                            BaseResponse<CouponFavour>>() {
                        @Override
                        public BaseResponse<CouponFavour> apply(CECFavourDetailResponseBean detail,
                                                            BaseResponse<CECCassCouponsResponseBean> couponsResponse) throws Exception {
                            final CouponFavour favour = new CouponFavour();
                            favour.setFavour(detail);
                            favour.setCoupons(couponsResponse.getData());
                            // The error code, message and team code come from the coupon response,
                            // so the error fields the observer gets are those of the coupon call,
                            // not of the favour-detail call.
                            return new BaseResponse<>(couponsResponse.getErrorCode(),
                                    couponsResponse.getMessage(), favour, couponsResponse.getTeamCode());
                        }
                    });
        }

    }

    /**
     * 推荐优惠加载数据
     */
    public static class RecommendLoader {

        public QuoteService service;

        /**
         * 发起网络请求
         *
         * @param fillData 填入的参数
         * @param observer 结果回调
         */
        public void enqueue(JsonElement fillData, BaseHttpObserver<CECRecommendPromotionBean> observer) {
            if (service == null) {
                service = ApiClient.Companion.getInstance()
                        .create(QuoteService.class);
            }
            // Unlike the detail loader, this loader passes the recommendation response to the
            // observer unchanged.
            service.postRecommend(fillData)
                    .compose(new SchedulerTransformer<>())
                    .subscribe(observer);
        }

    }

    public MutableLiveData<CouponFavour> getDetailLiveData() {
        return detailLiveData;
    }

    public MutableLiveData<CECRecommendPromotionBean> getRecommendLiveData() {
        return recommendLiveData;
    }

    /**
     * Returns the same map object that findPromotion used for the latest detail body.
     */
    public HashMap<String, OptimalPromotion> getPromotionsByStore() {
        return promotionsByStore;
    }
}
