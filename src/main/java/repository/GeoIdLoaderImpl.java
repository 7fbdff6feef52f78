/*
 * Implements GeoIdLoader with one request: the caller's parameters go to GeoIdApi's address
 * lookup, and the resulting CECGeoIdAddress, or the error, goes to the caller's observer.
 */
package repository;

import com.google.gson.JsonObject;
import com.velrovex.platform.address.model.CECGeoIdAddress;

import app.address.api.GeoIdApi;
import app.address.api.GeoIdLoader;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;

/**
 * Asks the server for the geo ids of an address through GeoIdApi.
 */
public class GeoIdLoaderImpl implements GeoIdLoader {

    @Override
    public void load(JsonObject requestParams, BaseHttpObserver<CECGeoIdAddress> baseHttpObserver) {
        // Each load creates a new GeoIdApi proxy instead of keeping one in a field.
        // SchedulerTransformer is applied before the observer subscribes.
        ApiClient.Companion.getInstance().create(GeoIdApi.class)
                .fetchGeoIdByAddress(requestParams)
                .compose(new SchedulerTransformer<>())
                .subscribe(baseHttpObserver);
    }
}
