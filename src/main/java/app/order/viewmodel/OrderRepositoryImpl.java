/*
 * Implements OrderRepository by making calls on two API interfaces built in the constructor. Each
 * response stream goes through SchedulerTransformer and ends in the caller's BaseHttpObserver.
 * Most methods only forward their arguments. fetchOrderStatus rewrites the prize list through
 * aggregatePrizes inside the stream. For suppliers, fetchOrderDetail zips the detail and delivery
 * requests into one response. The class holds no state besides the two API fields, so its methods
 * can be called in any order.
 */
package app.order.viewmodel;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.network.response.ApiResultBuilder;
import app.network.response.BaseResponse;
import app.order.event.CartSource;
import app.order.event.ChannelChangedEvent;
import app.order.event.PriceCheckEvent;

import com.velrovex.base.util.StringUtils3;
import com.velrovex.order.cancel.bean.CECOrderCancelResult;
import com.velrovex.order.detail.bean.CECOrderConfirm;
import com.velrovex.order.detail.bean.CECOrderDeliveryResponse;
import com.velrovex.order.detail.bean.CECOrderDetail;
import com.velrovex.order.detail.bean.CECOrderPrize;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import order.cancel.OrderCancelApi;

import orderdata.OrderApi;
import orderdata.OrderRepository;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

public class OrderRepositoryImpl implements OrderRepository {

    /**
     * orderApi serves every request method except cancelOrder, which uses cancelApi.
     */
    public OrderApi orderApi;
    public OrderCancelApi cancelApi;

    public OrderRepositoryImpl() {
        ApiClient.Companion companion = ApiClient.Companion;
        // Both APIs are created from the same getInstance client.
        orderApi = companion.getInstance().create(OrderApi.class);
        cancelApi = companion.getInstance().create(OrderCancelApi.class);

    }


    @Override
    public void fetchCartInfo(JsonObject params, BaseHttpObserver<CartSource> observer) {
        orderApi.getCartInfo(params).compose(new SchedulerTransformer<>()).subscribe(observer);
    }

    @Override
    public void fetchOrderStatus(JsonObject params, String orderId, String ticketState, String ticketNumber, String source, BaseHttpObserver<PriceCheckEvent> observer) {
        // Only the exact state ORDER_WAIT_PAYED uses the wait-pay endpoint. Any other value, null
        // included, goes to getPrizes. Both branches apply the same mapping, so aggregatePrizes
        // rewrites the response data in place before the observer sees it.
        if ("ORDER_WAIT_PAYED".equals(ticketState)) {
            orderApi.getWaitPayPrizes(params)
                    .map(new Function<BaseResponse<PriceCheckEvent>, BaseResponse<PriceCheckEvent>>() {
                        @Override
                        public BaseResponse<PriceCheckEvent> apply(BaseResponse<PriceCheckEvent> baseResponse) throws Exception {
                            // A response without data passes through untouched, leaving error
                            // handling to the observer. An exception thrown in aggregatePrizes,
                            // such as one from a non-numeric amount, ends the stream with onError.
                            if (baseResponse.getData() == null) {
                                return baseResponse;
                            }
                            PriceCheckEvent result = baseResponse.getData();
                            aggregatePrizes(result, orderId, ticketState, ticketNumber);
                            return baseResponse;
                        }
                    })
                    .compose(new SchedulerTransformer<>())
                    .subscribe(observer);
        } else {
            orderApi.getPrizes(params)
                    .map(new Function<BaseResponse<PriceCheckEvent>, BaseResponse<PriceCheckEvent>>() {
                        @Override
                        public BaseResponse<PriceCheckEvent> apply(BaseResponse<PriceCheckEvent> baseResponse) throws Exception {
                            // Same pass-through and in-place rewrite as the wait-pay branch.
                            if (baseResponse.getData() == null) {
                                return baseResponse;
                            }
                            PriceCheckEvent result = baseResponse.getData();
                            aggregatePrizes(result, orderId, ticketState, ticketNumber);
                            return baseResponse;
                        }
                    })
                    .compose(new SchedulerTransformer<>())
                    .subscribe(observer);
        }
    }

