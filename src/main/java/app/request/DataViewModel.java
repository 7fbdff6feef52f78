package app.request;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;

import app.base.viewmodel.BaseViewModel;
import app.net.callback.LiveDataHttpObserver;
import app.payment.PaymentCodeCallbacks;

import payment.CreditInfo;
import payment.PaymentCode;
import payment.PaymentCodeResult;

/**
 * Exposes four payment-code requests to the UI. Each is started through NetworkDataSource and
 * delivered into a LiveData created on first use. Each request wraps its LiveData in a
 * LiveDataHttpObserver. requestDetail and updateDetail write to the same detail LiveData, so its
 * observers see the latest answer from either call without knowing which one produced it.
 */
public class DataViewModel extends BaseViewModel {
    public MutableLiveData<CreditInfo> listLiveData;
    public MutableLiveData<PaymentCode> detailLiveData;
    public MutableLiveData<PaymentCodeResult> stockLiveData;
    public PaymentCodeCallbacks dataSource;

    public MutableLiveData<CreditInfo> getListLiveData() {
        // Created lazily, so a LiveData exists only once something asks for it; later calls return
        // the same instance.
        if (listLiveData == null) {
            listLiveData = new MutableLiveData<>();
        }
        return listLiveData;
    }

    public MutableLiveData<PaymentCode> getDetailLiveData() {
        if (detailLiveData == null) {
            detailLiveData = new MutableLiveData<>();
        }
        return detailLiveData;
    }

    public MutableLiveData<PaymentCodeResult> getStockLiveData() {
        if (stockLiveData == null) {
            stockLiveData = new MutableLiveData<>();
        }
        return stockLiveData;
    }

    public DataViewModel(Application application) {
        super(application);
        dataSource = new NetworkDataSource();
    }

    public void requestList(String stockId) {

        dataSource.getCreditInfoAsync(stockId, new LiveDataHttpObserver<>(getListLiveData()));
    }

    public void requestDetail(JsonObject params) {

        dataSource.createPaymentCodeAsync(params, new LiveDataHttpObserver<>(getDetailLiveData()));
    }

    public void updateDetail(JsonObject params) {

        dataSource.updatePaymentCodeAsync(params, new LiveDataHttpObserver<>(getDetailLiveData()));
    }

    public void requestStock(JsonObject params) {
        // requestStock calls the validate endpoint, and its result goes to the stock LiveData.
        dataSource.validatePaymentCodeAsync(params, new LiveDataHttpObserver<>(getStockLiveData()));
    }
}
