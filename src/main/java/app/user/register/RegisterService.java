/*
 * Sends the register flow's requests and hands each reply to the caller's BaseHttpObserver. Every
 * call passes through SchedulerTransformer before subscribing, so the caller's observer gets
 * results on the schedulers that transformer picks.
 */
package app.user.register;

import com.google.gson.JsonObject;
import com.velrovex.base.bean.UserInfoEntity;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.user.login.LoginApi;
import registerbean.RegisterResult;

/**
 * The RegisterCallback the register screens use: the SMS code goes through the login API on the
 * "REGISTER" channel, the account through RegisterApi.
 */
public class RegisterService implements RegisterCallback {

    /**
     * Both APIs are created from the shared ApiClient once per instance, when the object is
     * constructed.
     */
    public RegisterApi registerApi = ApiClient.Companion.getInstance().create(RegisterApi.class);
    public LoginApi loginApi = ApiClient.Companion.getInstance().create(LoginApi.class);

    @Override
    public void requestCode(String mobile, final BaseHttpObserver<Object> callback) {
        loginApi.requestVerifyCode(mobile, "REGISTER").compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void registerUser(final BaseHttpObserver<RegisterResult> callback, JsonObject req) {
        registerApi.register(req).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void getUserInfo(final BaseHttpObserver<UserInfoEntity> callback) {
        // The current user is read through the login API, not the register one.
        loginApi.getCurrentUser().compose(new SchedulerTransformer<>()).subscribe(callback);
    }
}
