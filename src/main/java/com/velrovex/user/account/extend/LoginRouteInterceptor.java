/*
 * Intercepts navigation to the login path. When the route's extras carry type "RN2LOGIN", it sets
 * the route's timeout to two seconds and calls openLoginAgain instead, while every other route
 * continues unchanged.
 */
package com.velrovex.user.account.extend;

import app.route.RouteNavigator;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

@Interceptor(name ="LoginRouteInterceptor", priority = 7)
public class LoginRouteInterceptor implements IInterceptor {

    @Override public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/user/account/login".equals(postcard.getPath())) {
            Bundle extras = postcard.getExtras();
            if (extras != null &&
                    "RN2LOGIN".equals(extras.getString("type"))) {
                // Neither callback method is called on this branch, so the original navigation
                // waits until that timeout ends.
                postcard.setTimeout(2);
                RouteNavigator.openLoginAgain();
            } else {
                callback.onContinue(postcard);
            }
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override public void init(Context context) {
    }
}
