/*
 * First step of the camera-and-video chain. StrategyLauncher.launchCameraAndVideo passes this
 * callback to the camera-and-microphone request, and once that is granted it asks for storage with
 * a CameraAndVideoNestedCallback, which does the launch. Any refusal at this step only shows the
 * permission_denied toast.
 */
package com.velrovex.base.util

import android.content.Context
import app.media3.ListCallback
import app.media3.VideoAndCameraStrategy
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import resources.StringResources

/**
 * @Description: 启动录像或拍照逻辑，带回调
 */
class CameraAndVideoCallback(val strategy: VideoAndCameraStrategy,val context: Context, val callback: ListCallback): PermissionCallback {

    override fun onGranted() {
        PermissionUtils.requestStorage(CameraAndVideoNestedCallback(strategy,context,callback))
    }

    override fun onDenied(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

    override fun onRequestFailed(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

}
