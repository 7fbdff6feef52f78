/*
 * Declares the order endpoints as a Retrofit service. Each method returns an RxJava Observable of
 * a BaseResponse that wraps the body type. The GET calls take path or query strings, and the POST
 * calls send a Gson JsonObject as the request body. Confirming an order is a PUT.
 */
package orderdata;

import app.network.response.BaseResponse;
import app.order.event.CartSource;
import app.order.event.ChannelChangedEvent;
import app.order.event.PriceCheckEvent;

import com.google.gson.JsonObject;
import com.velrovex.order.detail.bean.CECOrderConfirm;
import com.velrovex.order.detail.bean.CECOrderDeliveryResponse;
import com.velrovex.order.detail.bean.CECOrderDetail;
import com.velrovex.order.detail.bean.CECOrderPrize;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Order detail requests of the order screens.
 */
public interface OrderApi {

    /**
     * orderId fills the {orderId} path segment, and role is sent as a query parameter.
     */
    @GET("/orders/{orderId}/detail")
    Observable<BaseResponse<CECOrderDetail>> getOrderDetail(@Path("orderId") String orderId, @Query("role") String role);

    @POST("/orders/deliveries")
    Observable<BaseResponse<List<CECOrderDeliveryResponse>>> getOrderDeliveries(@Body JsonObject params);

    @POST("/orders/cart")
    Observable<BaseResponse<CartSource>> getCartInfo(@Body JsonObject params);

    /**
     * getPrizes and getWaitPayPrizes take the same kind of body and return the same type; only
     * their paths differ.
     */
    @POST("/orders/prizes")
    Observable<BaseResponse<PriceCheckEvent>> getPrizes(@Body JsonObject params);

    @POST("/orders/wait_pay_prizes")
    Observable<BaseResponse<PriceCheckEvent>> getWaitPayPrizes(@Body JsonObject params);

    /**
     * The relationId and state values are sent as query parameters of the same name.
     */
    @GET("/orders/prize")
    Observable<BaseResponse<CECOrderPrize>> getPrize(@Query("relationId") String relationId, @Query("state") String state);

    /**
     * A PUT with no body, so the order id in the path is its only input.
     */
    @PUT("/orders/{orderId}/confirm")
    Observable<BaseResponse<CECOrderConfirm>> getOrderConfirm(@Path("orderId") String orderId);

    @GET("/orders/prize_types")
    Observable<BaseResponse<ChannelChangedEvent>> getPrizeTypes(@Query("channelEnum") String channelEnum);
}
