/*
 * A view model for an inquiry publishing screen that hands server results to observers through
 * MutableLiveData fields. Each load or set method calls the repository, or QualityLoader for
 * loadResults, with a BaseHttpObserver callback. The callback's onData posts the returned bean to
 * the matching LiveData with postValue. In most methods handleError posts null, so observers can
 * tell a failure from a missing value. The constructor builds the repository and at once asks
 * whether invoice info exists. invoiceOpen and invoiceAvailable are plain fields read through
 * getters, not LiveData.
 */
package publish;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.velrovex.inquiry.publish.publish.bean.CECCommonSupplierResponseBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryDefaultReplacementResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryInvoiceInfoResponseBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquiryQualityBean;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultConditionResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySetDefaultReplacementResponse;
import com.velrovex.inquiry.publish.publish.bean.CECInquirySpecifiedSupplierBean;
import com.velrovex.inquiry.publish.publish.bean.CECStoreWeekdayResponseBean;
import com.velrovex.inquiry.simple.bean.CECInvoiceResponse;

import app.inquiry5.InquiryRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.inquiry.model.AddressBean;
import app.inquiry.model.FeatureFlag;
import app.inquiry.model.InquiryPublishRequest;
import app.inquiry.model.InquirySummary;
import app.inquiry.model.PilotAreaInfo;

import app.publish.InquiryQualityView;

import app.base.viewmodel.BaseViewModel;

import app.net.callback.LiveDataHttpObserver;

import app.network.response.BaseResponse;

import app.net.callback.BaseHttpObserver;

import com.google.gson.JsonObject;

/**
 * 询价视图模型
 */
public class InquiryPublishViewModel extends BaseViewModel implements InquiryQualityView {

    /**
     * Filled only by clearSelection; holds null after that request fails.
     */
    public MutableLiveData<ArrayList<CECInquiryQualityBean>> qualityList = new MutableLiveData<>();
    public MutableLiveData<CECInquiryInvoiceInfoResponseBean> invoiceInfo = new MutableLiveData();
    public MutableLiveData<InquiryPublishRequest> qualityStatus = new MutableLiveData<>();
    public MutableLiveData<CECCommonSupplierResponseBean> supplierInfo = new MutableLiveData<>();
    /**
     * Answers to setQualityTags land here, while setOpenInvoice uses secondConditionInfo of the
     * same type, so observers can tell the two requests apart.
     */
    public MutableLiveData<CECInquirySetDefaultConditionResponse> conditionInfo = new MutableLiveData<>();
    public MutableLiveData<CECInquirySetDefaultReplacementResponse> replacementInfo = new MutableLiveData<>();
    public MutableLiveData<CECInquiryDefaultReplacementResponse> defaultReplacementInfo = new MutableLiveData<>();
    public MutableLiveData<CECInquirySetDefaultConditionResponse> secondConditionInfo = new MutableLiveData<>();
    public MutableLiveData<AddressBean> detailInfo = new MutableLiveData<>();
    /**
     * Starts false and changes only through setInvoiceOpen; setOpenInvoice does not touch it.
     */
    public boolean invoiceOpen;
    /**
     * Starts true and stays true unless loadInvoiceAvailability gets a non-null answer saying
     * otherwise.
     */
    public boolean invoiceAvailable = true;
    public MutableLiveData<CECStoreWeekdayResponseBean> storeWeekdayInfo = new MutableLiveData<>();
    public MutableLiveData<PilotAreaInfo> specInfo = new MutableLiveData<>();
    public MutableLiveData<FeatureFlag> sheetInfo = new MutableLiveData<>();
    public MutableLiveData<InquirySummary> resultInfo = new MutableLiveData<>();
    public MutableLiveData<BaseResponse<InquirySummary>> resultListInfo = new MutableLiveData<>();
    /**
     * Used only by loadResults; every other request goes through repository.
     */
    public QualityLoader qualityLoader = new QualityLoader();

    public InquiryRepository repository;

    public InquiryPublishViewModel(Application application) {
        super(application);
        // Must be assigned before the next line, because loadInvoiceAvailability calls into
        // repository at once.
        repository = new InquiryRepository();
        this.loadInvoiceAvailability();
    }

    public MutableLiveData<InquirySummary> getResultLiveData() {
        return this.resultInfo;
    }

    public MutableLiveData<BaseResponse<InquirySummary>> getResultListLiveData() {
        return this.resultListInfo;
    }

