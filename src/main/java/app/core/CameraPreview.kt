/*
 * Drives a legacy android.hardware.Camera preview inside a SurfaceView. Both constructors register
 * a SurfaceHolder callback, so the camera opens and previews once the surface is created and is
 * released when the surface is destroyed. openCamera picks the device with the wanted facing and
 * then sets preview and picture sizes depending on previewMode. configureParameters works from the
 * target or surface dimensions, while configureDefaultParameters starts from the first supported
 * preview size. startPreview then attaches the surface and applies the display rotation. The
 * camera, facing and the cached Parameters are shared state, and supportsFocusMode works only
 * after a configure method has filled parameters.
 */
package app.core

import android.app.Activity
import android.graphics.ImageFormat
import android.graphics.Point
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.hardware.Camera.Parameters
import android.hardware.Camera.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceHolder.Callback
import android.view.SurfaceView
import android.widget.Toast
import java.io.IOException
import kotlin.math.abs

class CameraPreview {
    private val activity: Activity
    /**
     * Null whenever no device is open; surfaceCreated and openIfClosed use that to decide whether
     * to open one.
     */
    var camera: Camera? = null
        private set
    /**
     * Holds a CameraInfo facing constant, not a device index; cameraIndexFor maps it to an index
     * at open time.
     */
    var facing = CameraInfo.CAMERA_FACING_BACK
        private set
    /**
     * Degrees last passed to setDisplayOrientation; the modulo in updateDisplayOrientation keeps
     * it to 0, 90, 180 or 270.
     */
    var displayOrientation = 0
        private set
    private val logTag = CameraPreview::class.java.name
    private val surfaceView: SurfaceView
    private val previewPixelLimit = 153600
    private val surfaceHolder: SurfaceHolder
    private val ratioTolerance = 0.15
    private var previewCallback: Camera.PreviewCallback? = null
    /**
     * Set by either configure method; supportsFocusMode reads it, so calling that earlier throws
     * because the property is lateinit.
     */
    private lateinit var parameters: Parameters
    /**
     * A value of 1 or 2 makes openCamera use configureParameters' default counterpart,
     * configureDefaultParameters; any other value uses configureParameters. It must be set before
     * the camera opens.
     */
    var previewMode = 0
    /**
     * Default picture request in portrait order, width 2160 and height 3840, used by
     * configureParameters when no target was given.
     */
    private var pictureWidth = 2160
    private var pictureHeight = 3840
    /**
     * A value of 0 means no target was passed, so configureParameters falls back to the surface
     * size and the default picture size.
     */
    private var targetWidth = 0
    private var targetHeight = 0

    constructor(activity: Activity, surfaceView: SurfaceView){
        this.surfaceView = surfaceView
        this.surfaceHolder = this.surfaceView.holder
        this.activity = activity
        registerSurfaceCallback()
    }

    constructor(
        activity: Activity, surfaceView: SurfaceView, targetWidth: Int, targetHeight: Int
    ) {
        this.surfaceView = surfaceView
        this.surfaceHolder = this.surfaceView.holder
        this.activity = activity
        this.targetWidth = targetWidth
        this.targetHeight = targetHeight
        registerSurfaceCallback()
    }

