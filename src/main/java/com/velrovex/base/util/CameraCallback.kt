/*
 * First step of photo capture. StrategyLauncher.launchCamera passes it to the camera permission
 * request, and on grant it requests storage with a CameraNestedCallback carrying the same options,
 * context and callback. A denial or failed request shows the permission_denied toast and stops
 * there.
 */
package com.velrovex.base.util

import android.content.Context
import app.media3.CameraOptions
import app.media3.ListCallback
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import resources.StringResources

/**
 * @Description: 启动相机拍摄相片逻辑
 */
class CameraCallback(val strategy: CameraOptions,val context: Context, val callback: ListCallback): PermissionCallback {

    override fun onGranted() {
        PermissionUtils.requestStorage(CameraNestedCallback(strategy,context,callback))
    }

    override fun onDenied(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

    override fun onRequestFailed(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

}
