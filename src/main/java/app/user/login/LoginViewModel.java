/*
 * Exposes login operations to the UI by forwarding each call to a LoginServiceImpl. Verify-code
 * requests are tagged with the LOGIN channel, and both login calls wrap the caller's observer in
 * UserInfoCallback.
 */
package app.user.login;

import android.app.Application;

import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.userlogin.bean.AccountLoginControlBean;
import com.velrovex.userlogin.bean.ContactInfoBean;

import app.base.viewmodel.BaseViewModel;
import app.net.callback.BaseHttpObserver;
import app.net.callback.DelegatingHttpObserver;
import app.network.response.BaseResponse;

public class LoginViewModel extends BaseViewModel {

    public LoginService loginService = new LoginServiceImpl();

    public LoginViewModel(Application application) {
        super(application);
    }

    public void fetchContactInfo(BaseHttpObserver<ContactInfoBean> callback) {
        loginService.fetchContactInfo(callback);
    }

    public void requestVerifyCode(String phone, BaseHttpObserver<Object> callback) {
        // The channel id is fixed to LOGIN, so this view model only requests verify codes for
        // login.
        loginService.sendVerifyCode(phone, "LOGIN", callback);
    }

    public void fetchLoginControl(BaseHttpObserver<AccountLoginControlBean> callback) {
        loginService.fetchLoginControl(callback);
    }

    public void fetchUserInfo(BaseHttpObserver<UserInfoEntity> callback) {
        loginService.getUserInfo(callback);
    }

    public void loginByPassword(boolean isEncrypt, String account, String password, BaseHttpObserver<UserInfoEntity> callback) {
        loginService.loginByPassword(isEncrypt, account, password, new UserInfoCallback(callback));
    }

    public void loginByVerifyCode(boolean isEncrypt, String account, String verifyCode, BaseHttpObserver<UserInfoEntity> callback) {
        loginService.loginByVerifyCode(isEncrypt, account, verifyCode, new UserInfoCallback(callback));
    }

    /**
     * An inner, non-static class, so each instance holds a reference to its view model; onData
     * only calls the superclass, passing on the same response and data.
     */
    public class UserInfoCallback extends DelegatingHttpObserver<UserInfoEntity> {

        public UserInfoCallback(BaseHttpObserver<UserInfoEntity> callback) {
            super(callback);
        }

        @Override
        public void onData(BaseResponse<UserInfoEntity> response, UserInfoEntity data) {
            super.onData(response, data);
        }
    }
}
