/*
 * Exposes quote results as LiveData. Each load call asks the repository for data and wraps the
 * target LiveData in a LiveDataHttpObserver that receives the response.
 */
package app.quote.vm;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import operation.OperationRecord;

import app.base.viewmodel.BaseViewModel;

import app.net.callback.LiveDataHttpObserver;

import app.quote.model2.ApiResult;

import data.QuoteRepository;

public class QuoteViewModel extends BaseViewModel {
    public QuoteRepository repository;
    public MutableLiveData<List<OperationRecord>> listLiveData = new MutableLiveData<>();
    public MutableLiveData<ApiResult> detailLiveData = new MutableLiveData<>();

    public QuoteViewModel(Application application) {
        super(application);
        // Each view model creates its own repository, and so its own QuoteApi.
        repository = new QuoteRepositoryImpl();
    }

    public void loadList(String carId) {
        repository.loadList(carId, new LiveDataHttpObserver<>(listLiveData));
    }

    public void loadDetail(String quoteId) {
        repository.loadDetail(quoteId, new LiveDataHttpObserver<>(detailLiveData));
    }

    public void loadQuote(String carId) {
        // Passes detailLiveData, the same target that loadDetail uses, so both calls feed one
        // LiveData.
        repository.loadQuote(carId, new LiveDataHttpObserver<>(detailLiveData));
    }

    public MutableLiveData<List<OperationRecord>> getListLiveData() {
        return listLiveData;
    }

    public MutableLiveData<ApiResult> getDetailLiveData() {
        return detailLiveData;
    }
}
