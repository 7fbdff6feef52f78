package order;

import app.network.response.BaseResponse;

import com.velrovex.order.logistics.bean.CECLogisticsDetailsBean;

import k00.m_2;

import result.ApiResult;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LogisticsApi
{
    @GET("/orders/check_canceled_state")
    m_2<BaseResponse<ApiResult>> checkOrderCanceledState(@Query("orderId") String orderId);

    @GET("/orders/{orderId}/logistics")
    m_2<BaseResponse<CECLogisticsDetailsBean>> getLogistics(@Path("orderId") String orderId, @Query("shipGroupId") String shipGroupId);
}
