/*
 * register keeps the password from its parameters so that login can sign in with it afterwards, so
 * login must follow a register call on the same instance or it sends a null password. The code
 * request and registration go through registerService, and signing in goes through loginService;
 * both are public fields. The login outcome is not posted: it routes to the main tabs or back to
 * login.
 */
package viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.velrovex.base.bean.UserInfoEntity;

import app.net.callback.BaseHttpObserver;
import app.network.response.BaseResponse;
import app.route.RouteNavigator;
import app.user.login.LoginService;
import app.user.login.LoginServiceImpl;
import app.user.register.RegisterCallback;
import app.user.register.RegisterService;
import json.RequestParams;
import registerbean.RegisterResult;

/**
 * Registration by phone number: the SMS code, the account, and the sign-in right after it with
 * the password just registered. Results reach the screens through LiveData; a failed request
 * posts null.
 */
public class RegisterViewModel extends AndroidViewModel {

    public RegisterCallback registerService = new RegisterService();
    public LoginService loginService = new LoginServiceImpl();

    /**
     * Its payload is not used beyond telling success from failure, but a success with null data
     * posts null just as a failure does.
     */
    private final MutableLiveData<Object> authCodeData = new MutableLiveData<>();
    private final MutableLiveData<RegisterResult> registerData = new MutableLiveData<>();
    /**
     * Null until register runs, and also null when its parameters have no password key.
     */
    private String registeredPassword;

    public RegisterViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Object> getAuthCodeData() {
        return authCodeData;
    }

    public LiveData<RegisterResult> getRegisterData() {
        return registerData;
    }

    public void sendAuthCode(String phone) {
        registerService.requestCode(phone, new BaseHttpObserver<Object>() {
            @Override
            public void onData(BaseResponse<Object> response, Object data) {
                authCodeData.setValue(data);
            }

            @Override
            public void handleError(BaseResponse<Object> response, int errorCode, String errorMessage) {
                super.handleError(response, errorCode, errorMessage);
                authCodeData.setValue(null);
            }
        });
    }

    public void register(RequestParams params) {
        // Read before the request goes out, so the password is kept even if registration fails;
        // the next register call replaces it.
        registeredPassword = params.toJsonObject().has("password") ? params.toJsonObject().get("password").getAsString() : null;
        // This service takes the callback first and the JSON body second.
        registerService.registerUser(new BaseHttpObserver<RegisterResult>() {
            @Override
            public void onData(BaseResponse<RegisterResult> response, RegisterResult data) {
                registerData.setValue(data);
            }

            @Override
            public void handleError(BaseResponse<RegisterResult> response, int errorCode, String errorMessage) {
                super.handleError(response, errorCode, errorMessage);
                registerData.setValue(null);
            }
        }, params.toJsonObject());
    }

    /** Signs in with the phone number and the password just registered, then opens the main tabs. */
    public void login(String phone) {
        loginService.loginByPassword(false, phone, registeredPassword, new BaseHttpObserver<UserInfoEntity>() {
            @Override
            public void onData(BaseResponse<UserInfoEntity> response, UserInfoEntity data) {
                // No data from the sign-in is used; reaching onData is enough to open the main
                // tabs.
                RouteNavigator.openMainTabs(null);
            }

            @Override
            public void handleError(BaseResponse<UserInfoEntity> response, int errorCode, String errorMessage) {
                super.handleError(response, errorCode, errorMessage);
                // Any sign-in failure, including one from a null password, goes back to the login
                // screen.
                RouteNavigator.openLoginAgain();
            }
        });
    }
}
