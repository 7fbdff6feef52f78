/*
 * savePreference builds a JSON body from the key and value, posts it on an IO thread and, on the
 * main thread, turns the answer into a CECUserPreferenceBean that carries the outcome with the key
 * and value sent.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.velrovex.user.account.privacy.bean.CECUserPreferenceBean;

import app.network.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Saves the user's answers to the policy dialogs; each save posts whether it succeeded.
 */
public class PreferenceViewModel extends ViewModel {

    /**
     * An observer that is inactive while several saves answer sees only the latest result.
     */
    private final MutableLiveData<CECUserPreferenceBean> userPreference = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public LiveData<CECUserPreferenceBean> getUserPreference() {
        return userPreference;
    }

    public void savePreference(String key, String value) {
        JsonObject body = new JsonObject();
        body.addProperty("preferenceKey", key);
        body.addProperty("preferenceValue", value);
        // A new PreferenceApi is created for every save. A network error and a null or
        // unsuccessful response both report false with the same key and value, so the screen
        // cannot tell them apart.
        disposables.add(ApiClient.Companion.getInstance().create(PreferenceApi.class).savePreference(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> userPreference.setValue(new CECUserPreferenceBean(response != null && response.isSuccess(), key, value)),
                        e -> userPreference.setValue(new CECUserPreferenceBean(false, key, value))));
    }

    @Override
    protected void onCleared() {
        // Results of saves still in flight no longer reach the LiveData.
        disposables.clear();
    }
}
