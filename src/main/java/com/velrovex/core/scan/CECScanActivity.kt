/*
 * Runs a camera scan screen that reads either a VIN (scanMode 0) or a QR code (scanMode 1) and
 * returns what it finds to the caller through setResult. Each preview frame arrives in the
 * onItemPositioned listener, is packed into an NV21 array by yuvToNv21, and is posted to whichever
 * handler scanThread currently holds; results come back through onDataReceived and are sent on the
 * UI thread to finishWithVin or handleQrResult. The shared flags frameBusy and resultPending keep
 * at most one frame in flight and stop dispatch once a result arrives, and onStateChanged,
 * resumeScanning, onConfigurationChanged and onPause clear them. In VIN mode a timer from
 * getElapsedTime switches the layout to a hint after 5 s, and after 10 s or a photo tap it saves
 * the frame as a JPEG for returnImagePath. Picked images go through onActivityResult codes 1011,
 * 4097, 7081 and 7088, and every layout change edits one ConstraintSet cloned from the root view.
 */
package com.velrovex.core.scan

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import app.analytics.VinScanTracker
import app.camera2.QualityTagRouter
import res.DrawableResources
import app.color.IdResources
import app.color.LayoutResources
import res.StringResources
import app.log.Logger
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import app.plate.ImageFileUtils
import app.storage.PrefsHelper
import app.view.ItemPositionListener
import app.view.ViewCallback
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.base.util.ToastUtils
import com.velrovex.base.util.UriUtils
import com.velrovex.base.util.YuvRotator
import com.velrovex.core.scan.widget.CECCameraView
import com.velrovex.core.scan.widget.CECQRCodeScanFailDialog
import com.velrovex.core.scan.widget.CECVINFinderView
import com.velrovex.core.scan.widget.CECVinScanTitleView
import com.google.zxing.client.android.QRCodeDecoder
import com.ocrgroup.vin.VINAPI
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import scan.QrDecodeHandler
import scan.ScanThread
import scan.VinRecognitionHandler
import androidx.camera.core.ImageProxy
import java.io.File
import java.io.FileOutputStream

class CECScanActivity : CECBaseActivity(), ViewCallback {
    /**
     * Starts at 0 and becomes 1 once the gallery picker is launched; it is returned as the
     * "fromType" extra by the 7081 and 7088 branches of onActivityResult.
     */
    private var fromType = 0
    /**
     * Read from the "scanType" intent extra; refreshTitleTab maps 1 to VIN mode and 2 to QR mode,
     * both with the title bar hidden, and shows the title bar for any other value.
     */
    private var scanType = 0
    /**
     * 0 selects VIN recognition and 1 selects QR decoding; the value decides which handler gets
     * frames, what the take-photo button does, and which layout is applied.
     */
    private var scanMode = 0

    private val logTag = CECScanActivity::class.java.name

    /**
     * Destination file for the cropped gallery image in VIN mode, which is passed to
     * CECVINImgRecognizeActivity once the crop returns with code 4097.
     */
    private var photoPath: String = ""

    /**
     * Preview size the VIN ROI was last computed for. Setting it to 0 (in setScanMode and onPause)
     * forces updateScanRoi on the next VIN frame.
     */
    private var previewWidth = 0

    private var previewHeight = 0

    /**
     * Set once the 5-second hint layout has been applied, so the hint fires only once per cycle;
     * it is cleared on QR mode, on configuration change and on resume.
     */
    private var hintShown = false

    /**
     * Read from the "inputPage" intent extra. Value 1 makes returnImagePath return straight to the
     * caller, value 2 leaves out the imagePath extra on a VIN result, and the value is also passed
     * to every VinScanTracker report.
     */
    private var inputPage = 0

    /**
     * Cloned from clRoot once in setupViews. Each apply*Layout method edits and applies it, so any
     * constraint a method does not clear carries over from the previous layout.
     */
    private val constraintSet = ConstraintSet()

    /**
     * The two handlers are created inside the ScanThread block in init, and scanThread.setHandler
     * chooses which one receives frame messages.
     */
    private lateinit var scanThread: ScanThread
    private lateinit var vinScanHandler: VinRecognitionHandler
    private lateinit var qrCodeScanHandler: QrDecodeHandler
    private var vibrator: Vibrator? = null

    /**
     * Stays null when external storage is not mounted, and then the "imagePath" extra is null.
     */
    private var savedImagePath: String? = null
    /**
     * Set by the take-photo button in VIN mode; the next accepted frame is saved as a JPEG instead
     * of being recognized.
     */
    private var captureRequested = false

    /**
     * Set as soon as a result arrives, so no new frames are dispatched until resumeScanning or
     * onStateChanged clears it.
     */
    private var resultPending = false
    private var failDialog: CECQRCodeScanFailDialog? = null
    /**
     * Kept so onDestroy can cancel an image decode that is still running.
     */
    private var decodeDisposable: Disposable? = null

    /**
     * Set when a frame is dispatched. It is cleared by onStateChanged, resumeScanning,
     * onConfigurationChanged and onPause, or right away when dispatch fails, so a frame that was
     * sent keeps it set until one of these runs.
     */
    private var frameBusy = false

    private var vinApi: VINAPI? = null

    /**
     * Any return code other than 0, or a null instance, shows a toast with the code; vinApi keeps
     * the instance either way, so initVinApiIfNeeded does not retry.
     */
    private fun initVinApi() {
        vinApi = VINAPI.b()
        val result = vinApi?.c(this)
        if (result == null ||
            result != 0
        ) {
            ToastUtils.showShortToast("激活失败:返回码->$result")
        }
    }

    /**
     * resultPending is set on the calling thread before posting, so the preview listener stops
     * dispatching at once. Type 0 finishes with the VIN and its pixel array, type 1 handles a QR
     * string, and any other type leaves resultPending set.
     */
    override fun onDataReceived(type: Int, result: String, rect: IntArray?, bmp: ByteArray?) {
        resultPending = true
        runOnUiThread {
            when (type) {
                0 -> finishWithVin(result, rect)
                1 -> handleQrResult(result)
            }
        }
    }

