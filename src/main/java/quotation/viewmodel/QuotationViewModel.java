/*
 * ViewModel that submits an inquiry form for a quotation and exposes the outcome as LiveData.
 * loadQuotation passes result to a LiveDataHttpObserver for the repository call, and getResult
 * returns it typed as read-only LiveData.
 */
package quotation.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.viewmodel.BaseViewModel;
import app.model.OperationResult;
import app.net.callback.LiveDataHttpObserver;

import inquiry4.InquiryForm;

import quote.QuoteCallback;

/**
 * 报价
 */
public class QuotationViewModel extends BaseViewModel {

    public MutableLiveData<OperationResult> result = new MutableLiveData<>();
    public QuoteCallback repository;

    public QuotationViewModel(Application application) {
        super(application);
        repository = new QuotationRepositoryImpl();
    }

    public LiveData<OperationResult> getResult() {
        return result;
    }

    public void loadQuotation(InquiryForm form) {
        // A null form makes no request and leaves result unchanged.
        if (form == null) {
            return;
        }
        repository.deliver(form, new LiveDataHttpObserver<>(result));
    }
}
