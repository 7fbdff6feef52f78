/*
 * Callback form of the payment-code operations: each method takes the same inputs as the
 * Observable service and delivers its typed result to a BaseHttpObserver.
 */
package app.payment;

import app.net.callback.BaseHttpObserver;
import payment.CreditInfo;
import payment.PaymentCode;
import payment.PaymentCodeResult;
import com.google.gson.JsonObject;

public interface PaymentCodeCallbacks {

    void validatePaymentCodeAsync(JsonObject params, BaseHttpObserver<PaymentCodeResult> callback);

    void updatePaymentCodeAsync(JsonObject params, BaseHttpObserver<PaymentCode> callback);

    void getCreditInfoAsync(String companyCode, BaseHttpObserver<CreditInfo> callback);

    void createPaymentCodeAsync(JsonObject params, BaseHttpObserver<PaymentCode> callback);
}
