/*
 * Passes the user's privacy consent to the module registered at "/main/initSdk" by calling its
 * "sdkInitAfterAgreePrivacy" method with the application; the cast throws if that module is not an
 * ICTProvider.
 */
package com.velrovex.base.util

import android.app.Application
import app.bootstrap.ModuleRegistry
import com.velrovex.route.face.ICTProvider

/**
 * 隐私同意工具类
 */
object PrivacyConsentHelper {

    /**
     * 隐私同意后，初始化app
     */
    fun initSdkAfterPrivacy(app: Application, consent: Boolean){
        val uri = "/main/initSdk"
        ModuleRegistry.getInstance()
            .getModule(uri)
            .navigate().let {
                (it as ICTProvider).call("sdkInitAfterAgreePrivacy",app,consent)
            }
    }

}
