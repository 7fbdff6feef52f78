/*
 * Retrofit definition of the user registration call, which posts a raw Gson JSON object as the
 * request body.
 */
package app.user.register;

import app.network.response.BaseResponse;
import registerbean.RegisterResult;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RegisterApi {

    @POST("/public/users/register")
    Observable<BaseResponse<RegisterResult>> register(@Body com.google.gson.JsonObject reqBody);

}
