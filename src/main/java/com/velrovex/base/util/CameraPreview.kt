/*
 * Shows a live preview from the legacy android.hardware.Camera API in a SurfaceView. Construction
 * registers a SurfaceHolder callback, so the camera is opened and previewed when the surface is
 * created and closed when it is destroyed. Opening a camera applies NV21 format, preview and
 * picture sizes picked by aspect ratio, and continuous-picture focus where offered, then attaches
 * the optional preview callback. Starting the preview also sets the display orientation from the
 * screen rotation and the camera's mount angle.
 */
package com.velrovex.base.util

import android.app.Activity
import android.graphics.ImageFormat
import android.graphics.Point
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.log.Logger
import java.io.IOException
import kotlin.math.abs

/**
 * 相机预览工具
 */
class CameraPreview {
    private val TAG = CameraPreview::class.java.name
    private var activity:Activity

    private var surfaceView:SurfaceView
    private val maxPreviewPixels = 640 * 240
    var cameraId = 0
        private set
    private val aspectTolerance = 0.15
    var displayOrientation = 0
        private set
    /**
     * Target picture size, used only when no explicit preview size was given; its 3840/2160 ratio
     * is about 1.78.
     */
    private var pictureWidth = 2160
    private var pictureHeight = 3840
    /**
     * A previewWidth of 0 means sizes are derived from the SurfaceView's current dimensions
     * instead.
     */
    private var previewWidth = 0
    private var previewHeight = 0

    var camera:Camera? = null
        private set
    private var surfaceHolder:SurfaceHolder
    /**
     * Assigned in configureParameters; supportsFocusMode reads it, so it can only run after that
     * assignment.
     */
    private lateinit var mParameters:Camera.Parameters
    private var previewCallback: Camera.PreviewCallback? = null

    constructor(activity: Activity, surfaceView:SurfaceView){
        this.activity = activity
        this.surfaceView = surfaceView
        surfaceHolder = surfaceView.holder
        registerSurfaceCallback()
    }

    constructor(activity: Activity, surfaceView: SurfaceView, previewCallback: Camera.PreviewCallback) : this(
        activity,
        surfaceView
    ){
        // Set after the primary constructor has registered the surface callback; it is read only
        // when a camera is opened.
        this.previewCallback = previewCallback
    }

    constructor(activity: Activity, surfaceView: SurfaceView, previewWidth:Int, previewHeight:Int) : this(
        activity,
        surfaceView
    ){
        this.previewWidth = previewWidth
        this.previewHeight = previewHeight
    }

    /**
     * 寻找一个最合适的Size
     * width:surfaceView的宽度 height:surfaceView的高度
     */
    private fun findClosestSize(width:Int, height:Int, sizes:List<Camera.Size>):Point{
        // The target ratio is height/width and is compared with each size's width/height, so a
        // 1080x1920 view is matched by 1920x1080-shaped sizes. A size equal to the swapped
        // dimensions wins at once. Otherwise the closest ratio wins, with ties keeping the earlier
        // size. The starting best difference equals the ratio itself, so (0,0) comes back for an
        // empty list. Example: for 1080x1920 (ratio 1.78), 1280x720 differs by 0 and beats 640x480
        // at 0.44.
        var result:Point = Point(0, 0)
        val ratio:Double = height.toDouble() / width
        var ratioDiff:Double = ratio
        for (size in sizes){
            if (size.width == height && size.height == width){
                result = Point(size.width, size.height)
                break
            }
            val currentRatio = size.width.toDouble() / size.height
            val currentRatioDiff:Double = currentRatio - ratio
            if (abs(currentRatioDiff) < ratioDiff){
                ratioDiff = abs(currentRatioDiff)
                result = Point(size.width, size.height)
            }
        }

        return result
    }

