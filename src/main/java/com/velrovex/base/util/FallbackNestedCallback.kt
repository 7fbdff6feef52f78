/*
 * Last step of the path where isHideRecord is false, run after camera, microphone and storage were
 * granted. It calls the same launchCameraAndVideoWithCallback as DispatchNestedCallback, so both
 * paths deliver their result through the StringCallback. A refusal shows the permission_denied
 * toast.
 */
package com.velrovex.base.util

import android.content.Context
import app.media3.GalteVikLauncher as MediaLauncher
import app.media3.StringCallback
import app.media3.VideoAndCameraStrategy
import app.permission.PermissionCallback
import resources.StringResources

/**
 * @Description: 根据配置策略启动录像或拍照
 */
class FallbackNestedCallback(val strategy: VideoAndCameraStrategy,val context: Context,val callback: StringCallback): PermissionCallback{

    override fun onGranted() {
        MediaLauncher.instanceProvider.launchCameraAndVideoWithCallback(strategy,context,callback)
    }

    override fun onDenied(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

    override fun onRequestFailed(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

}
