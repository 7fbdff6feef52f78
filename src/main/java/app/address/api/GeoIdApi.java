/*
 * Declares a Retrofit endpoint that POSTs a JSON object to the geoId-by-address path and emits the
 * wrapped address result as an RxJava Observable.
 */
package app.address.api;

import com.velrovex.platform.address.model.CECGeoIdAddress;

import app.network.response.BaseResponse;

import com.google.gson.JsonObject;
import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GeoIdApi {
    @POST("/address/geoId/by_address")
    Observable<BaseResponse<CECGeoIdAddress>> fetchGeoIdByAddress(@Body JsonObject requestParams);
}
