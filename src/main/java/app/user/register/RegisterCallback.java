package app.user.register;

import app.net.callback.BaseHttpObserver;
import com.velrovex.base.bean.UserInfoEntity;
import registerbean.RegisterResult;
import qv.o_2;

/**
 * Each method reports its outcome through the given observer instead of returning a value.
 */
public interface RegisterCallback {
    
    void requestCode(String mobile, final BaseHttpObserver<Object> callback);

    void registerUser(final BaseHttpObserver<RegisterResult> callback, o_2 req);

    void getUserInfo(final BaseHttpObserver<UserInfoEntity> callback);
}
