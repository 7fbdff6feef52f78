/*
 * Retrofit description of the login endpoints, each returning an RxJava observable of a
 * BaseResponse wrapper. Requesting a verify code and logging in with it share one path and differ
 * only by GET versus POST.
 */
package app.user.login;

import com.velrovex.base.bean.OauthEntity;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.userlogin.bean.AccountLoginControlBean;
import com.velrovex.userlogin.bean.ContactInfoBean;

import app.config.EnvConfig;
import app.network.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApi {

    @GET("public/auth/login/verify_code")
    Observable<BaseResponse<Object>> requestVerifyCode(@Query("cellphone") String cellphone,
            @Query("channelId") String channelId);

    @POST("public/auth/login/verify_code")
    Observable<BaseResponse<OauthEntity>> verifyCodeLogin(@Body com.google.gson.JsonObject params);

    @POST("public/auth/login/password")
    Observable<BaseResponse<OauthEntity>> passwordLogin(@Body com.google.gson.JsonObject params);

    @GET("public/config/contact_number")
    Observable<BaseResponse<ContactInfoBean>> getContactNumber();

    @GET("users/_current")
    Observable<BaseResponse<UserInfoEntity>> getCurrentUser();

    @GET("public/config/password_login")
    Observable<BaseResponse<AccountLoginControlBean>> getPasswordLoginConfig();

    /**
     * Interface fields are implicitly static and final, so this absolute URL is fixed when the
     * interface loads; LoginServiceImpl.refreshToken sends to it through OkHttp directly, outside
     * Retrofit.
     */
    String refreshTokenUrl = EnvConfig.priceBaseUrl + "public/auth/refresh_token";
}
