package userservice;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.velrovex.base.bean.UserInfoEntity;

import app.net.callback.BaseHttpObserver;
import app.user.login.LoginService;
import app.user.login.LoginServiceImpl;

/**
 * Signs the user in again after the password changed.
 */
public class UserService extends AndroidViewModel {

    public LoginService loginService = new LoginServiceImpl();

    public UserService(@NonNull Application application) {
        super(application);
    }

    /** Signs in with the phone number and the new password. */
    public void changePassword(String cellphone, String password, BaseHttpObserver<UserInfoEntity> callback) {
        loginService.loginByPassword(false, cellphone, password, callback);
    }
}
