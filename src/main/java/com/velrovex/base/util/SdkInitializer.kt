package com.velrovex.base.util

import android.app.Application
import app.bootstrap.ModuleRegistry
import com.velrovex.route.face.ICTProvider

/**
 * Starts the SDKs that wait for privacy consent, through the app's /main/initSdk provider.
 */
object SdkInitializer {

    /** force starts them even when no consent is stored yet (the user has just agreed). */
    fun initSdkAfterPrivacy(application: Application, force: Boolean) {
        val provider = ModuleRegistry.getInstance().getModule("/main/initSdk").navigate() as ICTProvider?
        provider?.call("sdkInitAfterAgreePrivacy", application, force)
    }
}
