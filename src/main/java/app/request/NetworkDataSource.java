/*
 * Sends payment-code requests through PaymentCodeApi, which is created once per instance from the
 * shared ApiClient. Each method composes the API call with SchedulerTransformer and subscribes the
 * caller's observer directly. RemoteDataSource differs here: it wraps its observer in a
 * DelegatingHttpObserver. Results reach the caller only through the observer passed in.
 */
package app.request;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.payment.PaymentCodeApi;
import app.payment.PaymentCodeCallbacks;

import com.google.gson.JsonObject;

import payment.CreditInfo;
import payment.PaymentCode;
import payment.PaymentCodeResult;

public class NetworkDataSource implements PaymentCodeCallbacks {
    public PaymentCodeApi api = ApiClient.Companion.getInstance().create(PaymentCodeApi.class);

    @Override
    public void validatePaymentCodeAsync(JsonObject params, BaseHttpObserver<PaymentCodeResult> callback) {
        api.validatePaymentCode(params).compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

    @Override
    public void updatePaymentCodeAsync(JsonObject params, BaseHttpObserver<PaymentCode> callback) {
        api.updatePaymentCode(params).compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

    @Override
    public void getCreditInfoAsync(String stockId, BaseHttpObserver<CreditInfo> callback) {
        api.getCreditInfo(stockId).compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

    @Override
    public void createPaymentCodeAsync(JsonObject params, BaseHttpObserver<PaymentCode> callback) {
        api.createPaymentCode(params).compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }
}
