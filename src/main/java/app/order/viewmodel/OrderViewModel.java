/*
 * Backs order screens with one LiveData per request result, filled through OrderRepository, with
 * LogisticsRepository used for the quote check. Each load method checks its ids, builds the JSON
 * body its endpoint needs, and hands the repository either a LiveDataHttpObserver or a custom
 * BaseHttpObserver. The screen reads the result through the matching getter. Order details and
 * delivery lists pass through markWholionDeliveries before they are posted. Prize results arrive
 * already merged by the repository.
 */
package app.order.viewmodel;

import app.base.viewmodel.BaseViewModel;

import app.net.callback.BaseHttpObserver;
import app.net.callback.LiveDataHttpObserver;

import app.network.response.BaseResponse;

import app.order.event.CartSource;
import app.order.event.ChannelChangedEvent;
import app.order.event.ConfirmResultEvent;
import app.order.event.DeliveryStatus;
import app.order.event.PriceCheckEvent;

import counter.CounterRepository;

import order.LogisticsRepository;

import result.ApiResult;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velrovex.order.cancel.bean.CECOrderCancelResult;
import com.velrovex.order.detail.bean.CECOrderConfirm;
import com.velrovex.order.detail.bean.CECOrderDeliveryResponse;
import com.velrovex.order.detail.bean.CECOrderDetail;
import com.velrovex.order.detail.bean.CECOrderPrize;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import orderdata.OrderRepository;

public class OrderViewModel extends BaseViewModel {

    /**
     * Receives only the message of a detail load that fails with code 849. Other detail failures
     * reach orderDetail as null.
     */
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();

    /**
     * Used only by loadQuote.
     */
    public LogisticsRepository detailRepository = new LogisticsRepository();

    public MutableLiveData<CECOrderPrize> prizeResult = new MutableLiveData<>();

    public LiveData<CECOrderPrize> getPrizeResult() {
        return prizeResult;
    }

    public MutableLiveData<CartSource> orderInfo = new MutableLiveData<>();

    public LiveData<CartSource> getOrderInfo() {
        return orderInfo;
    }

    public void loadCartInfo(String orderNumber, String state, String source) {
        // Does nothing unless both the order number and the channel are non-empty. source is
        // optional and adds orderItemSeqId only when present.
        if (TextUtils.isEmpty(orderNumber) || TextUtils.isEmpty(state)) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("orderId", orderNumber);
        params.addProperty("cartChannelEnum", state);
        params.addProperty("cartFromEnum", "CASSANDROID");
        if (!TextUtils.isEmpty(source)) {
            params.addProperty("orderItemSeqId", source);
        }
        // The field declaration creates orderRepository before the constructor body runs, so this
        // check only rebuilds it if it was set to null.
        if (orderRepository == null) {
            orderRepository = new OrderRepositoryImpl();
        }
        orderRepository.fetchCartInfo(params, new LiveDataHttpObserver<CartSource>(orderInfo));
    }

    public MutableLiveData<CECOrderCancelResult> cancelResult = new MutableLiveData<>();

    public LiveData<CECOrderCancelResult> getCancelResult() {
        return cancelResult;
    }

    public MutableLiveData<CECOrderPrize> cancelPrize = new MutableLiveData<>();

    public LiveData<CECOrderPrize> getCancelPrize() {
        return cancelPrize;
    }

    public void loadCanceledPrize(String relationId) {
        if (TextUtils.isEmpty(relationId)) {
            return;
        }
        if (orderRepository == null) {
            orderRepository = new OrderRepositoryImpl();
        }
        // The state is always CANCELED, so this fetches the prize tied to a cancelled relation and
        // posts it into cancelPrize.
        orderRepository.fetchPrize(relationId, "CANCELED",
                new LiveDataHttpObserver<CECOrderPrize>(cancelPrize));
    }

    public MutableLiveData<ChannelChangedEvent> orderStatus = new MutableLiveData<>();

    public MutableLiveData<ChannelChangedEvent> getOrderStatus() {
        return orderStatus;
    }

