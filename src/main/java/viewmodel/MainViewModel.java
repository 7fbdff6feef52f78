/*
 * Each load builds its request from a lazily created MainApi, runs it on an IO thread and, on the
 * main thread, hands the unwrapped data of a successful response to a consumer: a LiveData setter
 * or the splash screen's saver. Errors are only logged, and unsuccessful responses are dropped, so
 * observers keep their last value. All subscriptions go into one CompositeDisposable that
 * onCleared clears. The three user-info methods all defer to UserSession.refreshUserInfo, and
 * refreshToken reaches the OAuth provider through the module registry.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velrovex.base.bean.SurveyorCaseListCountBean;
import com.velrovex.react.usercheck.CECPreferenceBean;
import com.velrovex.route.face.ICTProvider;
import com.zalrivik.price.main.splash.CECSplashActivity;

import app.apptype.UserSession;
import app.bootstrap.ModuleRegistry;
import app.log.Logger;
import app.network.ApiClient;
import app.network.response.BaseResponse;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The buyer main screen's data: configuration, the open work-order count shown as a tab badge,
 * the user's privacy preferences, and the signed-in user.
 */
public class MainViewModel extends ViewModel {

    /** The preference answers the screen observes. */
    public static class PreferenceState {
        /**
         * Created once with the holder, so an observer attached before a query still receives its
         * answer.
         */
        private final MutableLiveData<CECPreferenceBean> preferenceData = new MutableLiveData<>();

        public MutableLiveData<CECPreferenceBean> preferenceData() {
            return preferenceData;
        }
    }

    private final MutableLiveData<SurveyorCaseListCountBean> caseCount = new MutableLiveData<>();
    private final PreferenceState preferenceState = new PreferenceState();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null until initialize or the first request through api().
     */
    private MainApi api;

    /** Creates the API the other calls use. */
    public void initialize() {
        // Repeated calls keep the first instance.
        if (api == null) {
            api = ApiClient.Companion.getInstance().create(MainApi.class);
        }
    }

    /**
     * Every request goes through here, so callers need not call initialize first.
     */
    private MainApi api() {
        initialize();
        return api;
    }

    /**
     * A successful response with null data still passes null to onData. If onData throws, the
     * error consumer logs the message.
     */
    private <T> void load(Observable<BaseResponse<T>> call, Consumer<T> onData) {
        disposables.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A null or unsuccessful response is dropped without a log, unlike a thrown
                    // error.
                    if (response != null && response.isSuccess()) {
                        onData.accept(response.getData());
                    }
                }, e -> Logger.error(String.valueOf(e.getMessage()))));
    }

    /** Refreshes the inquiry/quotation document configuration the splash screen stored. */
    public void loadConfiguration() {
        load(api().getDocumentConfig(), CECSplashActivity::saveInquiryData);
    }

    public LiveData<SurveyorCaseListCountBean> caseCount() {
        return caseCount;
    }

    public void loadCaseCount(String status) {
        // When two loads overlap, the badge shows whichever answer arrives last.
        load(api().getCaseCount(status), caseCount::setValue);
    }

    public PreferenceState preferenceState() {
        return preferenceState;
    }

    public void queryPreference(String key) {
        load(api().getPreference(key), preferenceState.preferenceData()::setValue);
    }

    /** Reloads the signed-in user; does nothing when nobody is signed in. */
    public void fetchUserInfo() {
        UserSession.refreshUserInfo();
    }

    public void refreshLoginData() {
        UserSession.refreshUserInfo();
    }

    public void updateUserInfo() {
        UserSession.refreshUserInfo();
    }

    /** Asks the OAuth service, off the main thread, to refresh the signed-in account's token. */
    public void refreshToken(String account) {
        // fromCallable runs the provider lookup on the IO thread; the result is only logged and
        // reaches no LiveData.
        disposables.add(Observable.fromCallable(() -> {
                    Object provider = ModuleRegistry.getInstance().getModule("/user/provider/oauth").navigate();
                    // A module that isn't an ICTProvider gives null, which String.valueOf turns
                    // into "null", since RxJava does not accept a null item from the callable.
                    Object result = provider instanceof ICTProvider ? ((ICTProvider) provider).call("refreshTokenAndLogin") : null;
                    return String.valueOf(result);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(result -> Logger.info("token refreshed for " + account), e -> Logger.error(String.valueOf(e.getMessage()))));
    }

    @Override
    protected void onCleared() {
        // Disposes the pending loads, so a late answer no longer reaches the LiveData or the
        // logger.
        disposables.clear();
    }
}
