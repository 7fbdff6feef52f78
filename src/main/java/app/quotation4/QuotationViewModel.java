/*
 * Holds the latest recent-quotation bean as LiveData for observers and fills it by requesting the
 * bean through QuotationRepository.
 */
package app.quotation4;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;
import app.net.callback.LiveDataHttpObserver;
import com.velrovex.platform.uikit.notification.CECQuotationRecentBean;

/**
 * 报价信息
 */
public class QuotationViewModel extends BaseViewModel {

    public MutableLiveData<CECQuotationRecentBean> quoteLiveData;

    public QuotationRepository repository;

    public QuotationViewModel(Application application) {
        super(application);
        quoteLiveData = new MutableLiveData<>();
        repository = new QuotationRepository();
    }

    /**
     * Returns the mutable holder typed as read-only LiveData, so observers cannot set values
     * through it.
     */
    public LiveData<CECQuotationRecentBean> getQuote() {
        return quoteLiveData;
    }

    public void requestQuote(String inquiryId, boolean isSimpleDemand) {
        // Each request hands quoteLiveData to a new LiveDataHttpObserver, which receives the
        // response.
        repository.loadRecentQuote(inquiryId, isSimpleDemand, new LiveDataHttpObserver<>(quoteLiveData));
    }
}