    fun turnFlashOff() {
        try {
            // Reads the camera's current parameters rather than the cached ones, so only the flash
            // mode changes; with no camera open, every step is skipped.
            val parameters =  camera?.parameters
            parameters?.setFlashMode(Parameters.FLASH_MODE_OFF)
            this.camera?.setParameters(parameters)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun isAspectMatch(size: Size, targetAspectRatio: Float): Boolean {
        // Accepts sizes within 0.2 of the ratio, e.g. 1920x1080 (1.778) matches 1.7777f.
        return abs(size.width.toFloat()/size.height - targetAspectRatio) <= 0.2
    }

    fun switchCamera() {
        // The open device is freed before the other one is opened, then facing is flipped and the
        // preview restarted.
        releaseCamera()
        facing = if (facing == CameraInfo.CAMERA_FACING_BACK) {
            CameraInfo.CAMERA_FACING_FRONT
        } else {
            CameraInfo.CAMERA_FACING_BACK
        }
        openCamera(facing)
        startPreview()
    }

    private fun selectSizes(
        width: Int, height: Int, sizes: List<Size>
    ): List<Size> {
        val viableResolutions: MutableList<Size> = ArrayList()
        val aspectResolutions = ArrayList<Size>()
        val secondChoice = ArrayList<Size>()
        // Keeps every size whose width/height ratio is within 0.2 of the requested one.
        val targetRatio = width.toFloat() / height.toFloat()
        for (size in sizes) {
            val aspectRatio = size.width.toFloat() / size.height.toFloat()
            val ratioDifference = abs(aspectRatio - targetRatio)
            if (ratioDifference < 0.2) {
                aspectResolutions.add(size)
            }
        }
        // if there is a size with the requested aspect ratio, take the largest one
        if (aspectResolutions.size > 0) {
            // Picks the largest area among those matches; on a tie the earlier size stays, because
            // the comparison is strict.
            var largestAspectResolution = aspectResolutions[0]
            var maxArea = aspectResolutions[0].width * aspectResolutions[0].height
            for (size in aspectResolutions) {
                val possibleLargestArea =
                    size.width * size.height
                if (possibleLargestArea > maxArea) {
                    maxArea = possibleLargestArea
                    largestAspectResolution = size
                }
            }
            viableResolutions.add(largestAspectResolution)
        } else if (aspectResolutions.isEmpty()) {
            // requested aspect ratio not found, look for 16:9  aspect ratio
            for (size in sizes) {
                if (isAspectMatch(size, 1.7777f)) {
                    secondChoice.add(size)
                }
            }
            if (secondChoice.size > 0) {
                // Takes the entry a third of the way into the 16:9 matches, e.g. index 2 of six.
                viableResolutions.add(secondChoice[secondChoice.size / 3])
            } else {
                // 16:9  not found either, take the first supported size
                viableResolutions.add(sizes[0])
            }
        }
        // Each path that returns adds exactly one size, so callers read element 0.
        return viableResolutions
    }

    private fun findClosestSize(width: Int, height: Int, parameterSizes: List<Size>): Point {
        var closestSize = Point(0, 0)
        // Compares the request's height/width with each size's width/height because the request is
        // given in portrait order; e.g. 1080x1920 gives 1.778.
        val targetRatio = height.toDouble() / width
        var ratio = targetRatio
        for (size in parameterSizes) {
            // A size equal to the request with its sides swapped wins at once.
            if (size.width == height && size.height == width) {
                closestSize = Point(size.width, size.height)
                break
            }
            val newRatio = size.width.toDouble() / size.height - targetRatio
            // The first bound is targetRatio itself, so a size is taken only if its ratio gap is
            // smaller than that; if none is, the result stays Point(0, 0).
            if (abs(newRatio) < ratio) {
                ratio = abs(newRatio)
                closestSize = Point(size.width, size.height)
            }
        }
        return closestSize
    }

    fun configureParameters(camera: Camera) {
        try {
            this.parameters = camera.parameters
            parameters.previewFormat = ImageFormat.NV21

            val size = Point()
            activity.windowManager.defaultDisplay.getSize(size)

            // Without a target, the preview size follows the SurfaceView's current width and
            // height.
            val bestPreviewSize = if (targetWidth == 0) findClosestSize(
                surfaceView.width, surfaceView.height, parameters.supportedPreviewSizes
            )
            else //Check this in the future
                findClosestSize(
                    targetWidth, targetHeight, parameters.supportedPreviewSizes
                )

            parameters.setPreviewSize(bestPreviewSize.x, bestPreviewSize.y)

            val bestPictureSize = if (targetWidth == 0) findClosestSize(
                pictureWidth, pictureHeight, parameters.supportedPictureSizes
            )
            else findClosestSize(targetWidth, targetHeight, parameters.supportedPictureSizes)

            // Scales the view height to the picture's aspect on the screen width, e.g. a width of
            // 1080 and a 3840x2160 picture give 1080*3840/2160 = 1920; multiplying first keeps
            // integer precision.
            surfaceView.layoutParams.height = surfaceView.context.resources.displayMetrics.widthPixels * bestPictureSize.x / bestPictureSize.y

            parameters.setPictureSize(bestPictureSize.x, bestPictureSize.y)

            // Continuous-picture focus is set only when the device lists it; otherwise the focus
            // mode is left as it was.
            if (supportsFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.focusMode = Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            // Nothing takes effect until the modified Parameters are written back; an exception
            // before this point is only printed, and the camera keeps its previous settings.
            camera.parameters = parameters
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun configureDefaultParameters(camera: Camera) {
        try {
            this.parameters = camera.parameters
            parameters.previewFormat = ImageFormat.NV21

            var sizes: List<Size> = parameters.supportedPreviewSizes
            // Uses the first supported preview size as it is, without matching it to the view.
            val previewSize = sizes[0]
            parameters.setPreviewSize(previewSize.width, previewSize.height)

            val supportedPictureSizes = parameters.supportedPictureSizes
            val aspectRatio = previewSize.width.toDouble() / previewSize.height
            // View height is the preview's width/height times the screen width, e.g. 1920x1080 on
            // a screen 1080 pixels wide gives 1920.
            val ratio = aspectRatio * surfaceView.context.resources.displayMetrics.widthPixels
            surfaceView.layoutParams.height = ratio.toInt()

            val hq = intArrayOf(previewSize.width, previewSize.height)
            // The picture size is chosen to match the preview's aspect ratio.
            sizes = selectSizes(
                hq.get(0), hq.get(1),
                supportedPictureSizes
            )
            val size = sizes.get(0)
            parameters.setPictureSize(size.width, size.height)

            // Falls back to auto focus when continuous-picture focus is not listed.
            if (supportsFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.focusMode = Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            } else if (supportsFocusMode(Parameters.FOCUS_MODE_AUTO)) {
                parameters.focusMode = Parameters.FOCUS_MODE_AUTO
            }

            camera.parameters = parameters
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun supportsFocusMode(focusMode: String?): Boolean {
        var supportsFocusMode = false
        // Reads the Parameters cached by the last configure call, not the camera's live ones.
        val supportedFocusModes = parameters.supportedFocusModes

        // The loop continues after a match; the result is simply whether any listed mode equals
        // focusMode.
        for (currentFocusMode in supportedFocusModes) {
            if (currentFocusMode == focusMode) {
                supportsFocusMode = true
            }
        }
        return supportsFocusMode
    }

    fun openCamera(cameraId: Int):Boolean {
        // cameraId is a facing constant here; without a camera of that facing, nothing is opened
        // and false is returned.
        val hasFacing = hasCameraFacing(cameraId)
        if (hasFacing) {
            try {
                // Opening, configuring and setting the callback share one try, so any failure
                // among them shows a toast and returns false.
                this.camera = Camera.open(cameraIndexFor(cameraId))
                when (previewMode) {
                    2,1 ->
                        configureDefaultParameters(this.camera!!)
                    else ->
                        configureParameters(this.camera!!)
                }
                this.camera?.setPreviewCallback(previewCallback)
            } catch (ex: Exception) {
                ex.printStackTrace()
                showToast("打开相机失败!")
                return false
            }
        }
        return hasFacing
    }

    fun turnTorchOn() {
        try {
            val parameters = camera?.parameters
            parameters?.setFlashMode(Parameters.FLASH_MODE_TORCH)
            this.camera?.setParameters(parameters)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun releaseCamera() {
        if (camera != null) {
            // Preview is stopped and the callback cleared before release, and the field is nulled
            // so later opens know the device is gone.
            camera!!.stopPreview()
            camera!!.setPreviewCallback(null)
            camera!!.release()
            camera = null
        }
    }

    fun openIfClosed(){
        // Reopens with the current facing and restarts the preview only when nothing is open, so
        // repeated calls do nothing.
        if (camera == null) {
            openCamera(facing)
            startPreview()
        }
    }

    fun updateDisplayOrientation(activity:Activity) {
        val cameraInfo = CameraInfo()
        // Sensor orientation is looked up for the current facing, not taken from the open Camera
        // object.
        Camera.getCameraInfo(cameraIndexFor(facing), cameraInfo)
        val rotation = activity.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is negated, e.g. sensor 270 at display 90
            // gives (270+90)%360 = 0, then (360-0)%360 = 0.
            displayOrientation = (cameraInfo.orientation + degrees) % 360
            displayOrientation = (360 - displayOrientation) % 360 // compensate the mirror
        } else {
            // Back cameras subtract the display rotation, e.g. sensor 90 at rotation 0 gives 90;
            // adding 360 keeps the result non-negative.
            displayOrientation = (cameraInfo.orientation - degrees + 360) % 360
        }
        this.camera?.setDisplayOrientation(displayOrientation)
    }

    fun startPreview() {
        if (this.camera != null) {
            try {
                // The surface is attached and the orientation set before startPreview; only an
                // IOException is caught here.
                this.camera!!.setPreviewDisplay(surfaceHolder)
                updateDisplayOrientation(activity)
                this.camera!!.startPreview()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
    }

    fun stopPreview() {
        if (this.camera != null) {
            try {
                this.camera!!.stopPreview()
                // Detaches the surface after stopping but keeps the device open for a later
                // startPreview.
                this.camera!!.setPreviewDisplay(null)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    fun hasCameraFacing(facing: Int): Boolean {
        val cameraInfo = CameraInfo()
        val numberOfCameras = Camera.getNumberOfCameras()
        // Reuses one CameraInfo across all devices and stops at the first one with the requested
        // facing.
        for (i in 0 until numberOfCameras) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == facing) {
                return true
            }
        }
        return false
    }

    private fun cameraIndexFor(facing: Int): Int {
        val cameraInfo = CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == facing) {
                return i
            }
        }
        return facing
    }

    val isFrontCamera: Boolean
        get() = facing == CameraInfo.CAMERA_FACING_FRONT

    fun showToast(message: String?) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    private fun registerSurfaceCallback() {
        // Registered from both constructors, so the camera follows the surface: creation opens a
        // device if none is open and starts the preview, and destruction releases the device.
        this.surfaceHolder.addCallback(object : Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                if (camera == null) {
                    openCamera(facing)
                }
                startPreview()
            }

            // Size changes are ignored; sizes are set only when the camera is opened.
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                releaseCamera()
            }
        })
    }

}
