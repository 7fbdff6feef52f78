/*
 * Intercepts route navigation, and acts only on the "/inquiry/quotationResult" path, choosing
 * between two destinations by the user's isBrandInquiry flag. Brand-inquiry users continue to the
 * new page with a rebuilt "protocolUri" extra. Other users are sent through RouteNavigator to
 * "oldInquiry/quotationResult", and the original navigation is interrupted. Both branches rebuild
 * their parameters from the query of the incoming "protocolUri" extra, with hideSwitchEntrance set
 * to true. Other paths, a null postcard and any exception all continue unchanged.
 */
package com.velrovex.base.route.interceptor

import app.apptype.UserSession as UserInfoManager
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.velrovex.base.util.UriUtils
import json.JsonBuilder
import app.route.RouteNavigator

/**
 * 询价路由拦截器
 */
@Interceptor(priority = 5,  name = CECInquiryInterceptor.PATH_INQUIRY_SWITCHER)
class CECInquiryInterceptor:IInterceptor{
    override fun process(
        postcard: Postcard?,
        callback: InterceptorCallback?
    ) {
        // With no postcard there is nothing to inspect, so the chain continues with null and the
        // method returns.
        val tempPostcard = postcard ?: run {
            callback?.onContinue(postcard);return
        }
        try {

            val userInfo = UserInfoManager.getUserInfo()
            // Missing user info counts as not brand inquiry, which sends the user to the old page.
            val isBrandInquiry = userInfo?.isBrandInquiry?:false


            if ("/inquiry/quotationResult" == tempPostcard.path) {       //询价报价结果
                if (isBrandInquiry) {
                    val param = getForwardInquiryParams(tempPostcard,true)
                    val protocolUri = RouteNavigator.buildNativeUri("inquiry/quotationResult", param)
                    // Overwrites the incoming extra so the page opened next reads the rebuilt URI
                    // instead.
                    tempPostcard.extras.putString("protocolUri", protocolUri)
                    callback?.onContinue(tempPostcard)
                }else{
                    val param = getForwardInquiryParams(tempPostcard,true)
                    RouteNavigator.performNativeRoute("oldInquiry/quotationResult", param)
                    // Interrupting stops ARouter from also opening the original page after the old
                    // route has been launched.
                    callback?.onInterrupt(RuntimeException("Redirected to oldInquiry/quotationResult"))
                }

            }else{
                callback?.onContinue(postcard)
            }

        }catch (e: Exception){
            // Any failure falls back to normal navigation rather than blocking it.
            callback?.onContinue(postcard)
        }


    }

    override fun init(context: Context?) {

    }

    companion object{
        const val  INQUIRY_SWITCHER_OLD = "old"
        const val  INQUIRY_SWITCHER_NEW = "new"
        /**
         * Used as this interceptor's registered name in the annotation above.
         */
        const val  PATH_INQUIRY_SWITCHER = "PATH_INQUIRY_SWITCHER"


        /**
         * @param postcard 从之前页面带过来的路由信息
         * @param hideSwitchEntrance 是否不显示切换入口按钮
         */
        private fun getForwardInquiryParams(
            postcard: Postcard,
            hideSwitchEntrance: Boolean
        ): String {
            val args: Bundle? = postcard.extras
            // Without the extra, an empty string is parsed, so the query parameters come from an
            // empty Uri.
            var oldUriStr = args?.getString("protocolUri", "")
            val oldUri = Uri.parse(oldUriStr)
            val paramData = UriUtils.getQueryParam(oldUri)
            val param = JsonBuilder()
                .setSource(paramData)
                .build()
            // The flag is added on top of the copied query parameters and overwrites any key with
            // the same name.
            param.putBoolean("hideSwitchEntrance", hideSwitchEntrance)
            return param.toString()
        }
    }





}
