/*
 * Storage-permission callback for the preview, created by StrategyLauncher.launchWithContext; on
 * grant it calls launchPreview with the MediaPickerConfig. Its callback may be null and is passed
 * on as is, and a refusal shows the permission_denied toast.
 */
package com.velrovex.base.util

import android.content.Context
import app.media3.IndexedStringCallback
import app.media3.GalteVikLauncher as MediaLauncher
import app.media3.MediaPickerConfig
import app.permission.PermissionCallback
import resources.StringResources

/**
 * @Description: 启动预览逻辑
 */
class ContextCallback(val context: Context, val strategy: MediaPickerConfig, val callback: IndexedStringCallback?): PermissionCallback {

    override fun onGranted() {
        MediaLauncher.instanceProvider.launchPreview(context, strategy, callback)
    }

    override fun onDenied(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

    override fun onRequestFailed(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }
}