    /**
     * Posts the whole BaseResponse to resultListInfo, so observers can read its code and message
     * as well as the summary; resultInfo is not posted here.
     */
    public void loadResults(JsonObject params) {
        qualityLoader.loadQualities(params, new BaseHttpObserver<InquirySummary>() {
            @Override
            public void handleError(BaseResponse<InquirySummary> response, int code, String msg) {
                // 908 and 909 hand the response on instead of reporting an error
                if (code == 908 || code == 909) {
                    // The response is posted as it is, not replaced by null as other errors are.
                    getResultListLiveData().postValue(response);
                    return;
                }

                // Any other error runs the base handling and then posts null, so observers get an
                // empty value rather than a stale one.
                super.handleError(response, code, msg);
                getResultListLiveData().postValue(null);
            }


            @Override
            public void onData(BaseResponse<InquirySummary> response, InquirySummary bean) {
                super.onData(response, bean);
                getResultListLiveData().postValue(response);
            }
        });
    }

    @Override
    public MutableLiveData<ArrayList<CECInquiryQualityBean>> getQualityList() {
        return this.qualityList;
    }

    /**
     * onData posts the bean without calling the base onData; on error null is posted.
     */
    public void loadInvoiceInfo() {
        repository.fetchInvoiceInfo(new BaseHttpObserver<CECInquiryInvoiceInfoResponseBean>() {
            @Override
            public void handleError(BaseResponse<CECInquiryInvoiceInfoResponseBean> response, int code, String msg) {
                super.handleError(response, code, msg);
                getInvoiceInfoLiveData().postValue(null);
            }

            @Override
            public void onData(BaseResponse<CECInquiryInvoiceInfoResponseBean> response, CECInquiryInvoiceInfoResponseBean cecUserInvoice) {
                getInvoiceInfoLiveData().postValue(cecUserInvoice);
            }
        });
    }

    public MutableLiveData<CECInquiryInvoiceInfoResponseBean> getInvoiceInfoLiveData() {
        return this.invoiceInfo;
    }

    @Override
    public MutableLiveData<CECInquirySetDefaultConditionResponse> getDefaultCondition() {
        return this.conditionInfo;
    }

    /**
     * There is no handleError override, so a failed request runs only the base handling and leaves
     * invoiceAvailable at its current value, true at first.
     */
    public void loadInvoiceAvailability() {
        repository.fetchInvoice(new BaseHttpObserver<CECInvoiceResponse>() {
            @Override
            public void onData(BaseResponse<CECInvoiceResponse> response, CECInvoiceResponse cecInvoiceResponse) {
                super.onData(response, cecInvoiceResponse);
                // A missing body also leaves the flag unchanged.
                if (cecInvoiceResponse == null) {
                    return;
                }
                setInvoiceAvailable(cecInvoiceResponse.isHasInvoiceInfo());
            }
        });
    }

    public MutableLiveData<FeatureFlag> getSheetLiveData() {
        return this.sheetInfo;
    }

    /**
     * Stores the flag and returns the same value.
     */
    private boolean setInvoiceAvailable(boolean available) {
        this.invoiceAvailable = available;
        return available;
    }

    public MutableLiveData<PilotAreaInfo> getSpecLiveData() {
        return this.specInfo;
    }

    public void searchSpec(String keyword) {
        // The keyword is stored before the request so that onAddressChanged can repeat the same
        // lookup.
        specKeyword = keyword;
        // LiveDataHttpObserver delivers the result straight into specInfo.
        repository.fetchByCode(keyword, new LiveDataHttpObserver<PilotAreaInfo>(this.specInfo));
    }

    /** The feature last checked by searchSpec; its pilot area is asked again when the address changes. */
    private String specKeyword;

    /**
     * The pilot area follows the delivery address, so once the address is known (or known to be
     * missing) the last feature is checked again.
     */
    public void onAddressChanged() {
        // Stays null until the first searchSpec, so address changes before any search send
        // nothing.
        if (specKeyword != null) {
            searchSpec(specKeyword);
        }
    }

    public void loadSheet() {
        // The fetchRegions result goes straight into sheetInfo.
        repository.fetchRegions(new LiveDataHttpObserver<FeatureFlag>(this.sheetInfo));
    }

    public MutableLiveData<CECStoreWeekdayResponseBean> getStoreWeekdayLiveData() {
        return this.storeWeekdayInfo;
    }

