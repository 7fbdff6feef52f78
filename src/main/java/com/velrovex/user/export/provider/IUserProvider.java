package com.velrovex.user.export.provider;

import com.velrovex.base.bean.UserInfoEntity;
import com.velrovex.route.face.ICTProvider;

import java.util.List;
import java.util.Map;

import app.net.callback.BaseHttpObserver;
import observer.ApiObserver;

/**
 * The user module's service for other modules: the current user, the phone's contacts, and the
 * login and login-expired screens.
 */
public interface IUserProvider extends ICTProvider {

    void fetchContracts(ApiObserver<List<Map<String, String>>> observer);

    void getUserInfo(BaseHttpObserver<UserInfoEntity> observer);

    Class<?> getExpireActivityClass();

    Class<?> getLoginActivityClass();
}
