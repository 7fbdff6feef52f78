/*
 * Fetches the list of order cancel reasons. The constructor builds an OrderCancelApi from the
 * shared ApiClient, and each load request runs the call through SchedulerTransformer before
 * handing the results to the caller's observer.
 */
package order.cancel.model;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.order.cancel.CancelReasonList;
import order.cancel.CancelReasonCallback;
import order.cancel.OrderCancelApi;

public class CancelReasonRepository implements CancelReasonCallback {
    public OrderCancelApi api;
    public CancelReasonRepository() {
        api = ApiClient.Companion.getInstance().create(OrderCancelApi.class);
    }
    @Override
    public void onCancelReasonsLoaded(BaseHttpObserver<CancelReasonList> observer) {
        api.getCancelReasons().compose(new SchedulerTransformer<>()).subscribe(observer);
    }
}
