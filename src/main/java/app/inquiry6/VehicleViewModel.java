/*
 * Loads a vehicle picture record through VehicleRepository and posts it into vehicleData, posting
 * null on failure so observers see that the request ended without a record.
 */
package app.inquiry6;

import android.app.Application;

import androidx.annotation.NonNull;

import androidx.lifecycle.MutableLiveData;

import java.util.Map;

import app.base.viewmodel.BaseViewModel;

import app.net.callback.BaseHttpObserver;

import app.network.response.BaseResponse;

import car.picture.CarPictureRecord;
import car.picture.ImageCheckResult;

public class VehicleViewModel extends BaseViewModel {

    public MutableLiveData<CarPictureRecord> vehicleData = new MutableLiveData<>();
    public MutableLiveData<ImageCheckResult> statusData = new MutableLiveData<>();
    /**
     * Public and mutable, so it can be replaced or set to null from outside; loadVehicle guards
     * against null.
     */
    public VehicleRepository repository = new VehicleRepository();

    public VehicleViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Rebuilds the repository when it has been set to null, then submits body and routes the
     * outcome into vehicleData.
     */
    public void loadVehicle(Map<String, Object> body) {
        if(repository == null){
            repository = new VehicleRepository();
        }

        repository.fetchVehicle(body, new BaseHttpObserver<CarPictureRecord>(){
            @Override
            public void onData(BaseResponse<CarPictureRecord> baseData, CarPictureRecord data) {
                super.onData(baseData, data);
                vehicleData.postValue(data);
            }
            @Override
            public void handleError(BaseResponse<CarPictureRecord> baseData, int errorCode, String errorMsg) {
                super.handleError(baseData, errorCode, errorMsg);
                // Posts null instead of skipping, so observers must handle null as the failure
                // case.
                vehicleData.postValue(null);
            }
        });
    }


    public MutableLiveData<CarPictureRecord> getVehicleData() {
        return vehicleData;
    }

}
