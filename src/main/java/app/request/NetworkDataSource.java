package app.request;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.payment.PaymentCodeApi;
import app.payment.PaymentCodeCallbacks;

import params.RequestParams;

import bean.CreditInfo;
import bean.PaymentCode;
import bean.PaymentCodeResult;

public class NetworkDataSource implements PaymentCodeCallbacks {
    public PaymentCodeApi api = ApiClient.Companion.getInstance().create(PaymentCodeApi.class);

    @Override
    public void validatePaymentCodeAsync(RequestParams params, BaseHttpObserver<PaymentCode> callback) {
        api.validatePaymentCode(params).compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

    @Override
    public void updatePaymentCodeAsync(RequestParams params, BaseHttpObserver<PaymentCode> callback) {
        api.updatePaymentCode(params).compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

    @Override
    public void getCreditInfoAsync(String stockId, BaseHttpObserver<CreditInfo> callback) {
        api.getCreditInfo(stockId).compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

    @Override
    public void createPaymentCodeAsync(RequestParams params, BaseHttpObserver<PaymentCodeResult> callback) {
        api.createPaymentCode(params).compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }
}
