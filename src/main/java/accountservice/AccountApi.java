package accountservice;

import com.google.gson.JsonObject;

import app.network.response.BaseResponse;
import app.user.model.CompanyResult;
import app.user.model.LoginToken;
import app.user.model.ResultStatus;
import app.user.model.UserProfile;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Account endpoints behind AccountService: identify codes for a password reset, the profile of
 * an account, the new password, and the phone number of the signed-in user.
 */
public interface AccountApi {

    @POST("/public/users/identify_code")
    Observable<BaseResponse<Object>> sendIdentifyCode(@Body JsonObject params);

    @POST("/public/users/identify_code/verify")
    Observable<BaseResponse<ResultStatus>> verifyIdentifyCode(@Body JsonObject params);

    @GET("/public/users/profile")
    Observable<BaseResponse<UserProfile>> getUserProfile(@Query("userName") String userName);

    @PUT("/public/users/password")
    Observable<BaseResponse<LoginToken>> updatePassword(@Body JsonObject params);

    @GET("/users/phone_company")
    Observable<BaseResponse<CompanyResult>> getPhoneCompany(@Query("cellphone") String cellphone);

    @POST("/users/cellphone")
    Observable<BaseResponse<ResultStatus>> updateCellphone(@Body JsonObject params);
}