    /**
     * 合并同类奖品（积分、金币、微信红包、福袋）并生成展示文案
     */
    public final void aggregatePrizes(PriceCheckEvent result, String orderId, String ticketState, String ticketNumber) {
        // When StringUtils3.isEmpty reports the list empty, the method returns at once and the
        // response keeps its original list.
        List<PriceCheckEvent.PriceItem> priceitems = result.getPrizeItems();
        if (StringUtils3.isEmpty(priceitems)) return;

        // POINT and GOLD_COIN add up their parsed amounts. RED_PACKET and BLESSING_BAG only count
        // how often they occur and ignore their amounts.
        int point = 0;
        int silverCoin = 0;
        int redSummary = 0;
        int redPackage = 0;
        List<PriceCheckEvent.PriceItem> priceItems = new ArrayList<>();
        for (int i = 0; i < priceitems.size(); i++) {
            PriceCheckEvent.PriceItem priceItem = priceitems.get(i);
            String type = priceItem.getType();
            // NONE entries are dropped entirely. If every entry is NONE, the result ends up with
            // an empty list.
            if ("NONE".equals(type)) continue;

            if ("RED_PACKET".equals(type)) {
                redSummary++;
            } else if ("POINT".equals(type)) {
                // Integer.valueOf throws NumberFormatException on a null or non-numeric amount,
                // which aborts the whole aggregation.
                point += Integer.valueOf(priceItem.getAmount());
            } else if ("GOLD_COIN".equals(type)) {
                silverCoin += Integer.valueOf(priceItem.getAmount());
            } else if ("BLESSING_BAG".equals(type)) {
                redPackage++;
            } else {
                // Any other type, such as TICKET, COUPON, FREE or ENTITY, is kept as its own entry
                // in its original order, stamped with the order id, ticket state and ticket
                // number.
                priceItem.setOrderId(orderId);
                priceItem.setTicketState(ticketState);
                priceItem.setTicketNumber(ticketNumber);
                priceItems.add(priceItem);
            }
        }

        // Merged entries go after the kept ones in a fixed order: POINT, GOLD_COIN, RED_PACKET,
        // BLESSING_BAG. Each is added only when its total is positive. Example: POINT 10, POINT 5,
        // TICKET, RED_PACKET, NONE becomes TICKET, then POINT with amount 15, then RED_PACKET with
        // amount 1.
        if (point > 0) {
            PriceCheckEvent.PriceItem pointItem = new PriceCheckEvent.PriceItem();
            pointItem.setType("POINT");
            pointItem.setAmount(point + "");
            pointItem.setOrderId(orderId);
            pointItem.setTicketState(ticketState);
            pointItem.setTicketNumber(ticketNumber);
            priceItems.add(pointItem);
        }
        if (silverCoin > 0) {
            PriceCheckEvent.PriceItem pointItem = new PriceCheckEvent.PriceItem();
            pointItem.setType("GOLD_COIN");
            pointItem.setAmount(silverCoin + "");
            pointItem.setOrderId(orderId);
            pointItem.setTicketState(ticketState);
            pointItem.setTicketNumber(ticketNumber);
            priceItems.add(pointItem);
        }

        if (redSummary > 0) {
            PriceCheckEvent.PriceItem pointItem = new PriceCheckEvent.PriceItem();
            pointItem.setType("RED_PACKET");
            pointItem.setAmount(redSummary + "");
            pointItem.setOrderId(orderId);
            pointItem.setTicketState(ticketState);
            pointItem.setTicketNumber(ticketNumber);
            priceItems.add(pointItem);
        }

        if (redPackage > 0) {
            PriceCheckEvent.PriceItem pointItem = new PriceCheckEvent.PriceItem();
            pointItem.setType("BLESSING_BAG");
            pointItem.setAmount(redPackage + "");
            pointItem.setOrderId(orderId);
            pointItem.setTicketState(ticketState);
            pointItem.setTicketNumber(ticketNumber);
            priceItems.add(pointItem);
        }

        // displayText is a label prefix plus a quantity. TICKET uses ticketAmount, FREE uses
        // freeAmount, COUPON shows only the prize name and ENTITY always shows 1. In the example
        // above, the merged POINT entry becomes 积分*15. A type outside these branches keeps an
        // empty prefix, so its text is just its amount.
        for (int i = 0; i < priceItems.size(); i++) {
            PriceCheckEvent.PriceItem priceItem = priceItems.get(i);
            String type = priceItem.getType();
            String summary = priceItem.getAmount();
            String text = "";
            if ("POINT".equals(type)) {
                text = "积分*";
            } else if ("GOLD_COIN".equals(type)) {
                text = "金币*";
            } else if ("RED_PACKET".equals(type)) {
                text = "微信红包*";
            } else if ("TICKET".equals(type)) {
                text = "抽奖机会*";
                summary = priceItem.getTicketAmount();
            } else if ("BLESSING_BAG".equals(type)) {
                text = "拆福袋*";
            } else if ("COUPON".equals(type)) {
                text = priceItem.getPrizeName();
                summary = "";
            } else if ("FREE".equals(type)) {
                text = "订单免单¥";
                summary = priceItem.getFreeAmount();
            } else if ("ENTITY".equals(type)) {
                text = priceItem.getPrizeName() + "*";
                summary = "1";
            }
            priceItem.setDisplayText(text + summary);
        }
        // The response's list is replaced, so the observer receives the merged entries instead of
        // the raw ones.
        result.setPrizeItems(priceItems);
    }

