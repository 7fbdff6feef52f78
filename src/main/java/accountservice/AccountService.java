/*
 * Wraps AccountApi and LoginApi calls for the password and phone screens. Each method turns its
 * arguments into a JSON body or a query value, applies SchedulerTransformer, and subscribes the
 * caller's BaseHttpObserver. Every method returns void, so results and errors reach the caller
 * only through that observer. The Retrofit requests start on subscribe, once per call.
 * sendVerifyCode, queryCompany and modifyPhone forward their arguments unchanged to
 * requestVerifyCode, queryPhoneCompany and bindPhone.
 */
package accountservice;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.google.gson.JsonObject;

import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.SchedulerTransformer;
import app.user.login.LoginApi;
import app.user.model.CompanyResult;
import app.user.model.LoginToken;
import app.user.model.ResultStatus;
import app.user.model.UserProfile;

/**
 * Account operations of the password and phone screens. SMS codes for a phone number go through
 * the login code endpoint with the screen's business type as channel.
 */
public class AccountService extends AndroidViewModel {

    /**
     * Both API proxies are created when the view model is built, from the one shared ApiClient
     * instance, and every method in this class reuses them.
     */
    public AccountApi api = ApiClient.Companion.getInstance().create(AccountApi.class);
    public LoginApi loginApi = ApiClient.Companion.getInstance().create(LoginApi.class);

    public AccountService(@NonNull Application application) {
        super(application);
    }

    /** Sends a code to the phone bound to the account. */
    public void sendIdentifyCode(String username, String bizType, BaseHttpObserver<Object> callback) {
        // The key names are sent exactly as written, so renaming a key changes the request body.
        JsonObject params = new JsonObject();
        params.addProperty("username", username);
        params.addProperty("bizType", bizType);
        // compose runs before subscribe so the scheduler transformer wraps the whole request;
        // callback receives the BaseResponse or the error.
        api.sendIdentifyCode(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    public void verifyIdentifyCode(String username, String bizType, String code, BaseHttpObserver<ResultStatus> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("username", username);
        params.addProperty("bizType", bizType);
        // The code travels in the same body as username and bizType, not as a separate parameter.
        params.addProperty("code", code);
        api.verifyIdentifyCode(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    public void queryUserProfile(String userName, BaseHttpObserver<UserProfile> callback) {
        // userName goes out as the "userName" query parameter; no body is built.
        api.getUserProfile(userName).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    public void updatePassword(String cellphone, String password, String verifyCode, BaseHttpObserver<LoginToken> callback) {
        JsonObject params = new JsonObject();
        // Unlike the identify code calls, this body is keyed by cellphone rather than username,
        // and the code is sent under "verifyCode".
        params.addProperty("cellphone", cellphone);
        params.addProperty("password", password);
        params.addProperty("verifyCode", verifyCode);
        api.updatePassword(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    /** Sends a code to the given phone number. */
    public void requestVerifyCode(String cellphone, String bizType, BaseHttpObserver<Object> callback) {
        // Goes through LoginApi, not AccountApi, with cellphone and bizType passed as separate
        // arguments rather than a JSON body.
        loginApi.requestVerifyCode(cellphone, bizType).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    public void sendVerifyCode(String cellphone, String bizType, BaseHttpObserver<Object> callback) {
        // Same request and same callback as requestVerifyCode; nothing is added.
        requestVerifyCode(cellphone, bizType, callback);
    }

    /** The company the phone number's account belongs to, if any. */
    public void queryPhoneCompany(String cellphone, BaseHttpObserver<CompanyResult> callback) {
        api.getPhoneCompany(cellphone).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    public void queryCompany(String cellphone, BaseHttpObserver<CompanyResult> callback) {
        // Same request and same callback as queryPhoneCompany.
        queryPhoneCompany(cellphone, callback);
    }

    /** Binds the phone number to the signed-in account. */
    public void bindPhone(String cellphone, String verifyCode, BaseHttpObserver<ResultStatus> callback) {
        JsonObject params = new JsonObject();
        // The phone number and its code go to updateCellphone in one body.
        params.addProperty("cellphone", cellphone);
        params.addProperty("verifyCode", verifyCode);
        api.updateCellphone(params).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    /** Replaces the signed-in account's phone number. */
    public void modifyPhone(String cellphone, String verifyCode, BaseHttpObserver<ResultStatus> callback) {
        // Binding and replacing a number send the same request to the same endpoint.
        bindPhone(cellphone, verifyCode, callback);
    }
}
