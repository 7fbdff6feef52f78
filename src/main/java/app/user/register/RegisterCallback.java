/*
 * Contract for the registration steps: requesting a code for a mobile number, submitting a JSON
 * registration request and fetching user info, each reporting through an observer.
 */
package app.user.register;

import app.net.callback.BaseHttpObserver;
import com.velrovex.base.bean.UserInfoEntity;
import registerbean.RegisterResult;
import com.google.gson.JsonObject;

public interface RegisterCallback {
    
    void requestCode(String mobile, final BaseHttpObserver<Object> callback);

    void registerUser(final BaseHttpObserver<RegisterResult> callback, JsonObject req);

    void getUserInfo(final BaseHttpObserver<UserInfoEntity> callback);
}
