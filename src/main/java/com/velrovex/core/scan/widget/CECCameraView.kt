package com.velrovex.core.scan.widget

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.camera2.ThrottledFrameAnalyzer
import app.view.ItemPositionListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CECCameraView(context: Context, attrs: AttributeSet?) : PreviewView(context, attrs) {

    private lateinit var cameraExecutor: ExecutorService
    internal var imageAnalysis: ImageAnalysis? = null
    internal var imageCapture: ImageCapture? = null
    var onPreviewListener: ItemPositionListener? = null
    private var frameAnalyzer: ThrottledFrameAnalyzer? = null
    var camera: Camera? = null
        private set
    private var preview: Preview? = null
    internal var displayRotation = -1
    private var analyzing = false

    // 0: CameraSelector.LENS_FACING_FRONT，1: CameraSelector.LENS_FACING_BACK
    private var lensFacing = 1

    private val displayManager by lazy {
        context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }

    private var cameraProvider: ProcessCameraProvider? = null

    // A display listener for orientation changes that do not trigger a configuration
    // change, for example if we choose to override config change in manifest or for 180-degree
    // orientation changes.
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) {
            if (displayId == this@CECCameraView.display?.displayId) {
                Log.d(TAG, "Rotation changed: ${display.rotation}")
                imageCapture?.targetRotation = display.rotation
                imageAnalysis?.targetRotation = display.rotation
            }
        }
    }

    val relativeCameraOrientation: Int
        get() {
            val isFrontFacing = lensFacing == CameraSelector.LENS_FACING_FRONT
            var rotationDegrees = camera?.cameraInfo?.getSensorRotationDegrees(display.rotation) ?: 0
            if (isFrontFacing) {
                // The front lens negates the angle modulo 360: 90 becomes 270, and 0 stays 0. The
                // result is 0 until a camera is bound.
                rotationDegrees = (360 - rotationDegrees) % 360
            }
            return rotationDegrees
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Undoes the registration made in onFinishInflate.
        displayManager.unregisterDisplayListener(displayListener)
        if (::cameraExecutor.isInitialized) {
            imageAnalysis?.clearAnalyzer()
            cameraExecutor.shutdown()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (::cameraExecutor.isInitialized && cameraExecutor.isShutdown) {
            cameraExecutor = Executors.newSingleThreadExecutor()
            if (analyzing) frameAnalyzer?.let { imageAnalysis?.setAnalyzer(cameraExecutor, it) }
        }
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // cameraExecutor is created only here, so this view must be inflated from XML. Otherwise
        // bindUseCases and updateAnalyzer read an uninitialized lateinit.
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)
    }

    /** Returns the ideal output aspect ratio for the screen. */
    private fun getPreviewAspectRatio(width: Int, height: Int): Int {
        // The long side is divided by the short side, so orientation does not matter. 1080x2340
        // gives 2.17, which is nearer 16:9 (1.78) than 4:3. 1536x2048 gives 1.33, which is 4:3. A
        // tie goes to 4:3.
        val mPreviewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(mPreviewRatio - 4.0 / 3.0) <= abs(mPreviewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    private fun bindUseCases(lifecycleOwner: LifecycleOwner) {
        // display is null until the view is attached, and binding is then skipped without error.
        if (display == null) return

        val metrics = DisplayMetrics().also { display.getRealMetrics(it) }
        Log.d(TAG, "Screen metrics: ${metrics.widthPixels} x ${metrics.heightPixels}")

        val screenAspectRatio = getPreviewAspectRatio(metrics.widthPixels, metrics.heightPixels)
        Log.d(TAG, "Preview aspect ratio: $screenAspectRatio")

        val rotation = display.rotation

        // CameraProvider
        val cameraProvider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")

        // CameraSelector
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // Preview
        preview = Preview.Builder()
            // We request aspect ratio but no resolution.
            .setTargetAspectRatio(screenAspectRatio)
            // Set initial target rotation.
            .setTargetRotation(rotation)
            .build()

        // A fresh analyzer is built on every bind and holds whatever onPreviewListener is set at
        // this moment.
        frameAnalyzer = ThrottledFrameAnalyzer(onPreviewListener)

        // ImageAnalysis
        imageAnalysis = ImageAnalysis.Builder()
            // We request aspect ratio but no resolution.
            .setTargetAspectRatio(screenAspectRatio)
            // Set initial target rotation, we will have to call this again if rotation changes
            // during the lifecycle of this use case
            .setTargetRotation(rotation)
            .setImageQueueDepth(1)
            .build()
            // The analyzer can then be assigned to the instance
            .also {
                it.setAnalyzer(cameraExecutor, frameAnalyzer!!)
                analyzing = true
            }

        // Must unbind the use-cases before rebinding them.
        cameraProvider.unbindAll()

        // A failed bind is only logged, and camera keeps its previous value.
        try {
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo.
            camera =
                cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, preview, imageAnalysis)

            // Attach the viewfinder's surface provider to preview use case.
            preview?.setSurfaceProvider(surfaceProvider)
        } catch (exc: Exception) {
            Log.e(TAG, "Use case binding failed", exc)
        }
    }

    /**
     * Reattaches the analyzer, for example after stopAnalysis. An existing analyzer is reused, so
     * a listener changed after binding is not picked up. This has no effect before bindUseCases
     * has created imageAnalysis.
     */
    /** A frame went to recognition: the analyzer's 200 ms gap counts from now. */
    fun onFrameDispatched() {
        frameAnalyzer?.lastFrameTime = System.currentTimeMillis()
    }

    fun updateAnalyzer() {
        if (frameAnalyzer == null) {
            frameAnalyzer = ThrottledFrameAnalyzer(onPreviewListener)
        }

        imageAnalysis?.setAnalyzer(cameraExecutor, frameAnalyzer!!)
        analyzing = imageAnalysis != null
    }

    /**
     * Listen to camera availability and setup preview and image analyzer use cases.
     */
    fun startCamera(lifecycleOwner: LifecycleOwner) {
        // post runs the block once the view is attached, so display is available in bindUseCases.
        post {
            // Listen to camera provider or get notified when one becomes available, using a main
            // thread executor.
            val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
            // The listener runs on the main executor, where bindToLifecycle must be called. get()
            // returns at once because the future has completed.
            cameraProviderFuture.addListener({
                // CameraProvider
                cameraProvider = cameraProviderFuture.get()

                // Build and bind the camera use cases after setup finished
                bindUseCases(lifecycleOwner)
            }, ContextCompat.getMainExecutor(context))
        }
    }

    /**
     *  停止图像分析
     */
    fun stopAnalysis() {
        // Frames stop reaching the analyzer while the use case stays bound, and updateAnalyzer
        // resumes them.
        imageAnalysis?.clearAnalyzer()
        analyzing = false
    }

    fun unbindCamera() {
        // This does nothing until startCamera has obtained the provider. It releases every use
        // case, the preview included.
        cameraProvider?.unbindAll()
    }

    companion object {
        internal val TAG = "CECCameraView"
    }

}
