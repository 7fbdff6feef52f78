/*
 * Second step of the camera-and-video chain, reached only after CameraAndVideoCallback's request
 * was granted and storage was then requested. Once storage is granted it calls
 * launchCameraAndVideo with the ListCallback; otherwise it shows the permission_denied toast.
 */
package com.velrovex.base.util

import android.content.Context
import app.media3.ListCallback
import app.media3.GalteVikLauncher as MediaLauncher
import app.media3.VideoAndCameraStrategy
import app.permission.PermissionCallback
import resources.StringResources

/**
 * @Description: 启动录像或拍照逻辑，带回调
 */
class CameraAndVideoNestedCallback(val strategy: VideoAndCameraStrategy,val context: Context,val callback: ListCallback):PermissionCallback {

    override fun onGranted() {
        MediaLauncher.instanceProvider.launchCameraAndVideo(strategy,context,callback)
    }

    override fun onDenied(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

    override fun onRequestFailed(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

}
