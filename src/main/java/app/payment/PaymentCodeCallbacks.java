package app.payment;

import app.net.callback.BaseHttpObserver;
import payment.CreditInfo;
import payment.PaymentCode;
import payment.PaymentCodeResult;
import qv.o_2;

/**
 * Observer-based counterparts of PaymentCodeApi; each result goes to callback instead of being
 * returned.
 */
public interface PaymentCodeCallbacks {

    void validatePaymentCodeAsync(o_2 params, BaseHttpObserver<PaymentCode> callback);

    void updatePaymentCodeAsync(o_2 params, BaseHttpObserver<PaymentCode> callback);

    void getCreditInfoAsync(String companyCode, BaseHttpObserver<CreditInfo> callback);

    void createPaymentCodeAsync(o_2 params, BaseHttpObserver<PaymentCodeResult> callback);
}
