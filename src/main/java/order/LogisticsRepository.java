/*
 * Creates LogisticsApi from the shared ApiClient once per instance. Each method issues one
 * request, applies SchedulerTransformer and subscribes the caller-supplied observer, which
 * receives the response.
 */
package order;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;

import com.velrovex.order.logistics.bean.CECLogisticsDetailsBean;

import result.ApiResult;

public class LogisticsRepository
{
    public LogisticsApi logisticsApi;

    public LogisticsRepository()
    {
        logisticsApi = ApiClient.Companion.getInstance().create(LogisticsApi.class);
    }

    public void checkCanceledState(String orderId, BaseHttpObserver<ApiResult> observer)
    {
        logisticsApi.checkOrderCanceledState(orderId)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    public void fetchLogistics(String orderId, String shipGroupId, BaseHttpObserver<CECLogisticsDetailsBean> observer)
    {
        logisticsApi.getLogistics(orderId, shipGroupId)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }
}
