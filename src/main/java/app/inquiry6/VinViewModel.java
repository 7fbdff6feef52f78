package app.inquiry6;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velrovex.inquiry.publish.bean.CECInquiryByVinIsAllowBean;

import java.util.List;

import androidx.lifecycle.x_2;

import app.base.viewmodel.BaseViewModel;
import app.base.viewmodel.LoadState;

import app.carmodel.CarCategory;
import app.carmodel.CarModelInfo;
import app.carmodel.CarModelItem;

import app.net.callback.BaseHttpObserver;

import app.network.response.BaseResponse;

/**
 * Every holder is created in the constructor, so none of these fields is null after construction.
 */
public class VinViewModel extends BaseViewModel {

    public AppendAllowanceChecker repository;

    public x_2<CECInquiryByVinIsAllowBean> allowedLiveData;
    public x_2<List<CarModelInfo.CarModelNode>> groupsLiveData;
    public x_2<List<CarModelItem>> modelsLiveData;
    public x_2<List<CarCategory>> categoriesLiveData;
    public x_2<String> vinLiveData;

    public x_2<Object> anyLiveData;

    public x_2<CarCategory> selectedCategoryLiveData;
    public x_2<CarModelItem> selectedModelLiveData;

    public x_2<LoadState> stateLiveData2;

    public VinViewModel(@NonNull Application application) {
        super(application);
        categoriesLiveData = new x_2<>();

        // Typed as the AppendAllowanceChecker interface, so another implementation can be assigned
        // in place of InquiryVinRepository.
        repository = new InquiryVinRepository();

        vinLiveData = new x_2<>();
        modelsLiveData = new x_2<>();
        groupsLiveData = new x_2<>();
        allowedLiveData = new x_2<>();
        anyLiveData = new x_2<>();
        selectedCategoryLiveData = new x_2<>();
        selectedModelLiveData = new x_2<>();
        stateLiveData2 = new x_2<>();
    }

    public void checkVin(String vin, String modelCatalogId) {
        // An empty or null VIN returns without a request. allowedLiveData keeps whatever it held
        // before, and observers receive nothing new.
        if (TextUtils.isEmpty(vin)) return;

        repository.checkAppendAllowedAsync(vin, modelCatalogId, new BaseHttpObserver<CECInquiryByVinIsAllowBean>() {
            @Override
            public void onData(BaseResponse<CECInquiryByVinIsAllowBean> baseData, CECInquiryByVinIsAllowBean data) {
                super.onData(baseData, data);
                allowedLiveData.n(data);
            }
            @Override
            public void handleError(BaseResponse<CECInquiryByVinIsAllowBean> baseData, int errorCode, String errorMsg) {
                super.handleError(baseData, errorCode, errorMsg);
                // A request error and a success with null data both end as null, so observers
                // cannot tell them apart.
                allowedLiveData.n(null);
            }
        });
    }


    /**
     * Same holder as allowedLiveData, exposed under a different name.
     */
    public x_2<CECInquiryByVinIsAllowBean> getAllowedData() {
        return allowedLiveData;
    }
}
