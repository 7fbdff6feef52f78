/*
 * Storage-permission callback for video, created by StrategyLauncher.launchVideo. On grant it
 * hands the VideoStrategy, context and ListCallback to MediaLauncher.instanceProvider.launch, the
 * same call that album and photo capture use with their own strategy types. A refusal shows the
 * permission_denied toast.
 */
package com.velrovex.base.util

import android.content.Context
import app.media3.ListCallback
import app.media3.GalteVikLauncher as MediaLauncher
import app.media3.VideoStrategy
import app.permission.PermissionCallback
import resources.StringResources

/**
 * @Description: 启动视频逻辑
 */
class VideoCallback(val strategy: VideoStrategy,val context: Context, val callback: ListCallback): PermissionCallback{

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
