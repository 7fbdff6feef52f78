/*
 * Holds the quotation screens' state in LiveData fields and fills them from network calls made
 * through a QuoteService repository, whose observers put each reply, or a null or placeholder on
 * error, into the matching field. The main shared state is a map of quote rows keyed by resolveId.
 * setQuotationMap fills it, removeQuotations prunes it, and getQuotationList and
 * filterInvoiceStores read it, so they only find rows once a map has been set. Other methods build
 * request JSON, hand an inquiry payload to the re-inquiry flow through a cache entry plus a
 * dispatched event, or rebuild a supplier quote into a result bean.
 */
package app.quotation.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.apptype.UserSession;
import app.base.viewmodel.BaseViewModel;
import app.feedback.model.AdFeedback;
import app.feedback.model.FeedbackResultParam;
import app.feedback.model.FeedbackSaveResult;
import app.feedback.model.InquiryBasicInfo;
import app.feedback.model.QuotationNeeds;
import app.image5.InquiryPayloadBuilder;
import app.inquiry.model.InquiryDetailModel;
import app.inquiry.model2.InquiryOverdueListener;
import app.inquiry.model2.InquiryStatus;
import app.inquiry.model2.InvoiceSelectionState;
import app.inquiry.model2.ReportOrderResult;
import app.inquiry.nav.QuotationHelper;
import app.inquiry5.InquiryServiceDelegate;
import app.net.callback.BaseHttpObserver;
import app.net.callback.LiveDataHttpObserver;
import app.network.response.BaseResponse;
import app.promotion.AppendResult;
import app.promotion.InquiryAppendable;
import app.promotion.QualityItem;
import app.promotion.QuotationResult;
import app.quotation.service.QuoteService;
import app.quotation5.QuotationRepository;
import app.resids.ResIds;
import app.storage.CacheFacade;
import inquiry6.InquiryRepository;

import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.base.util.ToastUtils;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CECWholeOrderQuotationRequestBean;
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean;
import com.velrovex.inquiry.quotation.bean.InvoiceResponse;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.velrovex.inquiry.tabs.fragment.bean.CECSupplierQuotationBean;

