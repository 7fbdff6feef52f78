/*
 * Backs a quotation screen as an AndroidX ViewModel. Each fetch or submit method hands request
 * data to a QuoteService, here a QuotationRepository built in the constructor, and most pass an
 * observer that publishes the response into one MutableLiveData field, which getters expose to the
 * UI. Every callback calls its super method first, then stamps caller values such as fromSource
 * onto the result, filters it, or replaces a failure with null or an empty bean. setQuotationNote
 * and applyBombUpdates make no request and work on the value quotationResultData holds at the
 * time.
 */
package app.quotation5;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.publish.publish.bean.CECIntroductionAccessReqBody;
import com.velrovex.inquiry.quotation.bean.BombPicsBean;
import com.velrovex.inquiry.quotation.bean.CECFreeShipPackageBody;
import com.velrovex.inquiry.quotation.bean.CECInquiryPartsNameBean;
import com.velrovex.inquiry.quotation.bean.CECLionLogisticsBean;
import com.velrovex.inquiry.quotation.bean.CECLionLogisticsBody;
import com.velrovex.inquiry.quotation.bean.CECProductPackageRes;
import com.velrovex.inquiry.quotation.bean.CECProductSetsBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationBaseBean;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;
import com.velrovex.inquiry.quotation.bean.CECWholionLogisticsInfoRes;
import com.velrovex.inquiry.tabs.bean.CECOeResultBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuotationResultBaseBean;
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean;
import com.velrovex.inquiry.tabs.bean.CECSelectStockInfoBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.viewmodel.BaseViewModel;
import app.inquiry.model2.InquiryRequest;
import app.inquiry.model2.OeSkuStatusResult;
import app.inquiry.model2.QuoteSnapshot;
import app.inquiry.nav.InquiryNavigator;
import app.log.Logger;
import app.net.callback.BaseHttpObserver;
import app.net.callback.LiveDataHttpObserver;
import app.network.response.BaseResponse;
import app.promotion.ComparePricePilot;
import app.quotation.service.QuoteService;
import app.quotation.view.QuotationSource;
import app.util.holder.ValueHolder;
import params.RequestParams;

public class QuotationViewModel extends BaseViewModel implements QuotationSource {
    private final QuoteService repository;

    public QuotationViewModel(@NonNull Application application) {
        super(application);
        repository = new QuotationRepository();
    }

    /**
     * Protected so subclasses can write to them; getStateData and getQuotationList hand out only
     * read-only LiveData views.
     */
    protected MutableLiveData<QuoteSnapshot> stateData = new MutableLiveData<>();
    protected MutableLiveData<List<CECQuotationBaseBean>> quotationList = new MutableLiveData<>();
    private final MutableLiveData<CECInquiryPartsNameBean> partsNameData = new MutableLiveData<>();
    private final MutableLiveData<CECQuotationResultBean> quotationResultData = new MutableLiveData<>();

    private final Map<String, CECQuoteResultsBaseBean> quoteResultsCache = new HashMap<>();
    private final Map<String, ValueHolder<?>> pendingRequests = new HashMap<>();
    private final MutableLiveData<List<CECOeResultBaseBean>> oeResultData = new MutableLiveData<>();

    private MutableLiveData<List<CECQuotationBaseBean>> quotationBaseList = new MutableLiveData<>();
    private MutableLiveData<CECProductSetsBean> productSetsData = new MutableLiveData<>();
    private MutableLiveData<Integer> countData = new MutableLiveData<>();
    private MutableLiveData<CECSelectStockInfoBean> stockInfoData = new MutableLiveData<>();
    private MutableLiveData<OeSkuStatusResult> resultData = new MutableLiveData<>();
    private MutableLiveData<CECLionLogisticsBean> lionLogisticsData = new MutableLiveData<>();
    private MutableLiveData<CECWholionLogisticsInfoRes> wholionLogisticsData = new MutableLiveData<>();
    private MutableLiveData<CECProductPackageRes> productPackageData = new MutableLiveData<>();
    private MutableLiveData<ComparePricePilot> shipMethodData = new MutableLiveData<>();

