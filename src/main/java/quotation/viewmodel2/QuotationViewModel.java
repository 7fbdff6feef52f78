/*
 * Holds the quotation screen's data as LiveData and drives its refresh pipeline. loadQuotation
 * fetches the quotation, stores it and installs an invoice filter, and setTypeListener adds or
 * replaces filters by type key. Both end in refreshQuotation, which raises the quotation's version
 * and runs each need through every registered filter on an io thread before publishing to
 * needsResult. Side requests fill their own LiveData. User info is published only once both its
 * invoice request and its certification request have finished.
 */
package quotation.viewmodel2;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velrovex.base.util.CollectionUtils;
import com.velrovex.base.util.StringUtils3;
import com.google.gson.JsonObject;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CompanyCertificationInfoBean;
import com.velrovex.inquiry.quotation.bean.InvoiceResponse;
import com.velrovex.inquiry.quotation.bean.UserInfoResultTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.viewmodel.BaseViewModel;
import inquiry.bean.SupplierGroups;
import app.net.callback.BaseHttpObserver;
import app.net.callback.LiveDataHttpObserver;
import app.inquiry.filter.InvoiceFilter;
import app.inquiry.filter.QuoteFilter;
import app.inquiry.filter.SortFilter;
import app.util.holder.ValueHolder;
import app.log.Logger;
import app.inquiry.nav.QuotationRequestBuilder;
import params.RequestParams;
import app.promotion.AppendResult;
import app.promotion.QualityItem;
import app.quotation5.QuotationRepository;
import app.network.response.BaseResponse;
import app.quotation.service.QuoteService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class QuotationViewModel extends BaseViewModel {

    private MutableLiveData<CECQuotationResultBean> needsResult = new MutableLiveData<>();//点击筛选条件后或者进入询报价的最终结果
    private MutableLiveData<CECQuotationResultBean> quotation = new MutableLiveData<>();
    private Disposable disposable;
    private String currentType;
    /**
     * Filters keyed by type strings such as TYPE_NEED_INVOICE and TYPE_SORT. As a HashMap, it
     * gives loadQuotationNeeds no fixed chaining order, and putting an existing key replaces that
     * filter.
     */
    private Map<String, QuoteFilter<?>> typeListeners = new HashMap<>();
    private MutableLiveData<UserInfoResultTag> userInfo = new MutableLiveData<>();
    /**
     * 筛选结果
     */
    private MutableLiveData<SupplierGroups> filterState = new MutableLiveData<>();
    private QuoteService repository = new QuotationRepository();

    public QuotationViewModel(Application application) {
        super(application);
    }

    /**
     * Both loadUserInfo callbacks set their flag and then call this, on success and on error
     * alike, so only the one that finishes second gets past the first check. The tag is posted
     * only when both payloads arrived; a failed invoice request with a successful certification
     * request posts null.
     */
    private void postUserInfoIfComplete(UserInfoResultTag tag) {
        if (!tag.isInvoiceTag() || !tag.isCertificationTag()) {//都加载完成
            return;
        }
        if (tag.getInvoiceResponse() != null && tag.getCompanyCertificationInfoBean() != null) {
            userInfo.postValue(tag);
        } else {
            userInfo.postValue(null);
        }
    }

    /**
     * 加载筛选条件或者询报价结果
     */
    private void loadQuotationNeeds() {
        long version = getQuotation().getValue().getVersion();
        Observable<CECQuotationResultBean.Needs> apiCall = Observable.just(getQuotation().getValue())
                .map(this::currentQuotation)
                .flatMap(QuotationViewModel::toNeedsFlow)
                .map(item -> {
                    item.setVersion(version);
                    return item;
                });

        //这里需要遍历添加筛选条件
        if (StringUtils3.isNotEmptyMap(typeListeners)) {
            for (QuoteFilter<?> filter : typeListeners.values()) {
                if (filter == null) {
                    continue;
                }
                // Each filter wraps the stream built so far, so a need reaches a later filter only
                // if the earlier ones emit it. Each lambda captures its own loop value.
                apiCall = apiCall.flatMap(item -> {
                    return filter.filterNeedsByVersion(item);
                });
            }
        }

        // Upstream work runs on Schedulers.io and results arrive on the main thread, where
        // setValue is allowed. The Disposable is kept so that refreshQuotation can cancel a load
        // still in progress.
        apiCall.toList().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<List<CECQuotationResultBean.Needs>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onSuccess(List<CECQuotationResultBean.Needs> needs) {
                // Re-read at completion, so the filtered needs overwrite the needs of the bean
                // current at that moment, and that same object is published.
                CECQuotationResultBean bean = getQuotation().getValue();
                if (bean == null) {
                    return;
                }
                bean.setNeeds(needs);
                needsResult.setValue(bean);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Builds company-info parameters from the given bean and routes the supplier-group response
     * into filterState.
     */
    public void saveQuotation(CECQuotationResultBean bean) {
        JsonObject buildCompanyInfoParams = QuotationRequestBuilder.buildCompanyInfoParams(bean);
        repository.loadSupplierGroups(buildCompanyInfoParams, new LiveDataHttpObserver<>(filterState));
    }

    private CECQuotationResultBean currentQuotation(CECQuotationResultBean bean) throws Exception {
        return getQuotation().getValue();
    }

    public LiveData<CECQuotationResultBean> getQuotation() {
        if (quotation == null) {
            quotation = new MutableLiveData<>();
        }
        return quotation;
    }

    public LiveData<CECQuotationResultBean> getNeedsResult() {
        if (needsResult == null) {
            needsResult = new MutableLiveData<>();
        }
        return needsResult;
    }

    public MutableLiveData<AppendResult> getDetailResult() {
        if (detailResult == null) {
            detailResult = new MutableLiveData<>();
        }
        return detailResult;
    }

    public MutableLiveData<AppendResult> getFilterResult() {
        if (filterResult == null) {
            filterResult = new MutableLiveData<>();
        }
        return filterResult;
    }

    /**
     * Emits the bean's needs one at a time, so each filter works per need.
     */
    private static ObservableSource<CECQuotationResultBean.Needs> toNeedsFlow(CECQuotationResultBean bean) throws Exception {
        return Observable.fromIterable(bean.getNeeds());
    }

    /**
     * One tag object is shared by both requests. Each callback records its own payload and
     * completion flag on it before checking for completion.
     */
    public void loadUserInfo() {
        UserInfoResultTag tag = new UserInfoResultTag();
        repository.loadInvoice(new BaseHttpObserver<InvoiceResponse>() {
            @Override
            public void handleError(BaseResponse<InvoiceResponse> baseResponse, int status, String message) {
                super.handleError(baseResponse, status, message);
                tag.setInvoiceTag(true);
                postUserInfoIfComplete(tag);
            }

            @Override
            public void onData(BaseResponse<InvoiceResponse> baseResponse, InvoiceResponse invoiceResponse) {
                super.onData(baseResponse, invoiceResponse);
                tag.setInvoiceTag(true);
                tag.setInvoiceResponse(invoiceResponse);
                postUserInfoIfComplete(tag);
            }
        });
        repository.loadCompanyCertificationInfo(new BaseHttpObserver<CompanyCertificationInfoBean>() {
            @Override
            public void handleError(BaseResponse<CompanyCertificationInfoBean> baseResponse, int status, String message) {
                super.handleError(baseResponse, status, message);
                tag.setCertificationTag(true);
                postUserInfoIfComplete(tag);
            }

            @Override
            public void onData(BaseResponse<CompanyCertificationInfoBean> baseResponse, CompanyCertificationInfoBean companyCertificationInfoBean) {
                super.onData(baseResponse, companyCertificationInfoBean);
                tag.setCertificationTag(true);
                tag.setCompanyCertificationInfoBean(companyCertificationInfoBean);
                postUserInfoIfComplete(tag);
            }
        });
    }

    private MutableLiveData<AppendResult> detailResult;
    private MutableLiveData<AppendResult> filterResult;

    private MutableLiveData<List<QualityItem>> items;

    public MutableLiveData<List<QualityItem>> getItems() {
        if (items == null) {
            items = new MutableLiveData<>();
        }
        return items;
    }


    /**
     * This method, loadDetail and loadItems each route their response into the matching LiveData
     * through LiveDataHttpObserver.
     */
    public void loadFilterResult(String str) {
        repository.loadAppendResult(str, new LiveDataHttpObserver<>(getFilterResult()));
    }

    public void loadDetail(String str) {
        repository.loadPartsAppendResult(str, new LiveDataHttpObserver<>(getDetailResult()));
    }

    /**
     * 加载询报价详情
     */
    public void loadQuotation(String affairFor) {
        repository.loadQuotationResult(affairFor, new BaseHttpObserver<CECQuotationResultBean>() {
            @Override
            public void handleError(BaseResponse<CECQuotationResultBean> baseResponse, int status, String message) {
                super.handleError(baseResponse, status, message);
                quotation.setValue(null);
            }

            @Override
            public void onData(BaseResponse<CECQuotationResultBean> baseResponse, CECQuotationResultBean cecQuotationResultBean) {
                super.onData(baseResponse, cecQuotationResultBean);
                applyInvoiceFlag(cecQuotationResultBean);
                quotation.setValue(cecQuotationResultBean);
                boolean openInvoice = cecQuotationResultBean != null ? cecQuotationResultBean.isOpenInvoice() : false;
                typeListeners.put("TYPE_NEED_INVOICE", new InvoiceFilter(openInvoice, openInvoice));
                refreshQuotation();
            }
        });
    }

    public void loadItems(String s) {
        repository.loadQualityItems(s, new LiveDataHttpObserver<>(getItems()));
    }

    /**
     * Sends the affair id and the read flag; the response goes to a plain BaseHttpObserver and
     * updates no LiveData.
     */
    public void markAffairRead(String id, boolean isRead) {
        JsonObject params = new JsonObject();
        params.addProperty("affairFor", id);
        params.addProperty("isRead", isRead);
        repository.submitParams(params, new BaseHttpObserver<>());
    }

    /**
     * Registers or replaces the filter for the key, records the key as the current type, and links
     * the sort filter to the invoice filter; whichever of the two is set second makes the link. A
     * filter of the wrong type makes a cast throw, which is logged, and the refresh still runs.
     */
    public void setTypeListener(String key, QuoteFilter listener) {
        typeListeners.put(key, listener);
        currentType = key;
        try {
            if (TextUtils.equals("TYPE_NEED_INVOICE", key)) {//发票
                CECQuotationResultBean quotationResultBean = quotation.getValue();
                applyInvoiceFlag(quotationResultBean);
                SortFilter sortFilter = (SortFilter) typeListeners.get("TYPE_SORT");
                if (sortFilter != null) {
                    sortFilter.setFilter((InvoiceFilter) listener);
                }
            } else if (TextUtils.equals("TYPE_SORT", key)) {//排序
                SortFilter sortFilter = (SortFilter) listener;
                if (sortFilter != null) {
                    sortFilter.setFilter((InvoiceFilter) typeListeners.get("TYPE_NEED_INVOICE"));
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        refreshQuotation();
    }

    /**
     * Cancels any filter load still running, so its onSuccess cannot publish over the new one. A
     * null quotation publishes null. Otherwise the version rises by one, and a quotation with no
     * needs is published as it is without running the filters.
     */
    private void refreshQuotation() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (quotation.getValue() == null) {
            needsResult.setValue(null);
        } else {
            quotation.getValue().setVersion(quotation.getValue().getVersion() + 1);
            if (CollectionUtils.isEmpty(quotation.getValue().getNeeds())) {
                needsResult.setValue(quotation.getValue());
            } else {
                loadQuotationNeeds();
            }
        }
    }

    /**
     * Copies the invoice filter's value, read as a Boolean, onto the bean's openInvoice flag.
     * Nothing changes when no invoice filter is registered or the bean is null.
     */
    private void applyInvoiceFlag(CECQuotationResultBean cecQuotationResultBean) {
        ValueHolder filter = typeListeners.get("TYPE_NEED_INVOICE");
        if (filter != null) {
            boolean openInvoice = (Boolean) filter.getValue();
            if (cecQuotationResultBean != null) {
                cecQuotationResultBean.setOpenInvoice(openInvoice);
            }
        }
    }

    /**
     * Holds the key from the latest setTypeListener call; it is null before the first call.
     */
    public String getCurrentType() {
        return currentType;
    }

    public LiveData<SupplierGroups> getFilterState() {
        return filterState;
    }
}
