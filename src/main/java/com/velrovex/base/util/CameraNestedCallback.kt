/*
 * Final step of photo capture, run after camera and then storage were granted: it passes the
 * CameraOptions to MediaLauncher.instanceProvider.launch. A denial or failed storage request shows
 * the permission_denied toast instead.
 */
package com.velrovex.base.util

import android.content.Context
import app.media3.CameraOptions
import app.media3.ListCallback
import app.media3.GalteVikLauncher as MediaLauncher
import app.permission.PermissionCallback
import resources.StringResources

/**
 * @Description: 启动相机拍摄相片逻辑
 */
class CameraNestedCallback(val strategy: CameraOptions,val context: Context,val callback: ListCallback):PermissionCallback {

    override fun onGranted() {
        MediaLauncher.instanceProvider.launch(strategy, context, callback)
    }

    override fun onDenied(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

    override fun onRequestFailed(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }
}