    @Override
    public void fetchDeliveryList(String channelEnum, BaseHttpObserver<List<CECOrderDeliveryResponse>> observer) {
        // The single id passed as channelEnum is wrapped into an orderIds array. This is the same
        // body shape the supplier branch of fetchOrderDetail builds.
        JsonObject params = new JsonObject();
        JsonArray orderIds = new JsonArray();
        orderIds.add(channelEnum);
        params.add("orderIds", orderIds);
        orderApi.getOrderDeliveries(params)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    @Override
    public void fetchOrderDetail(String orderId, String role, boolean isSupplier, final BaseHttpObserver<CECOrderDetail> observer) {
        // Non-supplier callers get only the plain detail request. Supplier callers also fetch
        // deliveries, which are merged into the detail.
        if (!isSupplier) {
            orderApi.getOrderDetail(orderId, role)
                    .compose(new SchedulerTransformer<>())
                    .subscribe(observer);
        } else {
            // Each zipped request turns its error into a BaseResponse through ApiResultBuilder. A
            // failure on one side therefore still lets zip emit a pair. Each request subscribes on
            // Schedulers.io, so the two run concurrently.
            JsonObject params = new JsonObject();
            JsonArray orderIds = new JsonArray();
            orderIds.add(orderId);
            params.add("orderIds", orderIds);
            // 并行请求订单详情与物流信息，物流成功时合并到详情中
            Observable.zip(orderApi.getOrderDetail(orderId, role)
                            .onErrorReturn(throwable -> new ApiResultBuilder<CECOrderDetail>(throwable).build())
                            .subscribeOn(Schedulers.io()),
                    orderApi.getOrderDeliveries(params)
                            .onErrorReturn(throwable -> new ApiResultBuilder<List<CECOrderDeliveryResponse>>(throwable).build())
                            .subscribeOn(Schedulers.io()),
                    (BaseResponse<CECOrderDetail> baseResponse, BaseResponse<List<CECOrderDeliveryResponse>> result) -> {
                        // The detail response is always returned, including a failed one, so the
                        // observer handles it as usual. Deliveries are attached only when the
                        // detail has data, the delivery call succeeded and its list is non-empty.
                        if (baseResponse != null && result != null && baseResponse.getData() != null && result.isSuccess() && !StringUtils3.isEmpty((Collection) result.getData())) {
                            ((CECOrderDetail) baseResponse.getData()).setOrderDeliveryResponseList((List) result.getData());
                        }
                        return baseResponse;
                    }
            ).compose(new SchedulerTransformer<>())
                    .subscribe(observer);
        }
    }

    @Override
    public void fetchPrize(String id, String state, BaseHttpObserver<CECOrderPrize> observer) {
        orderApi.getPrize(id, state)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    @Override
    public void cancelOrder(String orderId, JsonObject params, BaseHttpObserver<CECOrderCancelResult> observer) {
        // The order id and the reason body built by the caller are passed through unchanged.
        cancelApi.cancelOrder(orderId, params)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    @Override
    public void fetchConfirm(String orderId, BaseHttpObserver<CECOrderConfirm> observer) {
        orderApi.getOrderConfirm(orderId)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }

    @Override
    public void fetchPrizeTypes(String channelEnum, BaseHttpObserver<ChannelChangedEvent> observer) {
        orderApi.getPrizeTypes(channelEnum)
                .compose(new SchedulerTransformer<>())
                .subscribe(observer);
    }
}
