package com.velrovex.platform.print.provider

import com.alibaba.android.arouter.facade.template.IProvider
import java.io.File

/**
 * WechatService 微信服务
 *
 */
interface WechatService : IProvider {

    /**
     * 判断微信版本是否正确
     */
    fun checkVersionValid(): Boolean

    /**
     * 分享文字信息给微信好友
     */
    fun shareToSession(wechatInfo: Map<String, String>, callback: (Array<Any>) -> Unit)

    /**
     * 分享文件给微信好友
     */
    fun shareFileToSession(
            url: String, file: File,
            callback: (Array<Any>) -> Unit
    )

}
