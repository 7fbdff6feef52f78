package com.velrovex.user.export;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velrovex.user.export.provider.IOauthProvider;

import app.apptype.AppTypeStore;

import app.user.login.LoginServiceImpl;

import okhttp3.Response;

import garagelogin.GarageLoginServiceImpl;

/**
 * 认证服务
 */
@Route(name = "用户鉴权", path = "/user/provider/oauth")
public class OauthService implements IOauthProvider {

    @Override
    public Object call(String action, Object... params) {
        if (action.equals("refreshTokenAndLogin")) {
            return refreshTokenAndLogin();
        }
        return null;
    }

    @Override
    public synchronized Response refreshTokenAndLogin() {
        // app type 2 uses the garage login flow
        if (AppTypeStore.INSTANCE.getAppType() == 2) {
            return new GarageLoginServiceImpl().refreshToken();
        }
        LoginServiceImpl loginService = new LoginServiceImpl();
        return loginService.refreshToken();
    }

    @Override
    public void init(Context context) {

    }
}
