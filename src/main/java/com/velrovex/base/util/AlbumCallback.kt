/*
 * Permission callback for the album picker, handed to PermissionUtils.requestStorage by
 * StrategyLauncher.launchAlbum. When storage is granted it opens the picker through
 * MediaLauncher.instanceProvider with the stored strategy, context and callback.
 */
package com.velrovex.base.util

import android.content.Context
import app.media3.CassAlbumStrategy as AlbumStrategy
import app.media3.ListCallback
import app.media3.GalteVikLauncher as MediaLauncher
import app.permission.PermissionCallback
import resources.StringResources

/**
 * @Description: 启动图片选择器逻辑
 */
class AlbumCallback(val strategy: AlbumStrategy,val context: Context, val callback: ListCallback): PermissionCallback {

    override fun onGranted() {
        MediaLauncher.instanceProvider.launch(strategy, context, callback)
    }

    override fun onDenied(permission: String) {
        // A denial and a failed request show the same short permission_denied toast, and the
        // ListCallback is never called here.
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

    override fun onRequestFailed(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

}