    /**
     * A null or empty list returns early without posting, so observers keep their last value.
     */
    public void loadStoreWeekdays(List<CECInquirySpecifiedSupplierBean> suppliers) {
        if (suppliers == null || suppliers.isEmpty()) {
            return;
        }

        List<String> storeIds = new ArrayList<>();
        final Map<String, CECInquirySpecifiedSupplierBean> supplierMap = new HashMap<>();
        for (CECInquirySpecifiedSupplierBean supplier : suppliers) {
            String storeId = supplier.getStoreId();
            // Suppliers with a null or empty store id are skipped. For A("s1"), B(""), C("s2") the
            // request carries ids [s1, s2]. If an id appears twice it is sent twice, and the later
            // supplier wins in the map.
            if (!TextUtils.isEmpty(storeId)) {
                storeIds.add(storeId);
                supplierMap.put(storeId, supplier);
            }
        }

        // If every id was blank, no request is made.
        if (storeIds.isEmpty()) {
            return;
        }

        repository.fetchStoreWeekdays(storeIds, new BaseHttpObserver<CECStoreWeekdayResponseBean>() {
            @Override
            public void handleError(BaseResponse<CECStoreWeekdayResponseBean> response, int code, String msg) {
                super.handleError(response, code, msg);
                getStoreWeekdayLiveData().postValue(null);
            }

            @Override
            public void onData(BaseResponse<CECStoreWeekdayResponseBean> response, CECStoreWeekdayResponseBean weekdays) {
                // Only stores that are not working today get a name, copied from the supplier with
                // the same id; stores open today are left as the server sent them.
                if (weekdays != null && weekdays.getStores() != null) {
                    for (CECStoreWeekdayResponseBean.StoresBean store : weekdays.getStores()) {
                        if (!store.isTodayIsWeekday()) {
                            for (String storeId : storeIds) {
                                if (TextUtils.equals(storeId, store.getStoreId())) {
                                    CECInquirySpecifiedSupplierBean supplier = supplierMap.get(storeId);
                                    // Every id in storeIds was put into supplierMap in the same
                                    // loop, so this lookup finds a supplier for any id that
                                    // matched.
                                    Objects.requireNonNull(supplier);
                                    store.setStoreName(supplier.getStoreName());
                                    break;
                                }
                            }
                        }
                    }
                }
                // Posted even when the body or its store list is null.
                getStoreWeekdayLiveData().postValue(weekdays);
            }
        });
    }

    public MutableLiveData<CECInquirySetDefaultReplacementResponse> getReplacementLiveData() {
        return this.replacementInfo;
    }

    public MutableLiveData<CECInquirySetDefaultConditionResponse> getSecondConditionLiveData() {
        return this.secondConditionInfo;
    }

    public MutableLiveData<AddressBean> getDetailLiveData() {
        return this.detailInfo;
    }

    public void loadDetail() {
        // The fetchCategories result arrives as an AddressBean and is posted to detailInfo, or
        // null on error.
        repository.fetchCategories(new BaseHttpObserver<AddressBean>() {
            @Override
            public void handleError(BaseResponse<AddressBean> response, int code, String msg) {
                super.handleError(response, code, msg);
                getDetailLiveData().postValue(null);
            }

            @Override
            public void onData(BaseResponse<AddressBean> response, AddressBean bean) {
                super.onData(response, bean);
                getDetailLiveData().postValue(bean);
            }
        });
    }

    public boolean isInvoiceAvailable() {
        return this.invoiceAvailable;
    }

    public boolean isInvoiceOpen() {
        return this.invoiceOpen;
    }

    /**
     * Only changes the local field; sending the choice to the server is done by setOpenInvoice.
     */
    public void setInvoiceOpen(boolean invoiceOpen) {
        this.invoiceOpen = invoiceOpen;
    }

    @Override
    public void setQualityTags(final List<String> qualityIds) {
        // qualityIds is captured for the callback. On a successful response the sent ids are
        // copied onto the bean, so observers of getDefaultCondition know which ids were saved. An
        // unsuccessful bean is posted unchanged.
        repository.setQualities(qualityIds, new BaseHttpObserver<CECInquirySetDefaultConditionResponse>() {
            @Override
            public void handleError(BaseResponse<CECInquirySetDefaultConditionResponse> response, int code, String msg) {
                super.handleError(response, code, msg);
                getDefaultCondition().postValue(null);
            }

            @Override
            public void onData(BaseResponse<CECInquirySetDefaultConditionResponse> response, CECInquirySetDefaultConditionResponse bean) {
                if (bean != null && bean.isSuccess()) {
                    bean.setQualityIds(qualityIds);
                }
                getDefaultCondition().postValue(bean);
            }
        });
    }