    public void loadPrizeTypes(String relationId) {
        if (TextUtils.isEmpty(relationId)) {
            return;
        }
        // Posts the prize-type response for the relation into orderStatus.
        orderRepository.fetchPrizeTypes(relationId, new LiveDataHttpObserver<ChannelChangedEvent>(orderStatus));
    }


    public LiveData<ConfirmResultEvent> getEventResult() {
        return eventResult;
    }

    public MutableLiveData<ConfirmResultEvent> eventResult = new MutableLiveData<>();

    public void loadOrderConfirm(String relationId) {
        if (TextUtils.isEmpty(relationId)) {
            return;
        }
        if (orderRepository == null) {
            orderRepository = new OrderRepositoryImpl();
        }
        // The confirm result is posted into orderConfirm, which is read through getOrderConfirm.
        orderRepository.fetchConfirm(relationId, new LiveDataHttpObserver<CECOrderConfirm>(orderConfirm));
    }

    public MutableLiveData<CECOrderConfirm> orderConfirm = new MutableLiveData<>();

    public LiveData<CECOrderConfirm> getOrderConfirm() {
        return orderConfirm;
    }

    public void cancelOrder(String relationId, String source, String state, String ticketState, String ticketNumber) {
        if (orderRepository == null) {
            orderRepository = new OrderRepositoryImpl();
        }
        // The arguments map onto the cancel body as follows: source becomes cancelReasonId,
        // ticketState becomes statusId, state becomes cancelReason and ticketNumber becomes
        // firstCancelReason. The body's own source field is always ANDROID. No argument is
        // checked, and Gson stores a null string as JSON null.
        JsonObject params = new JsonObject();
        params.addProperty("cancelReasonId", source);
        params.addProperty("statusId", ticketState);
        params.addProperty("source", "ANDROID");
        params.addProperty("cancelReason", state);
        params.addProperty("firstCancelReason", ticketNumber);

        orderRepository.cancelOrder(relationId, params, new LiveDataHttpObserver<CECOrderCancelResult>(cancelResult));
    }

    public MutableLiveData<Object> objectData = new MutableLiveData<>();

    public CounterRepository counterRepository = new CounterRepository();

    public MutableLiveData<PriceCheckEvent> getTicketResult() {
        return ticketResult;
    }

    public MutableLiveData<PriceCheckEvent> ticketResult = new MutableLiveData<>();

    public OrderRepository orderRepository = new OrderRepositoryImpl();

    public MutableLiveData<CECOrderDetail> orderDetail = new MutableLiveData<>();

    public LiveData<CECOrderDetail> getOrderDetail() {
        return orderDetail;
    }

    public OrderViewModel(Application application) {
        super(application);
    }

    public void loadOrderDetail(String channelEnum) {
        if (TextUtils.isEmpty(channelEnum)) return;
        // Always requests as BUYER with isSupplier true, so the repository zips the detail and
        // delivery calls. channelEnum is sent as the order id.
        orderRepository.fetchOrderDetail(channelEnum, "BUYER", true, new BaseHttpObserver<CECOrderDetail>() {
            @Override
            public void handleError(BaseResponse<CECOrderDetail> baseResponse, int code, String errorMessage) {
                // Code 849 only posts the message and leaves orderDetail unchanged. Every other
                // error runs the default handling and posts null, so observers still receive a
                // value.
                if (code == 849) {
                    OrderViewModel.this.errorMessage.postValue(errorMessage);
                } else {
                    super.handleError(baseResponse, code, errorMessage);
                    orderDetail.postValue(null);
                }
            }

            @Override
            public void onData(BaseResponse<CECOrderDetail> data, CECOrderDetail detail) {
                super.onData(data, detail);
                // The delivery list is replaced by the result of markWholionDeliveries, which is
                // null when no entry qualifies.
                if (detail != null && detail.getOrderDeliveryResponseList() != null) {
                    detail.setOrderDeliveryResponseList(markWholionDeliveries(detail.getOrderDeliveryResponseList()));
                }
                orderDetail.postValue(detail);
            }
        });
    }

