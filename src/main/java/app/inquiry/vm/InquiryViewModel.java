/*
 * Exposes inquiry data to the UI as LiveData. Each fetch method asks InquiryRepository for one
 * request and passes an anonymous BaseHttpObserver whose onData posts the payload to the matching
 * LiveData and whose handleError posts null after the base handling. Observers of carModels,
 * standardNames and qrUrl therefore see either the payload or null, and a newer fetch overwrites
 * the earlier value. The getters return the same LiveData objects as the public fields.
 */
package app.inquiry.vm;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;
import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;

import com.velrovex.core.scan.bean.CECCarModelBean;
import com.velrovex.core.scan.bean.CECQRLongUrlBean;

import java.util.List;

import vin.model.VinInfo;

public class InquiryViewModel extends BaseViewModel {

    public MutableLiveData<List<CECCarModelBean>> carModels = new MutableLiveData<>();
    public MutableLiveData<List<Object>> standardNames = new MutableLiveData<>();
    /**
     * Each view model owns its own repository and thus its own CarInquiryApi instance.
     */
    public InquiryRepository repository = new InquiryRepository();

    public MutableLiveData<VinInfo> carInfo = new MutableLiveData<>();

    public MutableLiveData<CECQRLongUrlBean> qrUrl = new MutableLiveData<>();

    public InquiryViewModel(Application application) {
        super(application);
    }

    //二维码信息
    public void fetchQrLongUrl(String vin, String token) {
        repository.loadQrLongUrl(vin, token, new BaseHttpObserver<CECQRLongUrlBean>() {

            @Override
            public void handleError(BaseResponse<CECQRLongUrlBean> response, int code, String msg) {
                super.handleError(response, code, msg);
                // On failure null is passed to qrUrl.postValue, so a null QR value stands for a failed
                // request.
                qrUrl.postValue(null);
            }

            @Override
            public void onData(BaseResponse<CECQRLongUrlBean> response, CECQRLongUrlBean pricePlanManageList) {
                super.onData(response, pricePlanManageList);
                // postValue may be called off the main thread; it delivers later, and if several
                // posts arrive before delivery, observers get only the last.
                qrUrl.postValue(pricePlanManageList);
            }

        });
    }

    //根据vin查车型
    public void fetchCarModels(String vin) {
        repository.loadCarModels(vin, new BaseHttpObserver<List<CECCarModelBean>>() {

            @Override
            public void handleError(BaseResponse<List<CECCarModelBean>> response, int code, String msg) {
                super.handleError(response, code, msg);
                // Posting null here replaces any list from an earlier successful fetch, so
                // observers must handle a null list.
                carModels.postValue(null);
            }

            @Override
            public void onData(BaseResponse<List<CECCarModelBean>> response, List<CECCarModelBean> pricePlanManageList) {
                super.onData(response, pricePlanManageList);

                carModels.postValue(pricePlanManageList);
            }

        });
    }

    public MutableLiveData<List<CECCarModelBean>> getCarModels() {
        return carModels;
    }

    public MutableLiveData<CECQRLongUrlBean> getQrUrl() {
        return qrUrl;
    }

    public void fetchStandardNames(String vin) {
        repository.loadStandardNames(vin, new BaseHttpObserver<List<Object>>() {

            @Override
            public void handleError(BaseResponse<List<Object>> response, int code, String msg) {
                super.handleError(response, code, msg);
                // Same null-on-failure rule as carModels; a null here can also clear a list loaded
                // earlier.
                standardNames.postValue(null);
            }

            @Override
            public void onData(BaseResponse<List<Object>> response, List<Object> pricePlanManageList) {
                super.onData(response, pricePlanManageList);

                // The payload is an untyped List<Object> coming from the repository's
                // loadStandardNames.
                standardNames.postValue(pricePlanManageList);
            }

        });
    }

    public MutableLiveData<VinInfo> getCarInfo() {
        return carInfo;
    }

    public MutableLiveData<List<Object>> getStandardNames() {
        return standardNames;
    }
}
