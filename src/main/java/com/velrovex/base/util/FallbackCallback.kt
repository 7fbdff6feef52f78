/*
 * First step of dispatchWithFallback when isHideRecord is false. After camera and microphone are
 * granted it asks for storage with a FallbackNestedCallback carrying the same strategy, context
 * and callback. A refusal shows the permission_denied toast and nothing is launched.
 */
package com.velrovex.base.util

import android.content.Context
import app.media3.StringCallback
import app.media3.VideoAndCameraStrategy
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import resources.StringResources

/**
 * @Description: 根据配置策略启动录像或拍照
 */
class FallbackCallback(val strategy: VideoAndCameraStrategy, val context: Context, val callback: StringCallback): PermissionCallback {

    override fun onGranted() {
        PermissionUtils.requestStorage(FallbackNestedCallback(strategy, context, callback))
    }

    override fun onDenied(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }

    override fun onRequestFailed(permission: String) {
        ToastUtils.showShortToast(context.getString(StringResources.permission_denied))
    }
}
