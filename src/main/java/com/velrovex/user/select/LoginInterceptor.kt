/*
 * Intercepts route navigation at priority 10 and lets every path except the two login routes
 * continue untouched. For a login route it reads the stored app type, using -1 when none is
 * stored: type 2 must use garage login and type 1 the regular login. Any other value sends the
 * user to the type-selection screen. A mismatch opens the proper screen and interrupts the
 * original navigation; a match continues.
 */
package com.velrovex.user.select

import android.annotation.SuppressLint
import android.content.Context
import app.apptype.AppTypeStore
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import app.route.RouteNavigator

/**
 * 登录拦截器
 */
@Interceptor(priority = 10, name = "LoginInterceptor")
class LoginInterceptor : IInterceptor {

    @SuppressLint("LogNotTimber")
    override fun init(context: Context?) {

    }
    @SuppressLint("LogNotTimber")
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // A null postcard has a null path, so it also continues here.
        if ("/user/account/login" != postcard?.path && "/user/account/garageLogin" != postcard?.path) {
            doContinue(postcard, callback)
            return
        }
        // Example: with type 1 stored, a request for /user/account/garageLogin opens the regular
        // login and is interrupted.
        val appType = AppTypeStore.getAppTypeOrDefault(-1)
        when (appType) {
            // Type 2 may only reach garage login and type 1 only the regular login; a mismatch is
            // redirected and this navigation interrupted instead of continued.
            2 -> {
                if ("/user/account/garageLogin" != postcard?.path) {
                    RouteNavigator.openGarageLogin()
                    callback?.onInterrupt(RuntimeException("Redirected to /user/account/garageLogin"))
                    return
                }
            }
            1 -> {
                if ("/user/account/login" != postcard?.path) {
                    RouteNavigator.openLoginAgain()
                    callback?.onInterrupt(RuntimeException("Redirected to /user/account/login"))
                    return
                }
            }
            else -> {
                // Reached by -1 or any other value, even when the requested login route is valid.
                RouteNavigator.performNativeRoute("/user/select/SelectTypeActivity", null)
                callback?.onInterrupt(RuntimeException("Redirected to /user/select/SelectTypeActivity"))
                return
            }
        }

        doContinue(postcard, callback)
    }

    private fun doContinue(postcard: Postcard?, callback: InterceptorCallback?) {
        callback?.onContinue(postcard)
    }
}
