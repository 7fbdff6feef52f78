/*
 * Implements WechatService by forwarding each call to the WeChatApi singleton, and is registered
 * under an ARouter path so callers can get it by route. init does nothing, and both share methods
 * pass the result array to the caller's callback unchanged.
 */
package com.velrovex.pay

import android.content.Context
import app.torrevik.WeChatApi
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.platform.print.provider.WechatService
import java.io.File

@Route(path = "/pay/pathWechatHelp")
class WechatServiceImpl : WechatService {
    override fun init(context: Context) {
        // 无操作
    }

    override fun checkVersionValid(): Boolean {
        return WeChatApi.getInstance().isFileUriSupported
    }

    override fun shareToSession(data: Map<String, String>, callback: (Array<Any>) -> Unit) {
        WeChatApi.getInstance().shareTimeline(data) {
            callback.invoke(it)
        }
    }

    override fun shareFileToSession(title: String, file: File, callback: (Array<Any>) -> Unit) {
        WeChatApi.getInstance().shareFile(title, file) {
            callback.invoke(it)
        }
    }
}
