/*
 * Creates the Retrofit ContactNumberApi from the shared ApiClient once per instance. Each fetch
 * applies SchedulerTransformer and subscribes the caller's observer, so every call issues a new
 * request.
 */
package order;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.order.event.StorePhoneBean;

/**
 * 获取订单中下面的客服电话
 */
public class ContactNumberRepositoryImpl implements ContactNumberRepository {

    public ContactNumberApi contactNumberApi;

    public ContactNumberRepositoryImpl() {
        contactNumberApi = ApiClient.Companion.getInstance().create(ContactNumberApi.class);
    }

    @Override
    public void fetchContactNumber(String storeId, BaseHttpObserver<StorePhoneBean> observer) {
        contactNumberApi.getContactNumber(storeId)
            .compose(new SchedulerTransformer<>())
            .subscribe(observer);
    }
}
