/*
 * Abstraction for fetching a store's contact number and delivering it to the given observer.
 */
package order;

import app.net.callback.BaseHttpObserver;
import app.order.event.StorePhoneBean;

public interface ContactNumberRepository {
    void fetchContactNumber(String storeId, BaseHttpObserver<StorePhoneBean> observer);
}