    public void updateDefaultReplacement(boolean isEnable) {
        // The setAttributeFlag result goes to replacementInfo, or null on error.
        repository.setAttributeFlag(isEnable, new BaseHttpObserver<CECInquirySetDefaultReplacementResponse>() {
            @Override
            public void handleError(BaseResponse<CECInquirySetDefaultReplacementResponse> response, int code, String msg) {
                super.handleError(response, code, msg);
                getReplacementLiveData().postValue(null);
            }

            @Override
            public void onData(BaseResponse<CECInquirySetDefaultReplacementResponse> response, CECInquirySetDefaultReplacementResponse bean) {
                super.onData(response, bean);
                getReplacementLiveData().postValue(bean);
            }
        });
    }

    public void setOpenInvoice(final boolean isOpenInvoice) {
        // The flag that was sent is written onto the response only when the server reports
        // success. The result goes to secondConditionInfo, and the invoiceOpen field is not
        // changed.
        repository.setOpenInvoice(isOpenInvoice, new BaseHttpObserver<CECInquirySetDefaultConditionResponse>() {
            @Override
            public void handleError(BaseResponse<CECInquirySetDefaultConditionResponse> response, int code, String msg) {
                super.handleError(response, code, msg);
                getSecondConditionLiveData().postValue(null);
            }

            @Override
            public void onData(BaseResponse<CECInquirySetDefaultConditionResponse> response, CECInquirySetDefaultConditionResponse bean) {
                if (bean != null && bean.isSuccess()) {
                    bean.setOpenInvoice(isOpenInvoice);
                }
                getSecondConditionLiveData().postValue(bean);
            }
        });

    }

    public MutableLiveData<CECInquiryDefaultReplacementResponse> getDefaultReplacementLiveData() {
        return this.defaultReplacementInfo;
    }

    public void loadDefaultReplacement() {
        // The fetched default replacement setting goes to defaultReplacementInfo, or null on
        // error.
        repository.fetchDefaultReplacement(new BaseHttpObserver<CECInquiryDefaultReplacementResponse>() {
            @Override
            public void handleError(BaseResponse<CECInquiryDefaultReplacementResponse> response, int code, String msg) {
                super.handleError(response, code, msg);
                getDefaultReplacementLiveData().postValue(null);
            }

            @Override
            public void onData(BaseResponse<CECInquiryDefaultReplacementResponse> response, CECInquiryDefaultReplacementResponse bean) {
                super.onData(response, bean);
                getDefaultReplacementLiveData().postValue(bean);
            }
        });
    }

    public void loadSupplier(JsonObject params) {
        // params is passed on unchanged. onData posts the bean without calling the base onData.
        repository.fetchSupplierList(params, new BaseHttpObserver<CECCommonSupplierResponseBean>() {
            @Override
            public void handleError(BaseResponse<CECCommonSupplierResponseBean> response, int code, String msg) {
                super.handleError(response, code, msg);
                getSupplierLiveData().postValue(null);
            }

            @Override
            public void onData(BaseResponse<CECCommonSupplierResponseBean> response, CECCommonSupplierResponseBean bean) {
                getSupplierLiveData().postValue(bean);
            }
        });
    }

    public MutableLiveData<CECCommonSupplierResponseBean> getSupplierLiveData() {
        return this.supplierInfo;
    }

    @Override
    public void clearSelection() {
        // Fetches the quality list again and replaces qualityList with it, or with null on
        // failure; no local selection state is changed here.
        repository.fetchQualities(new BaseHttpObserver<ArrayList<CECInquiryQualityBean>>() {
            @Override
            public void handleError(BaseResponse<ArrayList<CECInquiryQualityBean>> response, int code, String msg) {
                super.handleError(response, code, msg);
                getQualityList().postValue(null);
            }

            @Override
            public void onData(BaseResponse<ArrayList<CECInquiryQualityBean>> response, ArrayList<CECInquiryQualityBean> beans) {
                getQualityList().postValue(beans);
            }
        });
    }
}
