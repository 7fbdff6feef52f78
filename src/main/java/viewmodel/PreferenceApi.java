/*
 * Retrofit POST that sends the preference as a JSON body and returns the server's BaseResponse as
 * an Observable that sends the request on subscription.
 */
package viewmodel;

import com.google.gson.JsonObject;
import com.velrovex.react.usercheck.CECPreferenceBean;

import app.network.response.BaseResponse;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Saves a user preference (key and value).
 */
public interface PreferenceApi {

    @POST("/users/preferences")
    Observable<BaseResponse<CECPreferenceBean>> savePreference(@Body JsonObject preference);
}