    /**
     * 标记已揽收/派送中且有位置信息的 wholion 物流，没有则返回 null
     */
    public final List<CECOrderDeliveryResponse> markWholionDeliveries(List<CECOrderDeliveryResponse> list) {
        // Null input returns null. An empty list also returns null, because no entry can set the
        // flag.
        if (list == null) return null;
        boolean nonNullLocation = false;
        List<CECOrderDeliveryResponse> deliveryList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CECOrderDeliveryResponse deliveryResponse = list.get(i);
            // An entry qualifies only when its business type is wholion, its waybill status equals
            // the DISTRIBUTED or COLLECTED enum name, and both waybillLocation and its
            // currentLocation are non-null. Qualifying entries get setWholion(true) in place.
            if ("wholion".equals(deliveryResponse.getBusinessType())
                    && (DeliveryStatus.DISTRIBUTED.name().equals(deliveryResponse.getWaybillStatus())
                    || DeliveryStatus.COLLECTED.name().equals(deliveryResponse.getWaybillStatus()))
                    && deliveryResponse.getWaybillLocation() != null
                    && deliveryResponse.getWaybillLocation().getCurrentLocation() != null) {
                nonNullLocation = true;
                deliveryResponse.setWholion(true);
            }

        }
        // The caller's own list is returned with every entry kept, not a filtered copy. For
        // example, three deliveries with one qualifying yield the same three, with one of them
        // flagged.
        if (nonNullLocation) {
            return list;
        } else {
            return null;
        }
    }

    public void assignPrizeRelations(String ticketId, String ticketNumber, String ticketState, final String source) {
        // An empty ticket id skips the request and leaves ticketResult unchanged.
        if (TextUtils.isEmpty(ticketId)) {
            return;
        }
        final JsonObject params = new JsonObject();
        JsonArray relationIds = new JsonArray();
        if (!TextUtils.isEmpty(ticketId)) {
            relationIds.add(ticketId);
        }
        params.add("relationIds", relationIds);

        // ticketId is both the only relation id in the body and the order id stamped onto the
        // merged prize entries.
        orderRepository.fetchOrderStatus(params, ticketId, ticketNumber, ticketState, source, new BaseHttpObserver<PriceCheckEvent>() {
            @Override
            public void handleError(BaseResponse<PriceCheckEvent> baseResponse, int code, String errorMessage) {
                // On failure, an event with status 1 and the caller's source is set, so
                // ticketResult observers get a value either way. setValue must run on the main
                // thread, unlike the postValue calls used elsewhere.
                super.handleError(baseResponse, code, errorMessage);
                PriceCheckEvent quotationDetailResponseBean = new PriceCheckEvent();
                quotationDetailResponseBean.setStatus(1);
                quotationDetailResponseBean.setSource(source);
                ticketResult.setValue(quotationDetailResponseBean);
            }

            @Override
            public void onData(BaseResponse<PriceCheckEvent> data, PriceCheckEvent quotationDetailResponseBean) {
                super.onData(data, quotationDetailResponseBean);
                ticketResult.setValue(quotationDetailResponseBean);
            }

        });
    }

    public MutableLiveData<List<CECOrderDeliveryResponse>> getDeliveryList() {
        return deliveryList;
    }

    public MutableLiveData<List<CECOrderDeliveryResponse>> deliveryList = new MutableLiveData<>();

    public void loadDeliveryResponses(String channelEnum) {
        orderRepository.fetchDeliveryList(channelEnum, new BaseHttpObserver<List<CECOrderDeliveryResponse>>() {
            @Override
            public void onData(BaseResponse<List<CECOrderDeliveryResponse>> data, List<CECOrderDeliveryResponse> cecOrderDeliveryResponses) {
                super.onData(data, cecOrderDeliveryResponses);
                // Posts only on success. A successful response with no qualifying wholion delivery
                // posts null.
                if (data.isSuccess()) {
                    List<CECOrderDeliveryResponse> deliveryResponses = markWholionDeliveries(cecOrderDeliveryResponses);
                    deliveryList.postValue(deliveryResponses);
                }

            }
        });
    }

    public void loadQuote(String cartChannelEnum, BaseHttpObserver<ApiResult> observer) {
        // Delegates to LogisticsRepository with the caller's observer, so no LiveData in this
        // class is updated.
        detailRepository.checkCanceledState(cartChannelEnum, observer);
    }
}
