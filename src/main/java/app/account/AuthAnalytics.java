/*
 * Opens account screens by route: each method packs its arguments into a RequestParams, turns it
 * into a string with toString, and hands that string to RouteNavigator. Two methods use
 * performRnRoute with a screen name, and one uses performNativeRoute with a path.
 */
package app.account;

import android.text.TextUtils;

import json.RequestParams;
import app.route.RouteNavigator;

public class AuthAnalytics {
    
    /**
     * 跳转到认证页面
     */
    public static void trackAuthentication(String intention, String fromScreen) {
        RequestParams params = new RequestParams();
        params.putString("intention", intention);
        params.putString("fromScreen", fromScreen);
        RouteNavigator.performRnRoute("Authentication", params.toString(), false);
    }
    
    /**
     * 跳转到绑定手机号页面
     */
    public static void trackBindPhone(String fromScreen, String intention, Boolean isSettingPassword) {
        RequestParams params = new RequestParams();
        params.putString("fromScreen", fromScreen);
        // A null or empty intention leaves the key out of the params instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(intention)) {
            params.putString("intention", intention);
        }
        params.putBoolean("isSettingPassword", isSettingPassword);
        // isHideBack is set to true on every call; callers cannot change it.
        params.putBoolean("isHideBack", Boolean.valueOf(true));
        RouteNavigator.performRnRoute("BindPhoneNum", params.toString(), false);
    }
    
    /**
     * 跳转到设置支付密码页面
     */
    public static void trackPaymentPasswordSetup(String intention, String fromScreen) {
        RequestParams params = new RequestParams();
        params.putString("intention", intention);
        params.putString("fromScreen", fromScreen);
        // Unlike the other two methods, this one opens a native route by path.
        RouteNavigator.performNativeRoute("/user/setupPaymentPassword", params.toString());
    }
    
}
