package app.payment;

import k00.m_2;

import app.network.response.BaseResponse;
import payment.CreditInfo;
import payment.PaymentCode;
import payment.PaymentCodeResult;
import qv.o_2;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface PaymentCodeApi {

    @POST("/users/payment_code/validate")
    m_2<BaseResponse<PaymentCodeResult>> validatePaymentCode(@Body o_2 params);

    /**
     * PUT updates and createPaymentCode's POST creates on the same path; only the HTTP method
     * tells them apart.
     */
    @PUT("/users/payment_code")
    m_2<BaseResponse<PaymentCode>> updatePaymentCode(@Body o_2 params);

    /**
     * A null companyCode omits the query parameter.
     */
    @GET("/financial/credit_info")
    m_2<BaseResponse<CreditInfo>> getCreditInfo(@Query("companyCode") String companyCode);

    @POST("/users/payment_code")
    m_2<BaseResponse<PaymentCode>> createPaymentCode(@Body o_2 params);
}
