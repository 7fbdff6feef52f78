/*
 * Each call takes its inputs plus a BaseHttpObserver typed to the result, and delivers the result
 * to that observer instead of returning it.
 */
package orderdata;

import app.net.callback.BaseHttpObserver;
import app.order.event.CartSource;
import app.order.event.ChannelChangedEvent;
import app.order.event.PriceCheckEvent;

import com.google.gson.JsonObject;
import com.velrovex.order.cancel.bean.CECOrderCancelResult;
import com.velrovex.order.detail.bean.CECOrderConfirm;
import com.velrovex.order.detail.bean.CECOrderDeliveryResponse;
import com.velrovex.order.detail.bean.CECOrderDetail;
import com.velrovex.order.detail.bean.CECOrderPrize;

import java.util.List;

/**
 * Order data source of OrderViewModel; OrderRepositoryImpl serves it over the network.
 */
public interface OrderRepository {

    void fetchCartInfo(JsonObject params, BaseHttpObserver<CartSource> observer);

    /**
     * Takes a JSON body plus the order id, ticket state, ticket number and source. It reports a
     * PriceCheckEvent, the same type the prize endpoints of OrderApi return.
     */
    void fetchOrderStatus(JsonObject params, String orderId, String ticketState, String ticketNumber, String source, BaseHttpObserver<PriceCheckEvent> observer);

    /**
     * Takes only a channel string, whereas the deliveries endpoint of OrderApi takes a JSON body.
     */
    void fetchDeliveryList(String channelEnum, BaseHttpObserver<List<CECOrderDeliveryResponse>> observer);

    /**
     * Takes a supplier flag on top of the role string that the detail endpoint sends.
     */
    void fetchOrderDetail(String orderId, String role, boolean isSupplier, BaseHttpObserver<CECOrderDetail> observer);

    void fetchPrize(String id, String state, BaseHttpObserver<CECOrderPrize> observer);

    void cancelOrder(String orderId, JsonObject params, BaseHttpObserver<CECOrderCancelResult> observer);

    void fetchConfirm(String orderId, BaseHttpObserver<CECOrderConfirm> observer);

    void fetchPrizeTypes(String channelEnum, BaseHttpObserver<ChannelChangedEvent> observer);
}
