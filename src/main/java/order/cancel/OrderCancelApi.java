/*
 * Retrofit endpoints for order cancellation: one fetches the cancel reason list, and the other
 * cancels one order with a PUT whose orderId fills the path and whose JsonObject is the request
 * body.
 */
package order.cancel;

import app.order.cancel.CancelReasonList;
import com.velrovex.order.cancel.bean.CECOrderCancelResult;

import io.reactivex.Observable;

import com.google.gson.JsonObject;

import app.network.response.BaseResponse;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface OrderCancelApi {

    @GET("/orders/cancel_reasons_v2")
    Observable<BaseResponse<CancelReasonList>> getCancelReasons();

    @PUT("/orders/{orderId}/cancel")
    Observable<BaseResponse<CECOrderCancelResult>> cancelOrder(@Path("orderId") String orderId, @Body JsonObject body);

}