import inquiry.tracking.InquiryNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class QuotationViewModel extends BaseViewModel {

    /**
     * Both loadQuoteDetail and checkAppendable write here, so an observer sees whichever reply
     * arrives last.
     */
    public MutableLiveData<AppendResult> quotePreviewLiveData = new MutableLiveData<>();
    private final String DASH_PLACEHOLDER = "-";
    public MutableLiveData<List<QualityItem>> needsLiveData = new MutableLiveData<>();
    public MutableLiveData<InquiryAppendable> supplierQuotesLiveData = new MutableLiveData<>();
    public MutableLiveData<InquiryAppendable> supplierDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<AppendResult> quoteDetailLiveData = new MutableLiveData<>();
    private MutableLiveData<UserInfoEntity> userInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<Map<String, BombPicsBean.BombPicBean>> oeStatusMap = new MutableLiveData<>();
    public MutableLiveData<Map<String, BombPicsBean.BombPicBean>> oeStatusMapLiveData = new MutableLiveData<>();

    /**
     * Carries filterInvoiceStores outcomes, each tagged with the caller's requestId. Code 0 comes
     * with empty text, -2 with the store tip and -1 with an error message.
     */
    private MutableLiveData<BaseResponse<Object>> responseLiveData = new MutableLiveData<>();
    /**
     * Quote rows keyed by resolveId. The value stays null until setQuotationMap posts a map or
     * getQuotationLiveData seeds an empty one.
     */
    private MutableLiveData<Map<String, CECQuotationBaseBean>> quotationMapLiveData = new MutableLiveData<>();
    /**
     * Holds one InvoiceSelectionState object that is mutated in place. Its two version counters
     * rise on each toggle, so observers can tell which checkbox changed.
     */
    private MutableLiveData<InvoiceSelectionState> quotationCountLiveData = new MutableLiveData<>();

    private MutableLiveData<InquiryStatus> quoteCheckLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> unreadCountLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> whiteListLiveData = new MutableLiveData<>();
    /**
     * Whole-order distribution replies, each wrapped with the store and inquiry ids it was sent
     * for.
     */
    private MutableLiveData<QuotationResult> distributeLiveData = new MutableLiveData<>();
    private MutableLiveData<List<AdFeedback>> listLiveData = new MutableLiveData<>();
    /**
     * Outcome of submitOrder. It is true only when the server reports success, and
     * getWhiteListFlag exposes it.
     */
    private MutableLiveData<Boolean> distributeFlagLiveData = new MutableLiveData<>();

    private MutableLiveData<Boolean> invoiceEnabledLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> boughtFilterLiveData = new MutableLiveData<>();
    //发票能力
    private MutableLiveData<InvoiceResponse> invoiceLiveData = new MutableLiveData<>();
    //认证信息
    private MutableLiveData<CompanyCertificationInfoBean> certificationLiveData = new MutableLiveData<>();
    /**
     * Set once in the constructor. Most loaders go through it, but checkAppendable does not.
     */
    private QuoteService repository;

    /**
     * Holds the last non-empty list passed to removeQuotations.
     */
    private MutableLiveData<List<InquiryOverdueListener>> supplierQuoteListLiveData = new MutableLiveData<>();


    public QuotationViewModel(Application application) {
        super(application);
        repository = new QuotationRepository();//请求仓库
    }

    public MutableLiveData<InquiryStatus> getQuoteCheckResult() {
        return quoteCheckLiveData;
    }

    public MutableLiveData<List<InquiryOverdueListener>> getSupplierQuoteList() {
        return supplierQuoteListLiveData;
    }
    public LiveData<UserInfoEntity> getUserInfo() {
        return userInfoLiveData;
    }

    public MutableLiveData<QuotationResult> getOrderResult() {
        return distributeLiveData;
    }

    public LiveData<List<QualityItem>> getNeedsLiveData() {
        return needsLiveData;
    }

    /**
     * Saves the feedback and reports the outcome through distributeFlagLiveData. A white-list
     * submit shows its own toast. Any other submit shows the cause toast only when a cause list
     * was given; with a null list it succeeds without a toast.
     */
    public void submitOrder(FeedbackResultParam param, boolean isWhite) {
        repository.saveFeedbackResult(param, new BaseHttpObserver<FeedbackSaveResult>() {
            @Override
            public void handleError(BaseResponse baseResponse, int code, String msg) {
                // On the error path the flag drops to false after the base handling, so an
                // observer waiting on the submit always gets an answer.
                super.handleError(baseResponse, code, msg);
                distributeFlagLiveData.postValue(false);
            }

            @Override
            public void onData(BaseResponse<FeedbackSaveResult> response, FeedbackSaveResult feedbackSaveResult) {
                super.onData(response, feedbackSaveResult);
                if (feedbackSaveResult.isSuccess()) {
                    if (isWhite) {
                        ToastUtils.showShortToast(ResourceUtils.getStringById(ResIds.whiteListSubmitSuccess));
                    } else {
                        if (param.getCauseList() != null) {
                            ToastUtils.showShortToast(ResourceUtils.getStringById(ResIds.causeSubmitSuccess));
                        }
                    }
                    distributeFlagLiveData.postValue(true);
                } else {
                    distributeFlagLiveData.postValue(false);
                }
            }
        });
    }

    /**
     * postValue lets this be called off the main thread. Observers receive the value on a later
     * main-thread pass.
     */
    public void setInvoiceEnabled(boolean enabled) {
        invoiceEnabledLiveData.postValue(enabled);
    }

    public void loadQuoteDetail(String resolveId) {
        repository.loadAppendResult(resolveId, new LiveDataHttpObserver<>(quotePreviewLiveData));
    }

    /**
     * Asks whether the inquiry may be appended; the answer goes to quotePreviewLiveData.
     */
    public void checkAppendable(String inquiryId) {
        // Builds a new InquiryRepository on each call instead of using the repository field.
        new InquiryRepository().loadCategory(inquiryId, new LiveDataHttpObserver<>(quotePreviewLiveData));
    }

    public void loadQuoteDetailByCode(String code) {
        repository.loadPartsAppendResult(code, new LiveDataHttpObserver<>(quoteDetailLiveData));
    }

    public void loadNeeds(String inquiryId) {
        repository.loadQualityItems(inquiryId, new LiveDataHttpObserver<>(needsLiveData));
    }

    public LiveData<List<AdFeedback>> getListData() {
        return listLiveData;
    }
    public MutableLiveData<Boolean> getWhiteListFlag() {
        return distributeFlagLiveData;
    }

    public void loadSupplierDetail(String resolveId) {
        repository.loadInquiryAppendable(resolveId, new LiveDataHttpObserver<>(supplierDetailLiveData));
    }

    public MutableLiveData<InquiryAppendable> getSupplierDetailLiveData() {
        return supplierDetailLiveData;
    }

    public LiveData<BaseResponse<Object>> getResponseData() {
        return responseLiveData;
    }

    public void loadCertification() {
        // Uses setValue, so these callbacks must run on the main thread. An error sets null, so
        // observers see the certification as absent rather than keeping an old value.
        repository.loadCompanyCertificationInfo(new BaseHttpObserver<CompanyCertificationInfoBean>() {
            @Override
            public void handleError(BaseResponse<CompanyCertificationInfoBean> baseResponse, int code, String msg) {
                super.handleError(baseResponse, code, msg);
                certificationLiveData.setValue(null);
            }

            @Override
            public void onData(BaseResponse<CompanyCertificationInfoBean> response, CompanyCertificationInfoBean companyCertificationInfoBean) {
                super.onData(response, companyCertificationInfoBean);
                certificationLiveData.setValue(companyCertificationInfoBean);
            }
        });
    }

    public MutableLiveData<CompanyCertificationInfoBean> getCertificationData() {
        return certificationLiveData;
    }

    /** The part list's bought filter: 1 once the bought box is checked. */
    public MutableLiveData<Integer> getBoughtFilter() {
        return boughtFilterLiveData;
    }

    public MutableLiveData<Integer> getUnreadCount() {
        return unreadCountLiveData;
    }

    /**
     * Resets the list state that getUnreadCount() carries (2: empty search result, 1: empty list
     * without search) to 0, so the next empty list is drawn in the plain style.
     */
    public void initListState() {
        unreadCountLiveData.setValue(0);
    }

    public void loadQuotationList() {
        // Only a non-empty reply is posted. A null or empty list and any error all leave the
        // previous list in place.
        repository.loadAdFeedbacks(new BaseHttpObserver<List<AdFeedback>>() {

            @Override
            public void onData(BaseResponse<List<AdFeedback>> response, List<AdFeedback> feedbackBeans) {
                super.onData(response, feedbackBeans);
                if (feedbackBeans != null && feedbackBeans.size() > 0) {
                    listLiveData.postValue(feedbackBeans);
                }
            }

            @Override
            public void handleError(BaseResponse<List<AdFeedback>> baseResponse, int code, String msg) {
                super.handleError(baseResponse, code, msg);

            }
        });
    }

    public LiveData<AppendResult> getQuoteDetailLiveData() {
        return quoteDetailLiveData;
    }

    public LiveData<AppendResult> getQuotePreviewLiveData() {
        return quotePreviewLiveData;
    }


    public void loadInvoice() {
        // Follows the same pattern as loadCertification: the reply, or null on error, is set on
        // the main thread.
        repository.loadInvoice(new BaseHttpObserver<InvoiceResponse>() {
            @Override
            public void handleError(BaseResponse<InvoiceResponse> baseResponse, int code, String msg) {
                super.handleError(baseResponse, code, msg);
                invoiceLiveData.setValue(null);
            }

            @Override
            public void onData(BaseResponse<InvoiceResponse> response, InvoiceResponse invoiceResponse) {
                super.onData(response, invoiceResponse);
                invoiceLiveData.setValue(invoiceResponse);
            }
        });
    }

    public MutableLiveData<InvoiceResponse> getInvoiceData() {
        return invoiceLiveData;
    }
    public void loadWhiteList() {
        // Asks for the flag named INQUIRY_ORDER_WHITE_LIST and writes the reply straight into
        // whiteListLiveData.
        repository.loadInquiryFlag("INQUIRY_ORDER_WHITE_LIST", new LiveDataHttpObserver<>(whiteListLiveData));
    }

    public LiveData<Map<String, BombPicsBean.BombPicBean>> getOeStatusMapLiveData() {
        return oeStatusMapLiveData;
    }

    public MutableLiveData<Boolean> getInvoiceEnabled() {
        return invoiceEnabledLiveData;
    }

    public void loadQuoteStatus(String requestId) {
        // Writes into supplierQuotesLiveData, which is a different field from the one
        // loadSupplierDetail fills.
        repository.refreshInquiryAppendable(requestId, new LiveDataHttpObserver<>(supplierQuotesLiveData));
    }

    public LiveData<InquiryAppendable> getSupplierQuotesLiveData() {
        return supplierQuotesLiveData;
    }

    /**
     * Gives the string form of Uri.EMPTY for null info and otherwise returns the VIN unchanged.
     */
    public String getInquiryUri(InquiryBasicInfo info) {
        if (info == null) {
            return Uri.EMPTY.toString();
        }
        return info.getVin();
    }

    /**
     * Keeps only CECQuoteResultsBaseBean rows, keyed by resolveId, and the list must not be null.
     * If two rows share a resolveId, the later one replaces the earlier. Because the map is
     * posted, a getQuotationList call right afterwards may still read the old map.
     */
    public void setQuotationMap(final List<? extends CECQuotationBaseBean> list) {
        Map<String, CECQuotationBaseBean> map = new HashMap<>();
        for (CECQuotationBaseBean bean : list) {
            if (bean instanceof CECQuoteResultsBaseBean) {
                map.put(((CECQuoteResultsBaseBean) bean).getResolveId(), bean);
            }
        }
        quotationMapLiveData.postValue(map);
    }

    /**
     * Copies the map values into a new list in map iteration order, which need not match the order
     * passed to setQuotationMap. With no map yet it returns the immutable empty list.
     */
    public List<CECQuotationBaseBean> getQuotationList() {
        Map<String, CECQuotationBaseBean> quotationBeanMap = quotationMapLiveData.getValue();
        if (quotationBeanMap == null) {
            return Collections.emptyList();
        }
        List<CECQuotationBaseBean> quotationList = new ArrayList<>();
        for (Map.Entry<String, CECQuotationBaseBean> entry : quotationBeanMap.entrySet()) {
            quotationList.add(entry.getValue());
        }
        return quotationList;
    }

    public LiveData<Map<String, CECQuotationBaseBean>> getQuotationLiveData() {
        // The empty map is set at once, so a map still pending from setQuotationMap replaces it
        // when dispatched.
        if (quotationMapLiveData.getValue() == null) {
            quotationMapLiveData.setValue(new ConcurrentHashMap<>());
        }
        return quotationMapLiveData;
    }

    public MutableLiveData<InvoiceSelectionState> getQuotationCountData() {
        return quotationCountLiveData;
    }

    /**
     * Takes the current state object, or a new one if none exists, and raises openInvoiceVersion
     * by one (for example 0 to 1). It stores the checkbox value and posts the same object so
     * observers run again.
     */
    public void incrementOrderCount(boolean checked) {
        InvoiceSelectionState count = quotationCountLiveData.getValue();
        if (count == null) {
            count = new InvoiceSelectionState();
        }
        count.setOpenInvoiceVersion(count.getOpenInvoiceVersion() + 1);
        count.setOpenInvoice(checked);
        quotationCountLiveData.postValue(count);
    }

    /**
     * Works like incrementOrderCount but for the purchased flag and its own version counter.
     */
    public void incrementOtherCount(boolean checked) {
        InvoiceSelectionState count = quotationCountLiveData.getValue();
        if (count == null) {
            count = new InvoiceSelectionState();
        }
        count.setPurchasedVersion(count.getPurchasedVersion() + 1);
        count.setPurchased(checked);
        quotationCountLiveData.postValue(count);
    }

    /**
     * 删除列表中报价单对应的报价
     * resource list
     */
    public void removeQuotations(List<InquiryOverdueListener> resource) {
        // Returns early when StringUtils3 reports the list empty. Otherwise the list is posted
        // before the map is checked, so observers get it even when no quotation map exists.
        if (StringUtils3.isEmpty(resource)) {
            return;
        }
        supplierQuoteListLiveData.postValue(resource);
        Map<String, CECQuotationBaseBean> quotationBeanMap = quotationMapLiveData.getValue();
        if (quotationBeanMap == null) {
            return;
        }
        //遍历副本，从原集合中删除
        Map<String, CECQuotationBaseBean> map = new ConcurrentHashMap<>(quotationBeanMap);
        // Example: a request with quoteId q1 against rows {r1: quoteId q1, r2: quoteId q2} removes
        // key r1 and keeps r2. Every row is checked, so all rows sharing that quoteId are removed
        // from the live map itself.
        for (InquiryOverdueListener request : resource) {
            if (request == null) {
                continue;
            }
            String quoteId = request.getQuoteId();
            // A request without a quoteId cannot match any row, so it is skipped.
            if (TextUtils.isEmpty(quoteId)) {
                continue;
            }
            //遍历全部
            for (Map.Entry<String, CECQuotationBaseBean> entry : map.entrySet()) {
                CECQuotationBaseBean base = entry.getValue();
                if (base instanceof CECQuoteResultsBaseBean) {
                    CECQuoteResultsBaseBean baseBean = (CECQuoteResultsBaseBean) base;
                    String quoteId1 = baseBean.getQuoteId();
                    String resolveId = baseBean.getResolveId();
                    if (quoteId.equals(quoteId1)) {
                        //列表中有该报价，进行删除
                        quotationBeanMap.remove(resolveId);
                    }
                }
            }
        }
        //通知更新
        quotationMapLiveData.postValue(quotationBeanMap);
    }

    /**
     * 重新请求整单派发
     */
    public void distributeWholeOrder(String inquiryId, String qoteIds, final String storeId) {
        // updateUser stays empty when no user is in the session. The request is sent with the type
        // GARAGE_WHOLE_DISTRIBUTE.
        UserInfoEntity userInfoEntity = UserSession.loadUserInfo();
        String updateUser = "";
        if (userInfoEntity != null) {
            updateUser = userInfoEntity.getUserName();
        }
        CECWholeOrderQuotationRequestBean requestBean = new CECWholeOrderQuotationRequestBean(inquiryId, qoteIds, "GARAGE_WHOLE_DISTRIBUTE", updateUser);
        repository.submitWholeOrderQuotation(requestBean, new BaseHttpObserver<ReportOrderResult>() {
            @Override
            public void handleError(BaseResponse<ReportOrderResult> baseResponse, int code, String msg) {
                super.handleError(baseResponse, code, msg);
                // Failure and success both wrap the raw response with storeId and inquiryId, so
                // the observer reads the outcome from the response and knows which store it
                // belongs to. setValue requires these callbacks to run on the main thread.
                QuotationResult result = new QuotationResult(storeId, inquiryId, baseResponse);
                distributeLiveData.setValue(result);
            }

            @Override
            public void onData(BaseResponse<ReportOrderResult> response, ReportOrderResult reportOrderResult) {
                super.onData(response, reportOrderResult);
                QuotationResult result = new QuotationResult(storeId, inquiryId, response);
                distributeLiveData.setValue(result);
            }
        });
    }


    public void saveQuotationResult(InquiryBasicInfo bean) {
        if (bean == null) {
            return;
        }
        // Builds inquiry params from the bean and opens the inquiry flow with the source tag
        // quotationResult. Nothing is stored by this method.
        InquiryNavigator.openInquiryFrom(InquiryPayloadBuilder.INSTANCE.buildInquiryParams(bean), "quotationResult");
    }

    /**
     * 根据勾选项过滤掉不满足发票能力的局部单
     *
     * @param openInvoice 勾选状态 true取消勾选后为not 排除yes的店 ; false勾选后为yes 排除no的店
     */
    @SuppressLint("CheckResult")
    public void filterInvoiceStores(final int requestId, final Boolean openInvoice) {
        // A null choice posts nothing, so an observer keyed on requestId gets no reply.
        if (openInvoice == null) {
            return;
        }
        // The chain has no scheduler, so it runs synchronously on the calling thread over a
        // snapshot from getQuotationList. A row passes when its view type qualifies, it is a
        // quote-result bean and its invoice support matches. Store names are de-duplicated and
        // joined with 、. Example: with openInvoice true and stores A (NO), B (NO) and C (YES), the
        // result is A、B 不支持开票业务，请切换商家~ in map order, posted with code -2.
        Observable.fromIterable(getQuotationList())
                .filter(source -> isQuoteItem((source)))
                .ofType(CECQuoteResultsBaseBean.class)
                .filter(source -> matchesInvoiceSupport(openInvoice, source))
                .map(source -> getStoreNameOrEmpty(source))
                .distinct()
                .collect(StringBuilder::new, (builder, str) -> appendStoreName(builder, str))
                .map(builder -> appendInvoiceTip(openInvoice, builder))
                .subscribe(new SingleObserver<StringBuilder>() {
                    @Override
                    public void onError(Throwable e) {
                        BaseResponse<Object> response = new BaseResponse<>(-1, e.getMessage(), null, requestId);
                        responseLiveData.postValue(response);
                    }

                    @Override
                    public void onSuccess(StringBuilder result) {
                        // Code 0 with empty text means no store conflicts with the chosen invoice
                        // option.
                        if (result.length() <= 0) {
                            responseLiveData.postValue(new BaseResponse<>(0, "", null, requestId));
                        } else {
                            responseLiveData.postValue(new BaseResponse<>(-2, result.toString(), null, requestId));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * true keeps stores marked NO and false keeps stores marked YES. A null invoiceSupport matches
     * neither.
     */
    private static boolean matchesInvoiceSupport(Boolean source, CECQuoteResultsBaseBean s) throws Exception {
        return TextUtils.equals(source ? "NO" : "YES", s.getInvoiceSupport());
    }

    private static boolean isQuoteItem(CECQuotationBaseBean base) throws Exception {
        // Only rows with view type 4098 or 65538 are considered by the filter.
        return base.getItemViewType() == 4098
                || base.getItemViewType() == 65538;
    }

    /**
     * Turns a blank store name into an empty string, which appendStoreName then skips.
     */
    private static String getStoreNameOrEmpty(CECQuoteResultsBaseBean source) throws Exception {
        if (StringUtils3.isNotEmpty(source.getStoreName())) {
            return source.getStoreName();
        }
        return "";
    }

    /**
     * Each name is followed by 、, which leaves one trailing separator for appendInvoiceTip to
     * delete.
     */
    private static void appendStoreName(StringBuilder builder, String str) throws Exception {
        if (StringUtils3.isNotEmpty(str)) {
            builder.append(str).append("、");
        }
    }

    private static StringBuilder appendInvoiceTip(Boolean source, StringBuilder builder) throws Exception {
        // Only a non-empty builder gets a tip. The last 、 is deleted, then the not-supported text
        // is appended for true and the invoice-only text for false.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            if (source) {
                builder.append(" 不支持开票业务，请切换商家~");
            } else {
                builder.append(" 仅支持开票业务，请切换商家~");
            }
        }
        return builder;
    }

    /**
     * 报价单是否处于失效、退回或关闭状态
     */
    public boolean isTerminalState(String source) {
        // A null status matches none of the three values, so the result is false.
        return "ABATE".equals(source) || "RETURNED".equals(source) || "IS_CLOSED".equals(source);
    }

    /**
     * 查看该商家是否有 需要重新请求的商品
     */
    public boolean hasReDecodeItem(InquiryStatus result) {
        if (result == null) {
            return false;
        }
        // A terminal status returns true before any group is read.
        if (isTerminalState(result.getStatus()))
            return true;
        int code = result.getCode();
        boolean hasReDecode = false;
        // Groups are scanned only when the code is 4097 or 4096, the requestCode that
        // checkQuoteStatus stamped. Any item typed RE_DECODE makes the result true. The break
        // leaves only the item loop, but the flag stays set.
        if (code == 4097 || code == 4096) {
            List<InquiryStatus.Group> items = result.getGroups();
            if (StringUtils3.isNotEmpty(items)) {
                for (InquiryStatus.Group item : items) {
                    if (item == null) {
                        continue;
                    }
                    final List<InquiryStatus.Group.Item> details = item.getItems();
                    if (StringUtils3.isNotEmpty(details)) {
                        for (InquiryStatus.Group.Item detail : details) {
                            if (detail == null) {
                                continue;
                            }
                            if ("RE_DECODE".equals(detail.getType())) {//需要重新请求
                                hasReDecode = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return hasReDecode;
    }

    /**
     * 查询询价单的报价状态
     */
    public void checkQuoteStatus(String inquiryId, List<String> needsItemIds, final int requestCode) {
        // Builds a one-element array, for example
        // [{"inquiryId":"i1","userNeedsItemIds":["a","b"]}].
        JsonArray params = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("inquiryId", inquiryId);
        if (StringUtils3.isNotEmpty(needsItemIds)) {
            JsonArray ids = new JsonArray();
            for (int i = 0; i < needsItemIds.size(); i++) {
                ids.add(needsItemIds.get(i));
            }
            item.add("userNeedsItemIds", ids);
        } else {
            // With no ids, the field is sent as the string "[]" rather than as a JSON array.
            item.addProperty("userNeedsItemIds", "[]");
        }
        params.add(item);
        repository.loadInquiryStatuses(params, new BaseHttpObserver<List<InquiryStatus>>() {
            @Override
            public void handleError(BaseResponse<List<InquiryStatus>> baseResponse, int code, String msg) {
                super.handleError(baseResponse, code, msg);
                // An error still posts a status that carries only requestCode, so the observer
                // always hears back and can tell which request it was.
                InquiryStatus status = new InquiryStatus();
                status.setCode(requestCode);
                quoteCheckLiveData.postValue(status);
            }

            @Override
            public void onData(BaseResponse<List<InquiryStatus>> response, List<InquiryStatus> statusList) {
                super.onData(response, statusList);
                // Only the first status is used. Its code is replaced by requestCode, overwriting
                // whatever the server sent.
                if (StringUtils3.isNotEmpty(statusList) && statusList.get(0) != null) {
                    InquiryStatus status = statusList.get(0);
                    status.setCode(requestCode);
                    quoteCheckLiveData.postValue(status);
                } else {
                    InquiryStatus status = new InquiryStatus();
                    status.setCode(requestCode);
                    quoteCheckLiveData.postValue(status);
                }
            }
        });
    }

    /**
     * 重新请求查询价格
     */
    public void sendInquiryRequest(CECQuotationResultBean bean) {
        if (bean == null) {
            return;
        }
        InquiryDetailModel model = new InquiryDetailModel();
        model.setInquiryDetails(bean);
        // Serializing and stripping run on an io thread. On the main thread the JSON is cached
        // under CS_INQUIRY_REINQUIRY before event 1026 is dispatched, so the cached payload is
        // already in place when the event goes out. An empty string from a failed strip skips both
        // steps, and errors are dropped.
        Observable.just(model)
                .map(source -> stripQuoteFields(source))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String str) {
                        if (StringUtils3.isNotEmpty(str)) {
                            CacheFacade.INSTANCE.storePreData("CS_INQUIRY_REINQUIRY", str);
                            InquiryServiceDelegate.getInstance().dispatch(1026, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 重新查询
     */
    public void sendReinquiryRequest(QuotationNeeds model) {
        if (model == null) {
            return;
        }
        // Does the same hand-off as sendInquiryRequest, but the payload comes from
        // InquiryPayloadBuilder and no fields are stripped.
        Observable.just(model)
                .map(source -> serializeQuotation(source))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String str) {
                        if (StringUtils3.isNotEmpty(str)) {
                            CacheFacade.INSTANCE.storePreData("CS_INQUIRY_REINQUIRY", str);
                            InquiryServiceDelegate.getInstance().dispatch(1026,
                                    null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static String serializeQuotation(QuotationNeeds source) throws Exception {
        return InquiryPayloadBuilder.INSTANCE
                .buildInquiryDetailsJson(source, null, true);
    }

    /**
     * 移除报价结果与缺货数据后转为 JSON 字符串
     */
    private static String stripQuoteFields(InquiryDetailModel source) throws Exception {
        // Walks inquiryDetails.needs[i].oeResults[j] and removes quoteResults and outOfStocks from
        // each OE result, keeping every other field. Missing levels are skipped. An element of the
        // wrong JSON kind throws, and the catch turns that into an empty string, which callers
        // treat as nothing to send.
        try {
            JsonElement json = new Gson().toJsonTree(source);
            if (json.isJsonObject()) {
                JsonObject inquiryDetails = json.getAsJsonObject().getAsJsonObject("inquiryDetails");
                if (inquiryDetails != null) {
                    JsonArray needs = inquiryDetails.getAsJsonArray("needs");
                    if (needs != null) {
                        for (int i = 0; i < needs.size(); i++) {
                            JsonObject params = needs.get(i).getAsJsonObject();
                            if (params != null) {
                                JsonArray oeResults = params.getAsJsonArray("oeResults");
                                if (oeResults != null) {
                                    for (int j = 0; j < oeResults.size(); j++) {
                                        oeResults.get(j).getAsJsonObject().remove("quoteResults");
                                        oeResults.get(j).getAsJsonObject().remove("outOfStocks");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return json.toString();
        } catch (Exception ignore) {
        }
        return "";
    }

    /**
     * Rebuilds a supplier quote as a result bean. Needs are joined to their OE results by need id,
     * and each OE result gets the store quotes grouped under its oeId. A null bean gives an empty
     * result. A missing needs map, OE map, quote store list or first-store needs list returns the
     * result with only the copied header fields and an empty needs list.
     */
    public CECQuotationResultBean convertToResult(CECSupplierQuotationBean bean, boolean isChecked) {
        CECQuotationResultBean result = new CECQuotationResultBean();
        if (bean == null) {
            return result;
        }
        result.copyFromStoreQuoteResult(bean);
        List<CECQuotationResultBean.Needs> needsList = new ArrayList<>();
        result.setNeeds(needsList);
        Map<String, CECSupplierQuotationBean.Need> needsMap = QuotationHelper.INSTANCE.associateNeedsById(bean.getNeeds()); //需求
        if (needsMap == null) {
            return result;
        }
        Map<String, List<CECSupplierQuotationBean.OeResult>> oeResultMap =
                QuotationHelper.INSTANCE.groupOeResultsByNeedId(bean.getOeResults());
        if (oeResultMap == null) {
            return result;
        }
        List<CECSupplierQuotationBean.QuoteStore> quoteStoreList = bean.getQuoteStores();
        if (quoteStoreList == null || quoteStoreList.isEmpty()) {
            return result;
        }
        List<CECSupplierQuotationBean.Need> needs = quoteStoreList.get(0).getNeeds();
        if (needs == null || needs.isEmpty()) {
            return result;
        }
        Map<String, List<CECQuoteResultsBaseBean>> storeQuoteMap = QuotationHelper.INSTANCE.groupByResolveId(bean.getFlatMap());

        for (Map.Entry<String, List<CECSupplierQuotationBean.OeResult>> entry : oeResultMap.entrySet()) {
            String key = entry.getKey();
            List<CECSupplierQuotationBean.OeResult> value = entry.getValue();
            CECSupplierQuotationBean.Need lists = needsMap.get(key);
            // OE groups whose need id has no matching need are dropped.
            if (lists == null) {
                continue;
            }
            CECQuotationResultBean.Needs needsBean = new CECQuotationResultBean.Needs();
            needsBean.copyFromNeed(lists);
            needsList.add(needsBean);
            // A need whose OE list is null is kept, but its oeResults is never set.
            if (value == null) {
                continue;
            }
            List<CECQuotationResultBean.OeResults> resultsList = new ArrayList<>();
            needsBean.setOeResults(resultsList);
            for (CECSupplierQuotationBean.OeResult oeResult : value) {
                if (oeResult == null) {
                    continue;
                }
                CECQuotationResultBean.OeResults oesBean = new CECQuotationResultBean.OeResults();
                oesBean.copyFromOeResult(oeResult);
                resultsList.add(oesBean);
                List<CECQuoteResultsBaseBean> baseBeans = storeQuoteMap.get(oesBean.getOeId());
                List<CECQuotationResultBean.QuoteResults> quoteResults = new ArrayList<>();
                oesBean.setQuoteResults(quoteResults);
                // An OE result with no store quotes keeps an empty quoteResults list.
                if (baseBeans == null) {
                    continue;
                }
                for (CECQuoteResultsBaseBean baseBean : baseBeans) {
                    // Every grouped entry is cast to StoreQuoteResult, so the flat map must hold
                    // only that type. With isChecked, only selected quotes are copied; for
                    // example, two quotes with one selected yield one entry.
                    CECSupplierQuotationBean.StoreQuoteResult quoteResult = (CECSupplierQuotationBean.StoreQuoteResult) baseBean;
                    if (isChecked) {
                        if (!quoteResult.isSelected()) {
                            continue;
                        }
                    }
                    CECQuotationResultBean.QuoteResults quoteResultsBean = new CECQuotationResultBean.QuoteResults();
                    quoteResultsBean.copyFromStoreQuoteResult(quoteResult);
                    quoteResults.add(quoteResultsBean);
                }
            }
        }
        return result;
    }
}