    /**
     * Scales the finder frame from screen pixels into preview-frame pixels and passes it as the
     * recognizer ROI. Example at orientation 90 with a 1920x1080 preview on a 1080x2340 screen:
     * ratioWidth = 1080/1080 = 1.0 and ratioHeight = 1920/2340 ≈ 0.8205, so a frame of (100, 500,
     * 980, 700) becomes roi (100, 410, 980, 574).
     */
    private fun updateScanRoi(width: Int, height: Int) {
        val scanView = findViewById<CECVINFinderView>(IdResources.finderView)
        val cropRect = scanView.scanningFrameRect
        val orientation = findViewById<CECCameraView>(IdResources.previewView).relativeCameraOrientation
        val screenWidth = ScreenUtils2.getScreenWidth(this)
        val screenHeight = ScreenUtils2.getScreenHeight(this)
        val ratioWidth: Float
        val ratioHeight: Float
        // At 90 and 270 the sensor frame lies sideways to the screen, so the preview height is
        // matched against the screen width and the preview width against the screen height.
        if (orientation == 90 || orientation == 270) {
            ratioWidth = height * 1.0f / screenWidth
            ratioHeight = width * 1.0f / screenHeight
        } else {
            ratioWidth = width * 1.0f / screenWidth
            ratioHeight = height * 1.0f / screenHeight
        }
        val roi = intArrayOf(
            (cropRect.left * ratioWidth).toInt(),
            (cropRect.top * ratioHeight).toInt(),
            (cropRect.right * ratioWidth).toInt(),
            (cropRect.bottom * ratioHeight).toInt()
        )
        // initVinApiIfNeeded posts through runOnUiThread, which runs at once only on the UI
        // thread; from another thread vinApi can still be null here, and the ?. call then does
        // nothing.
        if (vinApi == null) initVinApiIfNeeded()
        vinApi?.VinSetROI(roi, width, height)
    }

    /**
     * Runs once, 100 ms after onCreate, through tabSwitchRunnable; scanType 0 leaves the mode at
     * its default of 0.
     */
    private fun refreshTitleTab() {
        val titleView = findViewById<CECVinScanTitleView>(IdResources.scanTitle)
        when (scanType) {
            1 -> { titleView.setTitleBarVisible(false); setScanMode(0) }
            2 -> { titleView.setTitleBarVisible(false); setScanMode(1) }
            else -> titleView.setTitleBarVisible(true)
        }
    }

    /**
     * Held in a field so onDestroy can remove the same instance from the title view's queue.
     */
    private val tabSwitchRunnable = Runnable { refreshTitleTab() }

