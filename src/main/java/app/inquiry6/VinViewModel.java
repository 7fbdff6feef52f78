/*
 * Holds the LiveData for VIN-based inquiry screens and asks an AppendAllowanceChecker whether
 * appending by VIN is allowed, posting the answer into allowedLiveData. All LiveData fields and
 * the checker are created in the constructor, so they are non-null after construction. The checker
 * is typed by its interface and is public, so another implementation can be set in place of
 * InquiryVinRepository.
 */
package app.inquiry6;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;

import java.util.List;

import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;
import app.base.viewmodel.LoadState;

import app.carmodel.CarCategory;
import app.carmodel.CarModelInfo;
import app.carmodel.CarModelItem;

import app.net.callback.BaseHttpObserver;

import app.network.response.BaseResponse;

public class VinViewModel extends BaseViewModel {

    public AppendAllowanceChecker repository;

    public MutableLiveData<CECInquiryByVinIsAllowBean> allowedLiveData;
    public MutableLiveData<List<CarModelInfo.CarModelNode>> groupsLiveData;
    public MutableLiveData<List<CarModelItem>> modelsLiveData;
    public MutableLiveData<List<CarCategory>> categoriesLiveData;
    public MutableLiveData<String> vinLiveData;

    public MutableLiveData<Object> anyLiveData;

    public MutableLiveData<CarCategory> selectedCategoryLiveData;
    public MutableLiveData<CarModelItem> selectedModelLiveData;

    public MutableLiveData<LoadState> stateLiveData;

    public VinViewModel(@NonNull Application application) {
        super(application);
        categoriesLiveData = new MutableLiveData<>();

        repository = new InquiryVinRepository();

        vinLiveData = new MutableLiveData<>();
        modelsLiveData = new MutableLiveData<>();
        groupsLiveData = new MutableLiveData<>();
        allowedLiveData = new MutableLiveData<>();
        anyLiveData = new MutableLiveData<>();
        selectedCategoryLiveData = new MutableLiveData<>();
        selectedModelLiveData = new MutableLiveData<>();
        stateLiveData = new MutableLiveData<>();
    }

    /**
     * A null or empty vin returns without posting anything, so observers keep whatever value they
     * had. An empty modelCatalogId is passed on, and InquiryVinRepository then uses its VIN-only
     * endpoint.
     */
    public void checkVin(String vin, String modelCatalogId) {
        if (TextUtils.isEmpty(vin)) return;

        repository.checkAppendAllowedAsync(vin, modelCatalogId, new BaseHttpObserver<CECInquiryByVinIsAllowBean>() {
            @Override
            public void onData(BaseResponse<CECInquiryByVinIsAllowBean> baseData, CECInquiryByVinIsAllowBean data) {
                super.onData(baseData, data);
                allowedLiveData.postValue(data);
            }
            @Override
            public void handleError(BaseResponse<CECInquiryByVinIsAllowBean> baseData, int errorCode, String errorMsg) {
                super.handleError(baseData, errorCode, errorMsg);
                // Posts null on failure, so observers must treat null as no answer rather than as
                // not allowed.
                allowedLiveData.postValue(null);
            }
        });
    }


    /**
     * Returns the instance created in the constructor, the same object every time.
     */
    public MutableLiveData<CECInquiryByVinIsAllowBean> getAllowedData() {
        return allowedLiveData;
    }
}
