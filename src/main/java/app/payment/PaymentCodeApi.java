/*
 * Retrofit service declaring four payment-code and credit endpoints, each returning an RxJava
 * Observable of a BaseResponse wrapper. Create, update and validate send a Gson JsonObject as the
 * request body, while credit info is looked up by a companyCode query parameter.
 */
package app.payment;

import io.reactivex.Observable;

import app.network.response.BaseResponse;
import payment.CreditInfo;
import payment.PaymentCode;
import payment.PaymentCodeResult;
import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface PaymentCodeApi {

    @POST("/users/payment_code/validate")
    Observable<BaseResponse<PaymentCodeResult>> validatePaymentCode(@Body JsonObject params);

    @PUT("/users/payment_code")
    Observable<BaseResponse<PaymentCode>> updatePaymentCode(@Body JsonObject params);

    @GET("/financial/credit_info")
    Observable<BaseResponse<CreditInfo>> getCreditInfo(@Query("companyCode") String companyCode);

    @POST("/users/payment_code")
    Observable<BaseResponse<PaymentCode>> createPaymentCode(@Body JsonObject params);
}
