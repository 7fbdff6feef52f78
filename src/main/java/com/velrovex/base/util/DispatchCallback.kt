/*
 * First step of dispatchWithFallback when strategy.isHideRecord is true. After storage is granted
 * it requests the camera through requestCameraInActivity, handing over a DispatchNestedCallback
 * that performs the launch. A refusal shows the permission_denied toast.
 */
package com.velrovex.base.util

import android.app.Activity
import android.content.Context
import app.media3.StringCallback
import app.media3.VideoAndCameraStrategy
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import resources.StringResources

/**
 * @Description: 根据配置策略启动录像或拍照
 */
class DispatchCallback(val context: Context, val strategy: VideoAndCameraStrategy, val callback: StringCallback): PermissionCallback {

    override fun onGranted() {
        // A context that is not an Activity is passed as null; the nested callback takes strategy
        // before context.
        PermissionUtils.requestCameraInActivity(DispatchNestedCallback(strategy,context,callback), context as? Activity)
    }

    override fun onDenied(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

    override fun onRequestFailed(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }
}