    public LiveData<QuoteSnapshot> getStateData() {
        return stateData;
    }

    /**
     * An empty list (per StringUtils3.isEmpty) sends no request and leaves quotationList
     * unchanged. Otherwise the whole list and batchSize go to loadQuoteExtraInfo in one call, and
     * the result reaches quotationList only through the LiveDataHttpObserver built around it. How
     * the list is split by batchSize is left to the service.
     */
    public void fetchQuotesInBatches(int batchSize, List<CECQuotationBaseBean> dataList) {
        if (StringUtils3.isEmpty(dataList)) {
            return;
        }
        repository.loadQuoteExtraInfo(
                dataList,
                batchSize,
                new LiveDataHttpObserver<>(quotationList));
    }

    @Override
    public LiveData<CECQuotationResultBean> getQuotationLiveData() {
        return quotationResultData;
    }

    /**
     * Reads the quotation result currently held in quotationResultData. Before any result is there
     * the call does nothing, and the note is dropped, not queued.
     */
    public void setQuotationNote(@NonNull String note) {
        CECQuotationResultBaseBean target = quotationResultData.getValue();
        if (target != null) {
            InquiryNavigator.openChatWithQuotation(target, note);
        }
    }

    public LiveData<List<CECQuotationBaseBean>> getQuotationList() {
        return quotationList;
    }

    /**
     * Needs a loaded quotation result, or nothing happens. The bomb map is applied through
     * updateBombList on that bean, and the returned list replaces oeResultData. LiveData.setValue
     * must run on the main thread, so this must be called there.
     */
    public void applyBombUpdates(final Map<String, BombPicsBean.BombPicBean> bombMap) {
        CECQuotationResultBean cecQuotationResultBean = quotationResultData.getValue();
        if (cecQuotationResultBean != null) {
            List<CECOeResultBaseBean> oeResultBeans = cecQuotationResultBean.updateBombList(bombMap);
            oeResultData.setValue(oeResultBeans);
        }
    }

    /**
     * Unlike getCountData and getOeResultData, this getter and several below return the
     * MutableLiveData itself, so a caller can also write to it.
     */
    public MutableLiveData<CECSelectStockInfoBean> getStockInfoData() {
        return stockInfoData;
    }


    public LiveData<Integer> getCountData() {
        return countData;
    }

    public LiveData<List<CECOeResultBaseBean>> getOeResultData() {
        return oeResultData;
    }

    public MutableLiveData<CECWholionLogisticsInfoRes> getWholionLogisticsData() {
        return wholionLogisticsData;
    }

    public MutableLiveData<CECLionLogisticsBean> getLionLogisticsData() {
        return lionLogisticsData;
    }

    public MutableLiveData<List<CECQuotationBaseBean>> getQuotationBaseList() {
        return quotationBaseList;
    }

    /**
     * groupId, needName and fromSource are not sent with the request. They are copied onto the
     * response bean so an observer of partsNameData can tell which request it answers. A null body
     * is published as null without them.
     */
    public void fetchPartsName(int groupId, String needName, int fromSource, @NonNull RequestParams params) {
        this.repository.loadInquiryPartsName(params.toJsonObject(), new BaseHttpObserver<CECInquiryPartsNameBean>() {
            @Override
            public void onData(BaseResponse<CECInquiryPartsNameBean> response, CECInquiryPartsNameBean data) {
                super.onData(response, data);
                if (data != null) {
                    data.setGroupId(groupId);
                    data.setNeedName(needName);
                    data.setFromSource(fromSource);
                }
                partsNameData.setValue(data);
            }

            @Override
            public void handleError(BaseResponse<CECInquiryPartsNameBean> response, int code, String errMsg) {
                super.handleError(response, code, errMsg);
                // A failure still publishes a value: a new empty bean carrying only fromSource.
                // Observers therefore cannot use null to detect errors from this request.
                CECInquiryPartsNameBean data = new CECInquiryPartsNameBean();
                data.setFromSource(fromSource);
                partsNameData.setValue(data);
            }
        });
    }

    public LiveData<CECInquiryPartsNameBean> getPartsNameData() {
        return partsNameData;
    }