    private fun configureParameters(camera: Camera){
        try {
            // getParameters returns a separate copy, so none of these changes take effect until it
            // is assigned back at the end.
            mParameters = camera.parameters
            mParameters.previewFormat = ImageFormat.NV21
            val displaySize = Point()
            activity.windowManager.defaultDisplay.getSize(displaySize)

            if (previewWidth == 0){
                val surfaceViewWidth = surfaceView.width
                val surfaceViewHeight = surfaceView.height
                val previewSize:Point = findClosestSize(surfaceViewWidth, surfaceViewHeight, mParameters.supportedPreviewSizes)
                mParameters.setPreviewSize(previewSize.x, previewSize.y)
            } else {
                val previewSize:Point = findClosestSize(previewWidth, previewHeight, mParameters.supportedPreviewSizes)
                mParameters.setPreviewSize(previewSize.x, previewSize.y)
            }

            if (previewWidth == 0){
                // Without an explicit size, the picture size is matched to the 2160x3840 target
                // rather than to the preview.
                val pictureSize:Point = findClosestSize(pictureWidth, pictureHeight, mParameters.supportedPictureSizes)
                mParameters.setPictureSize(pictureSize.x, pictureSize.y)
            } else {
                val pictureSize:Point = findClosestSize(previewWidth, previewHeight, mParameters.supportedPictureSizes)
                mParameters.setPictureSize(pictureSize.x, pictureSize.y)
            }


            if (supportsFocusMode("continuous-picture")){
                mParameters.focusMode = "continuous-picture"
            }


            camera.parameters = mParameters
        } catch (ex: Exception) {
            Logger.debug(ex.message)
        }
    }

    private fun supportsFocusMode(focusMode:String):Boolean{
        var isSupports = false
        for (supportMode in mParameters.supportedFocusModes){
            if (supportMode == focusMode){
                isSupports = true
            }
        }

        return isSupports
    }

    protected fun hasCameraFacing(cameraFacing:Int):Boolean{
        val cameraInfo = Camera.CameraInfo()
        val cameraCount = Camera.getNumberOfCameras()
        for (i in 0 until cameraCount){
            Camera.getCameraInfo(i,cameraInfo)
            if (cameraInfo.facing == cameraFacing){
                return true
            }
        }

        return false
    }

    protected fun openCamera(cameraFacing: Int):Boolean{
        val hasCameraFacing = hasCameraFacing(cameraFacing)
        if (hasCameraFacing){
            try {
                this.camera = Camera.open(cameraFacing)

                configureParameters(this.camera!!)
                this.camera?.setPreviewCallback(previewCallback)
            } catch (ex: Exception) {
                ex.printStackTrace()
                showToast("打开相机失败!")
                return false
            }
        }

        // Returns false without opening anything when no camera has that facing.
        return hasCameraFacing
    }

    fun closeCamera(){
        // The preview is stopped and the callback cleared before release, so no frame reaches the
        // callback afterwards.
        camera?.apply {
            this.stopPreview()
            this.setPreviewCallback(null)
            this.release()
            // Inside apply this assigns the class property, which lets ensureCameraStarted and
            // surfaceCreated open a new camera later.
            camera = null
        }

    }

    fun restartCamera(){
        // Acts only when a camera is open; closing clears the field, so the following
        // ensureCameraStarted opens and previews a fresh one.
        if (camera != null){
            closeCamera()
            ensureCameraStarted()
        }
    }

    protected fun ensureCameraStarted(){
        if (camera == null){
            // The open result is ignored; if opening failed, startPreview finds camera null and
            // does nothing.
            openCamera(cameraId)
            startPreview()
        }
    }

    protected fun updateDisplayOrientation(activity: Activity){
        val cameraInfo:Camera.CameraInfo = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, cameraInfo)
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0

        when (rotation){
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }

        // Front cameras are mirrored, so their angle is negated. Example: a back camera mounted at
        // 90 with ROTATION_0 gives (90-0+360)%360 = 90. A front camera at 270 with ROTATION_90
        // gives (360-(270+90)%360)%360 = 0.
        displayOrientation = if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            (360 - (cameraInfo.orientation + degrees) % 360) % 360
        } else {
            (cameraInfo.orientation - degrees + 360) % 360
        }

        camera?.setDisplayOrientation(displayOrientation)
    }

    protected fun startPreview(){
        camera?.apply {
            try {
                // The Camera API needs the preview surface set before startPreview; only
                // IOException is caught here.
                this.setPreviewDisplay(surfaceHolder)
                updateDisplayOrientation(activity)
                this.startPreview()
            } catch (ex:IOException) {
                Logger.error(ex.message)
            }
        }
    }

    protected fun stopPreview(){
        camera?.apply {
            this.stopPreview()
            this.setPreviewDisplay(null)
        }
    }

    /**
     * 注册surface监听
     */
    private fun registerSurfaceCallback(){
        surfaceHolder.addCallback(object :SurfaceHolder.Callback{
            override fun surfaceCreated(holder: SurfaceHolder) {
                // Opens a camera only if none is held, then previews on the newly created surface.
                if (camera == null){
                    openCamera(cameraId)
                }
                startPreview()
            }

            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The camera is released whenever the surface goes away and reopened on the next
                // surfaceCreated.
                closeCamera()
            }
        })
    }



    private fun showToast(message:String){
        ToastUtils.showShortToast(message)
    }

}
