/*
 * Submits picture demands through PictureDemandApi with a caller-supplied parameter map, applies
 * SchedulerTransformer and passes the response unchanged to the observer.
 */
package app.inquiry6;

import app.network.ApiClient;

import app.network.SchedulerTransformer;

import app.net.callback.BaseHttpObserver;

import car.picture.CarPictureRecord;

import java.util.Map;

public class VehicleRepository {
    public PictureDemandApi api;

    public VehicleRepository(){
        api = ApiClient.Companion.getInstanceLazy().create(PictureDemandApi.class);
    }

    /**
     * The map is sent as given, and its keys are decided by the caller.
     */
    public void fetchVehicle(Map<String, Object> params, BaseHttpObserver<CarPictureRecord> observer) {
        api.submitPictureDemands(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }
}
