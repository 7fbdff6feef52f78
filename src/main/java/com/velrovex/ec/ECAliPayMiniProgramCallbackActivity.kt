/*
 * Receives the Alipay mini-program payment return URI and turns its query parameters into a React
 * Native map with status and message. It hands that map to the callback registered as
 * "aliUnionCallback", then closes itself with no transition. onCreate needs the main activity to
 * be alive before handleCallbackUri runs; otherwise it routes to the splash page instead.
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
 * 支付宝小程序支付回调页面，进入和退出时不播放动画
 */
 class ECAliPayMiniProgramCallbackActivity : CECBaseActivity() {
    private val viewCache = mutableMapOf<Int, View>()
    override fun finish() {
        super.finish()
        // 覆盖退出动画
        overridePendingTransition(AnimIds.animNone, AnimIds.animNone)
    }

    /**
     * 解析回调参数 errCode 0000 为支付成功，其他为失败；errStr 为错误信息
     */
    fun handleCallbackUri(uri: Uri?) {
        // A null uri leaves both values null, which falls into the failure branch with a null
        // message.
        val errCode = uri?.getQueryParameter("errCode")
        val errStr = uri?.getQueryParameter("errStr")
        val resultMap = Arguments.createMap()
        // Only the exact string "0000" gives status 0; for example errCode=0001 or a missing
        // errCode gives status 1, with errStr as the message.
        if (errCode == "0000")
        {
            resultMap.putInt("status", 0)
            resultMap.putString("message", getString(StringIds.successMsg))
        } else {
            resultMap.putInt("status", 1)
            try {
                resultMap.putString("message", errStr)
            } catch (iae: Exception) {
                resultMap.putString("message", getString(StringIds.failMsg))
            }
        }
        try {
            // 获取回调并执行
            CallbackRegistry.instance.getCallback("aliUnionCallback")?.invoke(resultMap)
        } catch (e: Exception) {
            // The entry is removed only when the lookup or the invocation throws; after a normal
            // invoke it stays registered.
            CallbackRegistry.instance.removeCallback("aliUnionCallback")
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
