/*
 * Keeps the splash screen's network results in LiveData. Each load gets a SplashApi service, runs
 * the call on an io thread and sets the result on the main thread. Every subscription is collected
 * so that onCleared can cancel calls still running.
 */
package splashstate;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.network.ApiClient;
import app.network.response.BaseResponse;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import jw.CECAdBatchListBean;
import jw.CECDocumentConfigBean;
import jw.PositionListBean;

/**
 * Loads the splash screen's document configuration (on first observation) and adverts. A failed
 * load posts null, so the screen clears what it had stored.
 */
public class SplashViewModel extends ViewModel {

    /**
     * Created lazily by getDocumentConfig, which also starts the first load. loadDocumentConfig
     * sets values on this field, so getDocumentConfig must have run before it.
     */
    private MutableLiveData<CECDocumentConfigBean> documentConfig;
    /**
     * Created eagerly so the screen can observe it before any loadAdvertisement call.
     */
    private final MutableLiveData<CECAdBatchListBean> advertisement = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Gets the service from the shared ApiClient on every call.
     */
    private SplashApi api() {
        return ApiClient.Companion.getInstance().create(SplashApi.class);
    }

    public LiveData<CECDocumentConfigBean> getDocumentConfig() {
        if (documentConfig == null) {
            documentConfig = new MutableLiveData<>();
            loadDocumentConfig();
        }
        return documentConfig;
    }

    public LiveData<CECAdBatchListBean> getAdvertisement() {
        return advertisement;
    }

    public void loadDocumentConfig() {
        // observeOn moves delivery to the main thread because setValue may only be called there.
        disposables.add(api().getDocumentConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> documentConfig.setValue(dataOf(response)), e -> documentConfig.setValue(null)));
    }

    public void loadAdvertisement(PositionListBean positions) {
        disposables.add(api().getAdvertisements(positions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> advertisement.setValue(dataOf(response)), e -> advertisement.setValue(null)));
    }

    /**
     * A null response gives null; otherwise the response's data is returned, which may itself be
     * null.
     */
    private static <T> T dataOf(BaseResponse<T> response) {
        return response == null ? null : response.getData();
    }

    @Override
    protected void onCleared() {
        // Disposes any running calls so that no result is set once the ViewModel is gone; the
        // container stays usable afterwards.
        disposables.clear();
    }
}
