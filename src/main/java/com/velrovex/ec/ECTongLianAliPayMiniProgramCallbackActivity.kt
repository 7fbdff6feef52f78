/*
 * Handles the Tonglian Alipay mini-program payment return URI, whose code and errmsg query
 * parameters become a React Native map with status and message. That map goes to the callback
 * registered as "aliTongLianCallback", and then the activity finishes without animation. The flow
 * matches the other Alipay callback activity, but it reads different parameter names, a different
 * success value and a different registry key.
 */
package com.velrovex.ec

import android.net.Uri
import android.os.Bundle
import android.view.View
import app.launch.AppUtils
import app.route.RouteNavigator
import resources.AnimIds
import resources.StringIds
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.CallbackRegistry
import com.velrovex.base.util.StatusBarUtils
import com.facebook.react.bridge.Arguments

/**
 * 通联支付宝小程序支付回调页面，进入和退出时不播放动画
 */
 class ECTongLianAliPayMiniProgramCallbackActivity : CECBaseActivity() {
    private val viewCache = mutableMapOf<Int, View>()
    override fun finish() {
        super.finish()
        // 覆盖退出动画
        overridePendingTransition(AnimIds.animNone, AnimIds.animNone)
    }

    /**
     * 通联支付宝回调处理
     * 解析参数 code 为 success 时表示成功，其他为失败；errmsg 为描述
     */
    fun handleCallbackUri(uri: Uri?) {
        val code = uri?.getQueryParameter("code")
        val errmsg = uri?.getQueryParameter("errmsg")
        val resultMap = Arguments.createMap()
        // The comparison is exact and case-sensitive: code=success gives status 0 with the
        // localized success text, while code=SUCCESS, any other value or a null uri gives status
        // 1.
        if (code == "success")
        {
            resultMap.putInt("status", 0)
            resultMap.putString("message", getString(StringIds.successMsg))
        } else {
            resultMap.putInt("status", 1)
            try {
                resultMap.putString("message", errmsg)
            } catch (iae: Exception) {
                resultMap.putString("message", getString(StringIds.failMsg))
            }
        }
        try {
            // 获取回调并执行
            CallbackRegistry.instance.getCallback("aliTongLianCallback")?.invoke(resultMap)
        } catch (e: Exception) {
            CallbackRegistry.instance.removeCallback("aliTongLianCallback")
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 覆盖进入动画
        overridePendingTransition(AnimIds.animNone, AnimIds.animNone)
        super.onCreate(savedInstanceState)
        // 适配状态栏
        if (StatusBarUtils.isSupported()) {
            StatusBarUtils.setTranslucentStatus(window)
            StatusBarUtils.setStatusBarDarkText(this, false)
        }
        supportActionBar?.hide()
        // 不满足条件时跳转至启动页
        if (!AppUtils.isMainActivityAlive()){
            RouteNavigator.handleRouteUri(Uri.parse(RouteNavigator.buildNativeUri("/mainPage/SplashActivity", null)),
                true)
            return
        }
        // 处理回调
        handleCallbackUri(intent.data)
    }
}