    /**
     * Decodes on the io scheduler and delivers on the main thread. Success and error both hide the
     * loading view, and an error calls handleQrResult(null), which shows the fail dialog. In
     * RxJava 2 a null returned from map also ends in onError.
     */
    private fun decodeImageAsync(uri: String?) {
        if (uri == null) return
        Observable.just(uri)
            .map { value -> decodeQr(uri, value) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onNext(s: String) {
                    hideLoading()
                    handleQrResult(s)
                }

                override fun onError(e: Throwable) {
                    hideLoading()
                    handleQrResult(null)
                }

                override fun onComplete() { }

                // onSubscribe runs on the subscribing thread before any work starts, so the
                // loading view appears before decoding begins.
                override fun onSubscribe(d: Disposable) {
                    decodeDisposable = d
                    showLoadingDefault()
                }
            })
    }

    private fun decodeQr(uri: String, value: String) = QRCodeDecoder.syncDecodeQRCode(uri)

    /**
     * Retry action of the fail dialog; it clears both gates and puts the QR handler back so frames
     * start flowing again.
     */
    private fun resumeScanning() {
        frameBusy = false
        resultPending = false
        scanThread.setHandler(qrCodeScanHandler)
    }

    /**
     * Gives the scan side the finder frame in screen coordinates.
     */
    override fun getVisibleRect(): Rect = findViewById<CECVINFinderView>(IdResources.finderView).scanningFrameRect

    /**
     * Reselects the handler for the current mode and clears both gates, so the next preview frame
     * is dispatched; the preview's analyzer is refreshed last.
     */
    override fun onStateChanged(state: Int) {
        when {
            scanMode == 0 -> scanThread.setHandler(vinScanHandler)
            scanMode == 1 -> scanThread.setHandler(qrCodeScanHandler)
        }
        if (vinApi == null) initVinApiIfNeeded()
        frameBusy = false
        resultPending = false
        findViewById<CECCameraView>(IdResources.previewView).updateAnalyzer()
    }

    /**
     * The result comes back as request 1011. fromType is set only after the start call, so it
     * stays unchanged when no picker can be started.
     */
    private fun openGallery() {
        try {
            val intent = Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, 1011)
            fromType = 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Without a flash unit it only shows a toast. CameraX TorchState uses 0 for off, so a null or
     * non-zero value turns the torch off and 0 turns it on; the label uses half-transparent white
     * for off and opaque white for on.
     */
    private fun toggleFlash() {
        if (!packageManager.hasSystemFeature("android.hardware.camera.flash")) {
            val errorMsg = resources.getString(StringResources.flashHint)
            ToastUtils.showShortToast(errorMsg)
            return
        }
        val previewView = findViewById<CECCameraView>(IdResources.previewView)
        val camera = previewView.camera ?: return
        val liveData = camera.cameraInfo.torchState
        val value = liveData.value
        if (value == null || value.toInt() != 0) {
            val currentCamera = previewView.camera
            if (currentCamera != null) currentCamera.cameraControl?.enableTorch(false)
            findViewById<ImageButton>(IdResources.ivFlash).setBackgroundResource(DrawableResources.padding_tv)
            findViewById<TextView>(IdResources.tvFlash).setTextColor(0x7FFFFFFF)
        } else {
            val currentCamera = previewView.camera
            if (currentCamera != null) currentCamera.cameraControl?.enableTorch(true)
            findViewById<ImageButton>(IdResources.ivFlash).setBackgroundResource(DrawableResources.padding_tv_ky)
            findViewById<TextView>(IdResources.tvFlash).setTextColor(0xFFFFFFFF.toInt())
        }
    }

    /**
     * The stored value is what setupViews restores on the next launch. When unlocking, UNSPECIFIED
     * is stored and means "not locked"; when locking, the current rotation is mapped to a fixed
     * orientation, with ROTATION_180 mapped to plain portrait.
     */
    private fun toggleOrientationLock() {
        val targetOrientation: Int
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
            findViewById<CheckBox>(IdResources.cbRotate).setChecked(false)
            findViewById<TextView>(IdResources.tvRotate).setTextColor(0x7FFFFFFF)
            PrefsHelper.putInt("ec_core_data", "ec_core_scan_lock_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        } else {
            when (windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_0 -> targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_90 -> targetOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                Surface.ROTATION_180 -> targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                Surface.ROTATION_270 -> targetOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                else -> targetOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            PrefsHelper.putInt("ec_core_data", "ec_core_scan_lock_orientation", targetOrientation)
            // SCREEN_ORIENTATION_LOCKED keeps whatever rotation is current, so the stored value is
            // only used on a later launch.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)
            findViewById<CheckBox>(IdResources.cbRotate).setChecked(true)
            findViewById<TextView>(IdResources.tvRotate).setTextColor(0xFFFFFFFF.toInt())
        }
    }

    /**
     * Dismiss action of the QR fail dialog.
     */
    private fun resetQrState() {
        QualityTagRouter.openQualityTagInput()
    }

    /**
     * Guards against creating the instance twice when onResume, onStateChanged and updateScanRoi
     * all call it.
     */
    private fun initVinApiIfNeeded() {
        if (vinApi == null) runOnUiThread { initVinApi() }
    }

    /**
     * Without the camera permission it returns before the camera, the click listeners, the
     * ConstraintSet clone, the orientation restore and the tab listener are set up.
     */
    private fun setupViews() {
        supportActionBar?.hide()

        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA")
            != PackageManager.PERMISSION_GRANTED
        ) return

        findViewById<CECCameraView>(IdResources.previewView).apply {
            startCamera(this@CECScanActivity)
            onPreviewListener = (object : ItemPositionListener {
                override fun onItemPositioned(image: ImageProxy, previewWidth: Int, previewHeight: Int) {
                    try {
                        // Frames are dropped while one is in flight, while a result is pending, or
                        // while the activity is not resumed.
                        if (frameBusy || resultPending || this@CECScanActivity.lifecycle.currentState != Lifecycle.State.RESUMED) return
                        frameBusy = true
                        if (scanMode == 0) {
                            // The first call after a reset starts the timer and returns 0.
                            val scanTime = this@CECScanActivity.getElapsedTime()
                            // No VIN after 10 s, or a photo was requested: save the current frame instead
                            if (scanTime > 10000 || captureRequested) {
                                // Restarts the timer for the next cycle. saveFrameAsJpeg reads
                                // lastFrame, so the conversion must come first.
                                lastScanTime = 0L
                                captureRequested = false
                                lastFrame = yuvToNv21(image)
                                saveFrameAsJpeg(previewWidth, previewHeight)
                                return
                            }
                            // After 5 s, and only once until hintShown is cleared: portrait
                            // rotations get applyHintLayout and landscape rotations get
                            // applyNotFoundLayout.
                            if (scanTime >= 5000 && !hintShown) {
                                val orientation = windowManager.defaultDisplay.rotation
                                if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180)
                                    runOnUiThread { applyHintLayout() }
                                else runOnUiThread { applyNotFoundLayout() }
                                hintShown = true
                            }
                            // The ROI is recomputed only when the frame size changes or the stored
                            // size was reset to 0.
                            if (this@CECScanActivity.previewWidth != previewWidth || this@CECScanActivity.previewHeight != previewHeight) {
                                updateScanRoi(previewWidth, previewHeight)
                                this@CECScanActivity.previewWidth = previewWidth
                                this@CECScanActivity.previewHeight = previewHeight
                            }
                        }
                        // With no handler the frame is dropped and the gate is released so the
                        // next frame can try.
                        val handler = scanThread.getHandler()
                        if (handler == null) {
                            frameBusy = false
                            return
                        }
                        // Message layout: what 0, obj the NV21 array, arg1 and arg2 the preview
                        // width and height. yuvToNv21 reuses one array across frames of the same
                        // size, so the frameBusy gate is what keeps a new frame from overwriting
                        // the array the handler is reading.
                        val msg = handler.obtainMessage()
                        lastFrame = yuvToNv21(image)
                        msg.what = 0
                        msg.obj = lastFrame
                        msg.arg1 = previewWidth
                        msg.arg2 = previewHeight
                        if (scanMode == 0) {
                            this@CECScanActivity.findViewById<CECCameraView>(IdResources.previewView).onFrameDispatched()
                        }
                        msg.sendToTarget()
                    } catch (e: Exception) {
                        frameBusy = false
                        e.printStackTrace()
                    }
                }
            })
        }

        findViewById<LinearLayout>(IdResources.btnFlash).setOnClickListener { toggleFlash() }
        findViewById<ImageButton>(IdResources.ivFlash).setOnClickListener { toggleFlash() }
        findViewById<LinearLayout>(IdResources.btnRotate).setOnClickListener { toggleOrientationLock() }
        findViewById<CheckBox>(IdResources.cbRotate).setOnClickListener { toggleOrientationLock() }
        findViewById<LinearLayout>(IdResources.btnGallery).setOnClickListener { openGallery() }
        findViewById<ImageButton>(IdResources.ivGallery).setOnClickListener { openGallery() }
        // In VIN mode a tap only sets a flag that the next frame picks up; in QR mode it goes
        // straight to QualityTagRouter. The hint text below behaves the same way.
        findViewById<ImageButton>(IdResources.ivTakePhoto).setOnClickListener { if (scanMode == 0) captureRequested = true else QualityTagRouter.openQualityTagInput() }
        findViewById<TextView>(IdResources.tvHint).setOnClickListener { if (scanMode == 0) captureRequested = true else QualityTagRouter.openQualityTagInput() }

        // This snapshot is the baseline that every apply*Layout method edits.
        constraintSet.clone(findViewById<ConstraintLayout>(IdResources.clRoot))

        // Holds the value stored by toggleOrientationLock, or UNSPECIFIED when the screen was left
        // unlocked.
        val orientation = PrefsHelper.getInt(
            "ec_core_data",
            "ec_core_scan_lock_orientation",
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        )
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
            findViewById<CheckBox>(IdResources.cbRotate).setChecked(false)
            findViewById<TextView>(IdResources.tvRotate).setTextColor(0x7FFFFFFF)
        } else {
            findViewById<CheckBox>(IdResources.cbRotate).setChecked(true)
            findViewById<TextView>(IdResources.tvRotate).setTextColor(0xFFFFFFFF.toInt())
            // The stored orientation is requested first so the screen turns to it, and LOCKED then
            // holds that rotation.
            setRequestedOrientation(orientation)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        }

        // The tab position is used directly as scanMode: 0 for VIN and 1 for QR.
        findViewById<CECVinScanTitleView>(IdResources.scanTitle).setOnTabClickListener(object :
            CECVinScanTitleView.OnTabClickListener {
            override fun onTabSelected(position: Int) { setScanMode(position) }
            override fun onBack() { finish() }
        })
    }

    private var lastScanTime = 0L

    /**
     * Switches the mode: resets or starts the VIN timer, swaps the button icon, hint text and
     * layout, drops queued messages and swaps the handler. The last step sets portrait for QR and
     * SENSOR for VIN, which replaces any lock made by toggleOrientationLock.
     */
    fun setScanMode(mode: Int) {
        scanMode = mode
        if (mode == 1) {
            hintShown = false
            lastScanTime = 0L
            findViewById<ImageButton>(IdResources.ivTakePhoto).setImageResource(DrawableResources.violation_list_img_chexian)
            findViewById<TextView>(IdResources.tvHint).setText(ResourceUtils.getStringById(StringResources.vinScanHintCode))
            applyCompactLayout()
            val handler = scanThread.getHandler()
            // Queued frames meant for the old handler are dropped before the switch.
            if (handler != null) handler.removeCallbacksAndMessages(null)
            scanThread.setHandler(qrCodeScanHandler)
        } else {
            // The result is ignored; the call only starts the timer when lastScanTime is 0.
            getElapsedTime()
            findViewById<ImageButton>(IdResources.ivTakePhoto).setImageResource(DrawableResources.violation_list_img_pz)
            findViewById<TextView>(IdResources.tvHint).setText(ResourceUtils.getStringById(StringResources.vinScanHintText))
            if (hintShown) applyHintLayout() else applyDefaultLayout()
            val scanHandler = scanThread.getHandler()
            if (scanHandler != null) scanHandler.removeCallbacksAndMessages(null)
            // Forces updateScanRoi on the first VIN frame after the switch.
            previewWidth = 0
            previewHeight = 0
            scanThread.setHandler(vinScanHandler)
        }
        setRequestedOrientation(if (mode == 1) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR)
    }

    /**
     * Byte length of lastFrame; a different value means a new array is needed.
     */
    private var frameSize = 0

    /**
     * Latest NV21 frame. saveFrameAsJpeg replaces it with the rotated copy.
     */
    private var lastFrame: ByteArray? = null

    // Copies the Y plane row by row, then interleaves V and U samples (NV21 order)
    private fun yuvToNv21(image: ImageProxy): ByteArray {
        // Under YUV_420_888, planes 0, 1 and 2 are Y, U and V. Rewinding makes every read start at
        // offset 0.
        val yBuffer = image.planes[0].buffer
        val uBuffer = image.planes[1].buffer
        val vBuffer = image.planes[2].buffer
        yBuffer.rewind()
        uBuffer.rewind()
        vBuffer.rewind()
        val ySize = yBuffer.remaining()
        // Y length plus half of width*height for the chroma. Example 640x480 with row stride 640:
        // 307200 + 153600 = 460800 bytes. ySize counts any row padding in the buffer, so with a
        // stride wider than the image the array has unused trailing bytes.
        val size = ySize + image.width * image.height / 2
        val nv21: ByteArray
        val reuse = lastFrame
        if (frameSize == size && reuse != null) {
            nv21 = reuse
        } else {
            frameSize = size
            nv21 = ByteArray(size)
            lastFrame = nv21
        }
        var offset = 0
        // Each row copies width bytes and then skips the padding. Example with width 640 and
        // rowStride 704: after row 0 the position moves from 640 to 640 - 640 + 704 = 704. The min
        // keeps the last row from seeking past the end.
        for (row in 0 until image.height) {
            yBuffer.get(nv21, offset, image.width)
            offset += image.width
            yBuffer.position(Math.min(ySize, yBuffer.position() - image.width + image.planes[0].rowStride))
        }
        val halfHeight = image.height / 2
        val halfWidth = image.width / 2
        // uvRowStride and uvPixelStride come from planes[2], the V plane, and vSrcRowStride and
        // vPixelStride come from planes[1], the U plane.
        val uvRowStride = image.planes[2].rowStride
        val vSrcRowStride = image.planes[1].rowStride
        val uvPixelStride = image.planes[2].pixelStride
        val vPixelStride = image.planes[1].pixelStride
        val vRow = ByteArray(uvRowStride)
        val uRow = ByteArray(vSrcRowStride)
        // Each chroma row is read whole into a scratch array, capped at remaining() because the
        // last row can be shorter than the stride. halfWidth V,U pairs are then written, stepping
        // by pixel stride; with pixelStride 2 the indices used are 0, 2, 4 and so on.
        for (row in 0 until halfHeight) {
            vBuffer.get(vRow, 0, Math.min(uvRowStride, vBuffer.remaining()))
            uBuffer.get(uRow, 0, Math.min(vSrcRowStride, uBuffer.remaining()))
            var vIndex = 0
            var uIndex = 0
            var col = 0
            while (col < halfWidth) {
                nv21[offset++] = vRow[vIndex]
                nv21[offset++] = uRow[uIndex]
                vIndex += uvPixelStride
                uIndex += vPixelStride
                col++
            }
        }
        // Closing returns the image to CameraX, so the planes must not be read after this point.
        try { image.close() } catch (e: Exception) { e.printStackTrace() }
        return nv21
    }

    /**
     * Returns milliseconds since the timer started, or starts it and returns 0. Example: a call
     * 5200 ms after the start returns 5200, which passes the 5000 hint threshold but not the 10000
     * capture threshold.
     */
    private fun getElapsedTime(): Int {
        if (lastScanTime == 0L) { lastScanTime = System.currentTimeMillis(); return 0 }
        return (System.currentTimeMillis() - lastScanTime).toInt()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result ends the chain at any step.
        if (resultCode != RESULT_OK || data == null) return

        when (requestCode) {
            // Gallery pick. In VIN mode the image is cropped into a new file (then 4097); in QR
            // mode its file path is decoded off the main thread.
            1011 -> {
                val imageUri = data.data ?: return
                if (scanMode == 0) {
                    photoPath = ImageFileUtils.getPicturePath(this, "vin")
                    cropImage(data.data!!, Uri.fromFile(File(photoPath)))
                } else {
                    decodeImageAsync(ImageFileUtils.getPathFromUri(this, imageUri))
                }
            }
            // Crop finished; photoPath now holds the cropped file, which goes to the recognizer as
            // request 7081.
            4097 -> {
                val i = Intent(this, CECVINImgRecognizeActivity::class.java)
                i.putExtra("imageFilePath", photoPath)
                startActivityForResult(i, 7081)
            }
            // An empty vinCode sends the image path through returnImagePath; otherwise the code is
            // returned to the caller, with imagePath left out when inputPage is 2.
            7081 -> {
                val code = data.getStringExtra("vinCode")
                if (TextUtils.isEmpty(code)) {
                    returnImagePath(data.getStringExtra("imagePath") ?: "")
                    VinScanTracker.reportInquiryPhoto(false, inputPage)
                } else {
                    val result = Intent()
                    result.putExtra("vinCode", code)
                    if (inputPage != 2) result.putExtra("imagePath", data.getStringExtra("imagePath"))
                    result.putExtra("fromType", fromType)
                    setResult(RESULT_OK, result)
                    onBackPressed()
                    VinScanTracker.reportInquiryPhoto(true, inputPage)
                }
            }
            // The fail screen's values are passed through to the caller unchanged.
            7088 -> {
                val result = Intent()
                result.putExtra("vinCode", data.getStringExtra("vinCode"))
                result.putExtra("imagePath", data.getStringExtra("imagePath"))
                result.putExtra("fromType", fromType)
                setResult(RESULT_OK, result)
                onBackPressed()
            }
        }
    }

    /**
     * Before API 24 a file Uri is used, and every activity that matches the crop intent is granted
     * access to it; from 24 on the Uri comes from ImageFileUtils and the crop intent adds a read
     * grant. If no app handles the crop action, the exception is logged and the chain stops.
     */
    private fun cropImage(sourceUri: Uri, outputUri: Uri) {
        val filePath = ImageFileUtils.getPathFromUri(this, sourceUri)
        if (filePath == null) { ToastUtils.showShortToast("图片解析失败，请重新选择"); return }
        val sourceFile = File(filePath)
        val sourceContentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ImageFileUtils.getImageUriFromFile(this, sourceFile)
        } else {
            val u = Uri.fromFile(sourceFile)
            val i = Intent("com.android.camera.action.CROP").setDataAndType(u, "image/*")
            grantUriPermissions(this, i, u, true)
            u
        }
        try {
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(sourceContentUri, "image/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra("crop", "true")
            intent.putExtra("scale", true)
            intent.putExtra("return-data", false)
            intent.putExtra("output", outputUri)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("noFaceDetection", true)
            startActivityForResult(intent, 4097)
        } catch (e: Exception) {
            Logger.error("e:" + e.message)
        }
    }

    /**
     * inputPage 1 returns the path to the caller at once; any other value opens
     * CECVINScanFailActivity, whose result comes back as 7088.
     */
    private fun returnImagePath(path: String) {
        if (inputPage == 1) {
            val result = Intent()
            result.putExtra("imagePath", path)
            setResult(RESULT_OK, result)
            onBackPressed()
        } else {
            val intent = Intent()
            intent.setClass(this, CECVINScanFailActivity::class.java)
            intent.putExtra("imagePath", path)
            intent.putExtra("inputPage", inputPage)
            startActivityForResult(intent, 7088)
        }
    }

    /**
     * Adds the read flag, plus write when write is true, to the intent, and grants the same flags
     * on the Uri to each package whose activity matches it under MATCH_DEFAULT_ONLY.
     */
    private fun grantUriPermissions(context: Context, intent: Intent, uri: Uri, write: Boolean) {
        val flags = if (write) Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        else Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.addFlags(flags)
        val resInfoList = context.packageManager.queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY
        )
        for (info in resInfoList) {
            context.grantUriPermission(info.activityInfo.packageName, uri, flags)
        }
    }

    /**
     * Checks run in order: a string containing "APL" opens the warranty label detail, an app deep
     * link opens through QualityTagRouter, and anything else, including null, shows the fail
     * dialog. One dialog instance is reused, and show is skipped after the state is saved or while
     * the dialog is already added, which avoids FragmentManager's state-loss exception.
     */
    private fun handleQrResult(result: String?) {
        try {
            when {
                !TextUtils.isEmpty(result) && isAplCode(result) -> QualityTagRouter.showWarrantyLabelDetail(result)
                result != null && isAppScheme(result) -> QualityTagRouter.openUri(result)
                else -> {
                    if (failDialog == null) failDialog = CECQRCodeScanFailDialog.newInstance()
                    if (failDialog != null) {
                        failDialog?.setDismissListener { resetQrState() }
                        failDialog?.setRetryListener { resumeScanning() }
                        if (!supportFragmentManager.isStateSaved && failDialog?.isAdded == false)
                            failDialog?.show(supportFragmentManager, "dialog")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isAplCode(result: String?): Boolean = result != null && result.contains("APL")

    /**
     * Both checks must pass: the scheme is hqdprice and UriUtils.getSubPath returns
     * "ActivityMain". handleQrResult rules out null first, so Uri.parse is never given null from
     * there.
     */
    private fun isAppScheme(result: String?): Boolean {
        val uri = Uri.parse(result)
        val path = UriUtils.getSubPath(result)
        return uri != null && uri.scheme == "hqdprice" && path == "ActivityMain"
    }

    /**
     * Landscape layout shown after 5 s. ConstraintSet sides 3, 4, 6 and 7 are top, bottom, start
     * and end. The three buttons are centred on the title bar, with gallery and flash 20 dp either
     * side of rotate; the hint is pinned 20 dp from the end, wraps its width (-2), is 90 dp tall
     * and is made visible (0).
     */
    private fun applyNotFoundLayout() {
        constraintSet.clear(IdResources.btnRotate)
        constraintSet.connect(IdResources.btnRotate, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnRotate, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.btnRotate, 6, IdResources.clRoot, 6)
        constraintSet.connect(IdResources.btnRotate, 7, IdResources.clRoot, 7)
        constraintSet.constrainWidth(IdResources.btnRotate, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(IdResources.btnGallery)
        constraintSet.connect(IdResources.btnGallery, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnGallery, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.btnGallery, 7, IdResources.btnRotate, 6, DensityUtil.dpToPx(this, 20f).toInt())
        constraintSet.constrainWidth(IdResources.btnGallery, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(IdResources.btnFlash)
        constraintSet.connect(IdResources.btnFlash, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnFlash, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.btnFlash, 6, IdResources.btnRotate, 7, DensityUtil.dpToPx(this, 20f).toInt())
        constraintSet.constrainWidth(IdResources.btnFlash, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(IdResources.llHint)
        constraintSet.connect(IdResources.llHint, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.llHint, 4, IdResources.titleBar, 4, DensityUtil.dpToPx(this, 16.5f).toInt())
        constraintSet.connect(IdResources.llHint, 7, IdResources.clRoot, 7, DensityUtil.dpToPx(this, 20f).toInt())
        constraintSet.constrainWidth(IdResources.llHint, -2)
        constraintSet.constrainHeight(IdResources.llHint, DensityUtil.dpToPx(this, 90f).toInt())
        constraintSet.setVisibility(IdResources.llHint, 0)

        findViewById<TextView>(IdResources.tvHint).setText("识别不出？\n试试拍照输入吧")
        constraintSet.applyTo(findViewById<ConstraintLayout>(IdResources.clRoot))

        findViewById<CECVINFinderView>(IdResources.finderView).apply {
            drawText = true
            // The finder frame is set to 453x105 in the landscape layouts and 348x105 in the
            // portrait ones.
            frame = Rect(0, 0, 453, 105)
        }
    }

    /**
     * Portrait layout with the hint: the bottom of each 90 dp button is attached to the top of the
     * title bar, and the hint spans the title bar in their place.
     */
    private fun applyHintLayout() {
        constraintSet.clear(IdResources.btnRotate)
        constraintSet.connect(IdResources.btnRotate, 4, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnRotate, 6, IdResources.clRoot, 6)
        constraintSet.connect(IdResources.btnRotate, 7, IdResources.clRoot, 7)
        constraintSet.constrainWidth(IdResources.btnRotate, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(IdResources.btnRotate, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(IdResources.btnGallery)
        constraintSet.connect(IdResources.btnGallery, 4, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnGallery, 7, IdResources.btnRotate, 6)
        constraintSet.constrainWidth(IdResources.btnGallery, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(IdResources.btnGallery, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(IdResources.btnFlash)
        constraintSet.connect(IdResources.btnFlash, 4, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnFlash, 6, IdResources.btnRotate, 7)
        constraintSet.constrainWidth(IdResources.btnFlash, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(IdResources.btnFlash, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(IdResources.llHint)
        constraintSet.connect(IdResources.llHint, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.llHint, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.llHint, 6, IdResources.clRoot, 6)
        constraintSet.connect(IdResources.llHint, 7, IdResources.clRoot, 7)
        constraintSet.constrainWidth(IdResources.llHint, -2)
        constraintSet.constrainHeight(IdResources.llHint, DensityUtil.dpToPx(this, 90f).toInt())
        constraintSet.setVisibility(IdResources.llHint, 0)

        findViewById<TextView>(IdResources.tvHint).setText(
            ResourceUtils.getStringById(StringResources.vinScanHintText)
        )
        constraintSet.applyTo(findViewById<ConstraintLayout>(IdResources.clRoot))

        findViewById<CECVINFinderView>(IdResources.finderView).apply {
            drawText = true
            frame = Rect(0, 0, 348, 105)
        }
    }

    /**
     * Portrait layout without the hint: buttons are centred on the title bar and the hint is GONE
     * (8).
     */
    private fun applyDefaultLayout() {
        constraintSet.clear(IdResources.btnRotate)
        constraintSet.connect(IdResources.btnRotate, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnRotate, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.btnRotate, 6, IdResources.clRoot, 6)
        constraintSet.connect(IdResources.btnRotate, 7, IdResources.clRoot, 7)
        constraintSet.constrainWidth(IdResources.btnRotate, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(IdResources.btnGallery)
        constraintSet.connect(IdResources.btnGallery, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnGallery, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.btnGallery, 7, IdResources.btnRotate, 6)
        constraintSet.constrainWidth(IdResources.btnGallery, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(IdResources.btnFlash)
        constraintSet.connect(IdResources.btnFlash, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnFlash, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.btnFlash, 6, IdResources.btnRotate, 7)
        constraintSet.constrainWidth(IdResources.btnFlash, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.setVisibility(IdResources.llHint, 8)
        constraintSet.applyTo(findViewById<ConstraintLayout>(IdResources.clRoot))

        findViewById<CECVINFinderView>(IdResources.finderView).apply {
            drawText = true
            frame = Rect(0, 0, 348, 105)
        }
    }

    /**
     * QR layout: the hint stretches between gallery and flash (width -1 with default width 0) and
     * shows the code-scan text. The finder is set to 100x100 without text.
     */
    private fun applyCompactLayout() {
        constraintSet.clear(IdResources.btnRotate)
        constraintSet.connect(IdResources.btnRotate, 4, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnRotate, 6, IdResources.clRoot, 6)
        constraintSet.connect(IdResources.btnRotate, 7, IdResources.clRoot, 7)
        constraintSet.constrainWidth(IdResources.btnRotate, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(IdResources.btnRotate, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(IdResources.btnGallery)
        constraintSet.connect(IdResources.btnGallery, 4, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnGallery, 7, IdResources.btnRotate, 6)
        constraintSet.constrainWidth(IdResources.btnGallery, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(IdResources.btnGallery, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(IdResources.btnFlash)
        constraintSet.connect(IdResources.btnFlash, 4, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnFlash, 6, IdResources.btnRotate, 7)
        constraintSet.constrainWidth(IdResources.btnFlash, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(IdResources.btnFlash, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(IdResources.llHint)
        constraintSet.connect(IdResources.llHint, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.llHint, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.llHint, 6, IdResources.btnGallery, 7)
        constraintSet.connect(IdResources.llHint, 7, IdResources.btnFlash, 6)
        constraintSet.constrainDefaultWidth(IdResources.llHint, 0)
        constraintSet.constrainWidth(IdResources.llHint, -1)
        constraintSet.constrainHeight(IdResources.llHint, DensityUtil.dpToPx(this, 90f).toInt())
        constraintSet.setVisibility(IdResources.llHint, 0)

        findViewById<TextView>(IdResources.tvHint).setText(
            ResourceUtils.getStringById(StringResources.vinScanHintCode)
        )
        // INVISIBLE (4) rather than GONE keeps the rotate button's space, because gallery and
        // flash are still anchored to it.
        constraintSet.setVisibility(IdResources.btnRotate, 4)
        constraintSet.applyTo(findViewById<ConstraintLayout>(IdResources.clRoot))

        findViewById<CECVINFinderView>(IdResources.finderView).apply {
            drawText = false
            frame = Rect(0, 0, 100, 100)
        }
    }

    /**
     * Writes lastFrame as a quality-100 JPEG turned to match the camera orientation, then hands
     * the path to returnImagePath. Example at 90 with a 640x480 preview: the rotated copy is
     * compressed as 480x640.
     */
    private fun saveFrameAsJpeg(previewWidth: Int, previewHeight: Int) {
        try {
            val rotation = findViewById<CECCameraView>(IdResources.previewView).relativeCameraOrientation
            val outputFile: String
            var fos: FileOutputStream? = null
            outputFile = ImageFileUtils.createFilePath(this, false, null)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                fos = FileOutputStream(File(outputFile))
            } else {
                ToastUtils.showShortToast("SD卡异常")
            }
            // This is the array the preview listener filled just before calling here.
            val nv21 = lastFrame
            // At 90 and 270 the output is sideways, so width and height are swapped for YuvImage
            // and the crop rect; a half turn at 180 keeps them. lastFrame is replaced
            // by the transformed copy.
            if (fos != null) fos.use { when (rotation) {
                90 -> {
                    val rotated = YuvRotator.rotateYuvRight(nv21!!, previewWidth, previewHeight)
                    lastFrame = rotated
                    val yuvImage = YuvImage(rotated, ImageFormat.NV21, previewHeight, previewWidth, null)
                    yuvImage.compressToJpeg(Rect(0, 0, previewHeight, previewWidth), 100, fos)
                }
                180 -> {
                    val turned = YuvRotator.rotateYuv180(nv21!!, previewWidth, previewHeight)
                    lastFrame = turned
                    val yuvImage = YuvImage(turned, ImageFormat.NV21, previewWidth, previewHeight, null)
                    yuvImage.compressToJpeg(Rect(0, 0, previewWidth, previewHeight), 100, fos)
                }
                270 -> {
                    val rotated = YuvRotator.rotateYuvLeft(nv21!!, previewWidth, previewHeight)
                    lastFrame = rotated
                    val yuvImage = YuvImage(rotated, ImageFormat.NV21, previewHeight, previewWidth, null)
                    yuvImage.compressToJpeg(Rect(0, 0, previewHeight, previewWidth), 100, fos)
                }
                else -> {
                    val yuvImage = YuvImage(nv21, ImageFormat.NV21, previewWidth, previewHeight, null)
                    yuvImage.compressToJpeg(Rect(0, 0, previewWidth, previewHeight), 100, fos)
                }
            } }
            if (fos != null) { fos.flush(); fos.close() }
            // A short vibration signals the capture; the scan is reported as unsuccessful because
            // no VIN was read.
            vibrator?.vibrate(100L)
            returnImagePath(outputFile)
            VinScanTracker.reportInquiryScan(false, inputPage)
        } catch (err: Exception) {
            Logger.error(err.message)
        }
    }

    /**
     * Landscape layout without the hint: same button placement as applyNotFoundLayout with the
     * hint GONE.
     */
    private fun applyRotatedLayout() {
        constraintSet.clear(IdResources.btnRotate)
        constraintSet.connect(IdResources.btnRotate, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnRotate, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.btnRotate, 6, IdResources.clRoot, 6)
        constraintSet.connect(IdResources.btnRotate, 7, IdResources.clRoot, 7)
        constraintSet.constrainWidth(IdResources.btnRotate, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(IdResources.btnGallery)
        constraintSet.connect(IdResources.btnGallery, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnGallery, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.btnGallery, 7, IdResources.btnRotate, 6, DensityUtil.dpToPx(this, 20f).toInt())
        constraintSet.constrainWidth(IdResources.btnGallery, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(IdResources.btnFlash)
        constraintSet.connect(IdResources.btnFlash, 3, IdResources.titleBar, 3)
        constraintSet.connect(IdResources.btnFlash, 4, IdResources.titleBar, 4)
        constraintSet.connect(IdResources.btnFlash, 6, IdResources.btnRotate, 7, DensityUtil.dpToPx(this, 20f).toInt())
        constraintSet.constrainWidth(IdResources.btnFlash, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.setVisibility(IdResources.llHint, 8)
        constraintSet.applyTo(findViewById<ConstraintLayout>(IdResources.clRoot))

        findViewById<CECVINFinderView>(IdResources.finderView).apply {
            drawText = true
            frame = Rect(0, 0, 453, 105)
        }
    }

    /**
     * A null pixel array ends without a result. The array becomes a 400x80 RGB_565 bitmap, so it
     * needs at least 32000 entries; createBitmap throws otherwise, the catch logs it, and the
     * activity stays open.
     */
    private fun finishWithVin(vinCode: String, imageData: IntArray?) {
        if (imageData == null) return
        try {
            VinScanTracker.reportInquiryScan(true, inputPage)
            VinScanTracker.reportScanSuccess()
            vibrator?.vibrate(100L)
            // Analysis stops before the slower save so no further frames are processed.
            findViewById<CECCameraView>(IdResources.previewView).stopAnalysis()
            val bitmap = Bitmap.createBitmap(imageData, 400, 80, Bitmap.Config.RGB_565)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                savedImagePath = ImageFileUtils.saveBitmap(bitmap, this, vinCode)
            } else {
                ToastUtils.showShortToast("SD卡异常")
            }
            val intent = Intent()
            intent.putExtra("vinCode", vinCode)
            intent.putExtra("imagePath", savedImagePath)
            setResult(RESULT_OK, intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every call resets the configuration to defaults, which among other things sets font scale to
     * 1, so system text size does not change this screen's layout.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    /**
     * The ScanThread block builds both handlers on scanThread's looper and makes the VIN handler
     * current. scanThread must be started before frames arrive, which is why onCreate calls init
     * before setupViews.
     */
    private fun init() {
        vibrator = application.getSystemService(VIBRATOR_SERVICE) as Vibrator
        scanThread = ScanThread {
            qrCodeScanHandler = QrDecodeHandler(
                this@CECScanActivity,
                windowManager,
                scanThread.getLooper()
            )
            vinScanHandler = VinRecognitionHandler(
                this@CECScanActivity,
                windowManager,
                scanThread.getLooper()
            )
            scanThread.setHandler(vinScanHandler)
        }
        scanThread.start()
    }

    /**
     * Clears the busy gate and restarts the hint cycle. In VIN mode the layout is chosen again for
     * the new rotation and the ROI is recomputed from the stored preview size.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        frameBusy = false
        lastScanTime = 0L
        hintShown = false
        if (scanMode == 0) {
            runOnUiThread { applyRotationLayout() }
            updateScanRoi(previewWidth, previewHeight)
        }
    }

    /**
     * Rotations 0 and 180 use the portrait layout without the hint; 90 and 270 use the landscape
     * one.
     */
    private fun applyRotationLayout() {
        when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0, Surface.ROTATION_180 -> applyDefaultLayout()
            else -> applyRotatedLayout()
        }
    }

    /**
     * setContentView must come before init and setupViews, which look up views. A denied or failed
     * storage request finishes the activity. The title tab refresh is posted with a 100 ms delay.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)
        trackPage("VinScanCamera")
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        setContentView(LayoutResources.activityScan)

        inputPage = getIntent().getIntExtra("inputPage", 0)
        scanType = getIntent().getIntExtra("scanType", 0)

        PermissionUtils.requestStorage(object : PermissionCallback {
            override fun onGranted() {}
            override fun onDenied(permission: String) { finish() }
            override fun onRequestFailed(permission: String) { finish() }
        })

        init()
        setupViews()

        VinScanTracker.reportScanPage()

        Log.d(logTag, "onCreate(): threadId = " + Thread.currentThread().getId())

        val titleBar = findViewById<CECVinScanTitleView>(IdResources.scanTitle)
        titleBar.postDelayed(tabSwitchRunnable, 100)
    }

    /**
     * A message with what -1 goes to the current handler; then vinApi's d() runs, any image decode
     * is cancelled, and the delayed tab runnable is removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        val handler = scanThread.getHandler()
        if (handler != null) {
            val msg = handler.obtainMessage(-1)
            msg?.sendToTarget()
        }
        vinApi?.d()
        decodeDisposable?.dispose()
        findViewById<CECVinScanTitleView>(IdResources.scanTitle)?.removeCallbacks(tabSwitchRunnable)
    }

    /**
     * Drops queued frames, releases the gate and forces the ROI to be recomputed once frames
     * resume.
     */
    override fun onPause() {
        super.onPause()
        scanThread.getHandler()?.removeCallbacksAndMessages(null)
        frameBusy = false
        previewWidth = 0
        previewHeight = 0
    }

    /**
     * Restarts the VIN timer. If the hint had been shown, the layout for the current rotation is
     * restored and the hint can fire again.
     */
    override fun onResume() {
        super.onResume()
        initVinApiIfNeeded()
        lastScanTime = 0L
        if (hintShown) { applyRotationLayout(); hintShown = false }
    }
}
