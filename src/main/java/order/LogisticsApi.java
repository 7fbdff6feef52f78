/*
 * Retrofit endpoints for one order: checking its cancelled state with the id as a query parameter,
 * and fetching logistics with the id in the path and shipGroupId as a query.
 */
package order;

import app.network.response.BaseResponse;

import com.velrovex.order.logistics.bean.CECLogisticsDetailsBean;

import io.reactivex.Observable;

import result.ApiResult;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LogisticsApi
{
    @GET("/orders/check_canceled_state")
    Observable<BaseResponse<ApiResult>> checkOrderCanceledState(@Query("orderId") String orderId);

    @GET("/orders/{orderId}/logistics")
    Observable<BaseResponse<CECLogisticsDetailsBean>> getLogistics(@Path("orderId") String orderId, @Query("shipGroupId") String shipGroupId);
}