    /**
     * Unlike fetchPartsName, a failure here publishes null. On success only fromSource is copied
     * onto a non-null body.
     */
    public void fetchProductSets(@NonNull RequestParams params, final int fromSource) {
        this.repository.loadProductSets(params.toJsonObject(), new BaseHttpObserver<CECProductSetsBean>() {
            @Override
            public void handleError(BaseResponse<CECProductSetsBean> response, int code, String errMsg) {
                super.handleError(response, code, errMsg);
                productSetsData.setValue(null);
            }

            @Override
            public void onData(BaseResponse<CECProductSetsBean> response, CECProductSetsBean data) {
                super.onData(response, data);
                if (data != null) {
                    data.setFromSource(fromSource);
                }
                productSetsData.setValue(data);
            }
        });
    }

    public MutableLiveData<CECProductSetsBean> getProductSetsData() {
        return productSetsData;
    }

    public MutableLiveData<OeSkuStatusResult> getResultData() {
        return resultData;
    }

    /**
     * The params string goes to the service unchanged. The result reaches shipMethodData only
     * through the LiveDataHttpObserver.
     */
    public void fetchShipMethods(String params) {
        this.repository.loadComparePricePilot(params, new LiveDataHttpObserver<>(shipMethodData));
    }

    public MutableLiveData<ComparePricePilot> getShipMethodData() {
        return shipMethodData;
    }


    public void fetchProductPackage(@NonNull CECFreeShipPackageBody body) {
        this.repository.loadFreeShipPackage(body, new BaseHttpObserver<CECProductPackageRes>() {
            @Override
            public void handleError(BaseResponse<CECProductPackageRes> response, int code, String errMsg) {
                super.handleError(response, code, errMsg);
                // Failure is only logged with the server message. productPackageData keeps its
                // previous value, so its observers see no change.
                Logger.error("获取包邮信息失败" + errMsg);
            }

            @Override
            public void onData(BaseResponse<CECProductPackageRes> response, CECProductPackageRes data) {
                super.onData(response, data);
                productPackageData.setValue(data);
            }
        });
    }

    public MutableLiveData<CECProductPackageRes> getProductPackageData() {
        return productPackageData;
    }

    /**
     * Observers of resultData get null in three cases: a request error, a null body, or a body
     * whose isAvailable() is false. Example: a later response with isAvailable() false clears a
     * result published earlier.
     */
    public void fetchOrderInfo(@NonNull InquiryRequest body) {
        this.repository.loadOeSkuStatus(body, new BaseHttpObserver<OeSkuStatusResult>() {
            @Override
            public void handleError(BaseResponse<OeSkuStatusResult> response, int code, String errMsg) {
                super.handleError(response, code, errMsg);
                resultData.setValue(null);
            }

            @Override
            public void onData(BaseResponse<OeSkuStatusResult> response, OeSkuStatusResult data) {
                super.onData(response, data);
                if (data != null && data.isAvailable()) {
                    resultData.setValue(data);
                } else {
                    resultData.setValue(null);
                }
            }
        });
    }

    /**
     * No observer is passed, so this method gets neither the outcome nor any error.
     */
    public void submitIntroduction(@NonNull CECIntroductionAccessReqBody params) {
        this.repository.reportIntroductionAccess(params);
    }

    public void fetchWholionLogistics(@NonNull CECLionLogisticsBody body) {
        this.repository.loadLionLogisticsInfo(body, new BaseHttpObserver<CECWholionLogisticsInfoRes>() {

            @Override
            public void handleError(BaseResponse<CECWholionLogisticsInfoRes> response, int code, String errMsg) {
                super.handleError(response, code, errMsg);
                // As in fetchProductPackage, a failure is only logged and wholionLogisticsData
                // keeps its last value.
                Logger.error("获取小狮物流信息失败" + errMsg);
            }

            @Override
            public void onData(BaseResponse<CECWholionLogisticsInfoRes> response, CECWholionLogisticsInfoRes data) {
                super.onData(response, data);
                wholionLogisticsData.setValue(data);
            }
        });
    }
}
