/*
 * Implements login on top of LoginApi. Queries are composed with SchedulerTransformer and handed
 * to the caller's observer. The two login methods build a JSON body, encrypting it with AesUtils
 * when asked, and then performLogin chains the token response into a current-user request. A good
 * token is saved first, and the user result drives login-success handling and analytics on the
 * main thread. refreshToken makes a separate blocking call with the stored refresh token.
 */
package app.user.login;

import android.text.TextUtils;

import app.apptype.OauthSession;
import app.apptype.UserSession;
import app.log.Logger;
import app.net.callback.BaseHttpObserver;
import app.network.ApiClient;
import app.network.HttpClientManager;
import app.network.SchedulerTransformer;
import app.net.json.JsonBody;
import app.network.response.BaseResponse;

import com.velrovex.base.bean.OauthEntity;
import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.base.util.AesUtils;
import com.velrovex.base.util.AnalyticsUtils;
import com.velrovex.user.export.CECUserService;
import com.velrovex.userlogin.bean.AccountLoginControlBean;
import com.velrovex.userlogin.bean.ContactInfoBean;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.JsonObject;

public class LoginServiceImpl implements LoginService {

    public LoginApi api = ApiClient.Companion.getInstance().create(LoginApi.class);

    @Override
    public void sendVerifyCode(String cellphone, String channelId, BaseHttpObserver<Object> callback) {
        api.requestVerifyCode(cellphone, channelId).compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loginByVerifyCode(boolean isEncrypt, String account,
                                  String verifyCode,
                                  BaseHttpObserver<UserInfoEntity> callback) {
        JsonObject params = new JsonObject();
        // The account is encrypted only when isEncrypt is true; the verify code is always sent as
        // given, while a password login with isEncrypt encrypts both name and password.
        params.addProperty("cellphone", isEncrypt ? AesUtils.encrypt(account) : account);
        params.addProperty("verifyCode", verifyCode);
        // The raw account, not the encrypted one, goes on, so handleLoginResult records the plain
        // value.
        performLogin(api.verifyCodeLogin(params), callback, account);
    }

    @Override
    public void fetchLoginControl(BaseHttpObserver<AccountLoginControlBean> callback) {
        api.getPasswordLoginConfig().compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void loginByPassword(boolean isEncrypt, String account, String password, BaseHttpObserver<UserInfoEntity> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("userLoginName", isEncrypt ? AesUtils.encrypt(account) : account);
        params.addProperty("password", isEncrypt ? AesUtils.encrypt(password) : password);
        performLogin(api.passwordLogin(params), callback, account);
    }

    @Override
    public void fetchContactInfo(BaseHttpObserver<ContactInfoBean> callback) {
        api.getContactNumber().compose(new SchedulerTransformer<>()).subscribe(callback);
    }

    @Override
    public void getUserInfo(BaseHttpObserver<UserInfoEntity> callback) {
        // The save runs before the scheduler transform, so the callback gets the response only
        // after UserSession has been given the data.
        api.getCurrentUser()
                .doOnNext(data -> saveUserInfo(data))
                .compose(new SchedulerTransformer<>())
                .subscribe(callback);
    }

    public final void performLogin(Observable<BaseResponse<OauthEntity>> loginObservable,
                                   BaseHttpObserver<UserInfoEntity> callback,
                                   String account) {
        // Creating this observable sends no request; Retrofit's Rx call is cold and runs only when
        // flatMap subscribes to it after the token has been stored.
        Observable<BaseResponse<UserInfoEntity>> userObservable = api.getCurrentUser();
        // flatMap runs on the io scheduler and swaps the token response for the user request; the
        // stream then moves to the main thread, so handleLoginResult runs there before the
        // callback's own onNext.
        loginObservable
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(data -> persistOauthOrFail(userObservable, data))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(result -> handleLoginResult(account, result))
                .subscribe(callback);
    }

    public static ObservableSource<BaseResponse<UserInfoEntity>> persistOauthOrFail(Observable<BaseResponse<UserInfoEntity>> userObservable,
                                                                     BaseResponse<OauthEntity> tokenResult) throws Exception {
        // On failure the token error becomes a user response with the same code, message and team
        // code and no data, and the user request is never sent. For example, token code 1001
        // reaches the callback as a user response with code 1001.
        if (tokenResult == null || tokenResult.getErrorCode() != 0) {
            return Observable.just(new BaseResponse<UserInfoEntity>(tokenResult.getErrorCode(), tokenResult.getMessage(), null, tokenResult.getTeamCode()));
        }
        OauthEntity entity = tokenResult.getData();
        // The token is stored before userObservable is returned, so the current-user request that
        // follows runs with it saved.
        OauthSession.saveOauthEntity(entity);
        return userObservable;
    }

    /**
     * 处理登录结果
     *
     * @param account 登录账户
     * @param result  用户信息
     */
    public static void handleLoginResult(final String account, BaseResponse<UserInfoEntity> result) throws Exception {
        // Only error code 0 with non-null data counts as a login; any other result passes to the
        // callback untouched.
        if (result != null && result.getErrorCode() == 0) {
            UserInfoEntity data = result.getData();
            if (data == null) {
                return;
            }
            // An empty account marks a quick login, so the cellphone from the user data becomes
            // the recorded account and QUICK_LOGIN_SUCCESS is logged instead of USER_LOGIN.
            if (TextUtils.isEmpty(account)) {
                CECUserService.onLoginSuccess(data, data.getCellphone());
                AnalyticsUtils.onEvent("QUICK_LOGIN_SUCCESS");
            } else {
                CECUserService.onLoginSuccess(data, account);
                // INQUIRYSIMPLE_USER is logged in addition to USER_LOGIN when the session allows
                // simple inquiry.
                if (UserSession.isSimpleInquiryAllowed()) {
                    AnalyticsUtils.onEvent("INQUIRYSIMPLE_USER");
                }
                AnalyticsUtils.onEvent("USER_LOGIN");
            }
        }
    }

    /**
     * Blocks in call.execute until the server replies, so it must not run on the main thread. It
     * returns null when no session, no refresh token or an IOException occurs; otherwise the
     * caller owns the OkHttp response and must close it.
     */
    public Response refreshToken() {
        OauthEntity oauthEntity = OauthSession.loadOauthEntity();
        if (oauthEntity == null) {
            return null;
        }
        String refreshToken =  oauthEntity.getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("refreshToken", refreshToken);
        params.addProperty("clientId", "YOUR_CLIENT_ID");

        Request request = new Request.Builder()
                .url(LoginApi.refreshTokenUrl)
                .post(JsonBody.INSTANCE.toRequestBody(params.toString()))
                .build();
        Call call = HttpClientManager.Companion.getClient()
                .newCall(request);
        try {
            return call.execute();
        } catch (IOException e) {
            Logger.error(e.getMessage());
            return null;
        }
    }

    /**
     * A null response is ignored; otherwise its data, which may itself be null, is handed to
     * UserSession.
     */
    public static void saveUserInfo(BaseResponse<UserInfoEntity> result) throws Exception {
        if (result == null) {
            return;
        }
        UserSession.saveUserInfo(result.getData());
    }
}
