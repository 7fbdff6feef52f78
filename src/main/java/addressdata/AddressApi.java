/*
 * Retrofit interface for the prize delivery address; reading and saving use one path and differ
 * only by HTTP method.
 */
package addressdata;

import com.google.gson.JsonObject;
import com.velrovex.profile.lottery.address.bean.CECLotteryAddressBean;
import com.velrovex.profile.lottery.address.bean.CECLotterySaveAddressBean;

import app.network.response.BaseResponse;
import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The signed-in user's prize delivery address.
 */
public interface AddressApi {

    @GET("/lottery/address")
    Observable<BaseResponse<CECLotteryAddressBean>> getAddress();

    /**
     * The caller builds the JSON object that becomes the request body.
     */
    @POST("/lottery/address")
    Observable<BaseResponse<CECLotterySaveAddressBean>> saveAddress(@Body JsonObject params);
}
