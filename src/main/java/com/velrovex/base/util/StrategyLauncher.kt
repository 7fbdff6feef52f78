/*
 * Entry point for media actions. Each method asks for one permission through PermissionUtils and
 * passes a PermissionCallback that, once granted, either requests a further permission or calls
 * the launcher. Album, video and preview need only the storage request. Photo capture asks for the
 * camera and then storage, and camera-with-video asks for camera and microphone and then storage.
 */
package com.velrovex.base.util

import android.content.Context
import app.media3.CassAlbumStrategy as AlbumStrategy
import app.media3.CameraOptions
import app.media3.IndexedStringCallback
import app.media3.ListCallback
import app.media3.MediaPickerConfig
import app.media3.StringCallback
import app.media3.VideoAndCameraStrategy
import app.media3.VideoStrategy
import app.permission.PermissionUtils

/**
 * @Description: 策略启动器，申请所需权限后根据传入策略对象启动对应功能
 */
object StrategyLauncher {

    /** 启动图片选择器逻辑 */
    fun launchAlbum(strategy: AlbumStrategy, context: Context, callback: ListCallback) {
        PermissionUtils.requestStorage(AlbumCallback(strategy,context,callback))
    }

    /** 启动相机拍摄相片逻辑 */
    fun launchCamera(strategy: CameraOptions, context: Context, callback: ListCallback) {
        PermissionUtils.requestCamera(CameraCallback(strategy,context,callback))
    }

    /** 启动录像或拍照逻辑，带回调 */
    fun launchCameraAndVideo(strategy: VideoAndCameraStrategy, context: Context, callback: ListCallback) {
        PermissionUtils.requestCameraAndMicrophone(CameraAndVideoCallback(strategy,context,callback))
    }

    /** 启动视频逻辑 */
    fun launchVideo(strategy: VideoStrategy, context: Context, callback: ListCallback) {
        PermissionUtils.requestStorage(VideoCallback(strategy,context,callback))
    }

    /** 根据配置策略启动录像或拍照 */
    fun dispatchWithFallback(strategy: VideoAndCameraStrategy, context: Context, callback: StringCallback) {
        // isHideRecord sets the order of requests. When it is true, storage comes first and then
        // the camera in the current activity; when it is false, camera and microphone come first
        // and then storage. Both paths end in launchCameraAndVideoWithCallback.
        if (strategy.isHideRecord) {
            PermissionUtils.requestStorage(DispatchCallback(context,strategy,callback))
        } else {
            PermissionUtils.requestCameraAndMicrophone(FallbackCallback(strategy,context,callback))
        }
    }

    /** 启动预览逻辑 */
    fun launchWithContext(context: Context, strategy: MediaPickerConfig, callback: IndexedStringCallback?) {
        PermissionUtils.requestStorage(ContextCallback(context,strategy,callback))
    }

}
