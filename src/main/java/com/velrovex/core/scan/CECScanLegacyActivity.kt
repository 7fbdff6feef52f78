/*
 * Runs a full-screen camera screen that reads either a VIN through the vinApi recognizer or a QR
 * code through ZXing, chosen by scanMode (0 VIN, 1 QR) from the title tabs. Camera frames arrive
 * in onPreviewFrame, pass the frameBusy and resultPending gates, and are posted as what-0 messages
 * to whichever handler ScanThread currently holds. The handlers are built with this activity as
 * their ViewCallback and answer through onStateChanged and onDataReceived. In VIN mode a timer
 * shows a hint after 5 seconds and saves the current frame as a JPEG after 10 seconds or on a
 * manual tap. Gallery picks, cropping and follow-up screens are chained through request codes in
 * onActivityResult, which hands vinCode, imagePath and fromType back to the caller.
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
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Vibrator
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.CameraPreview
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ScreenUtils2 as ScreenUtils
import com.velrovex.base.util.ToastUtils
import com.velrovex.base.util.YuvRotator
import com.velrovex.core.scan.widget.CECQRCodeScanFailDialog
import com.velrovex.core.scan.widget.CECVINFinderView
import com.velrovex.core.scan.widget.CECVinScanTitleView
import com.google.zxing.client.android.QRCodeDecoder
import com.ocrgroup.vin.VINAPI

import app.analytics.VinScanTracker
import app.view.ViewCallback
import scan.QrDecodeHandler
import scan.VinRecognitionHandler
import app.plate.ImageFileUtils
import app.log.Logger
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import app.camera2.QualityTagRouter
import app.storage.PrefsHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.zalrivik.price.R

import java.io.File
import java.io.FileOutputStream

import me.jessyan.autosize.internal.CancelAdapt

/**
 * VIN / 二维码扫码页面
 */
@Route(path = "/core/vinScanLegacy")
class CECScanLegacyActivity : CECBaseActivity(),
    android.hardware.Camera.PreviewCallback,
    ViewCallback,
    CancelAdapt {

    /**
     * Background looper thread shared by both recognition handlers, and its handler field decides
     * which one receives frames. It is created and started in init, so it must exist before any
     * preview frame or scan mode switch.
     */
    private lateinit var scanThread: ScanThread
    /**
     * Decoder for QR mode, built on scanThread's looper. It is swapped into scanThread.handler
     * when scanMode is 1 or when the fail dialog is dismissed.
     */
    lateinit var qrCodeScanHandler: QrDecodeHandler
    /**
     * Handler for VIN mode and the default target set in init. It runs on the same looper as the
     * QR handler, so messages for the two are processed one after another, never in parallel.
     */
    lateinit var vinScanHandler: VinRecognitionHandler
    /**
     * Owns the camera and the SurfaceView. Its camera parameters and displayOrientation drive
     * frame sizes, ROI scaling, layout choice and the saved orientation lock. It stays null until
     * init runs.
     */
    var cameraHelper: CameraPreview? = null
    /**
     * Created on the first failed QR result and reused afterwards, so each later failure sets its
     * listeners again on the same instance.
     */
    private var scanFailDialog: CECQRCodeScanFailDialog? = null
    // 振动器
    private var vibrator: Vibrator? = null
    /**
     * Path of the saved VIN strip bitmap. When storage is not mounted it keeps its previous value,
     * initially null, and that value is what gets returned.
     */
    private var imagePath: String? = null
    // input_page_value
    private var inputPage = 0
    /**
     * 0 by default and set to 1 once the gallery picker has been launched. It is passed back as
     * fromType with results from the photo and fail screens.
     */
    private var fromType = 0

    /**
     * Creates the recognizer only once, so later calls do nothing while vinApi is set. A null or
     * non-zero return from the activation call shows a toast with that code. vinApi is kept in
     * that case, so activation is not tried again.
     */
    private fun initVinApi() {
        if (vinApi == null) {
            vinApi = VINAPI.b()
            val code = vinApi?.c(this)
            if (code == null || code != 0) {
                ToastUtils.showShortToast("激活失败:返回码->$code")
            }
        }
    }

    private val TAG = CECScanLegacyActivity::class.java.name
    /**
     * Last frame accepted by onPreviewFrame. captureFrame replaces it with the rotated buffer
     * before compressing.
     */
    private var previewData: ByteArray? = null
    /**
     * 0 means the timer is stopped, and getElapsedScanTime starts it on its next call. It is reset
     * on configuration change, on resume, after a capture and when entering QR mode.
     */
    private var scanStartTime: Long = 0L
    /**
     * Cloned from the container in initViews. Every apply*Layout method edits this same set and
     * applies it, so constraints a method does not clear carry over from the previous layout.
     */
    private var constraintSet = ConstraintSet()
    /**
     * Starts at -1, which matches no displayOrientation, so the first VIN frame always sets the
     * ROI.
     */
    private var lastOrientation = -1
    private var vinApi: VINAPI? = null
    /**
     * Set when a frame is queued for recognition, and later frames are dropped while it is true.
     * It is cleared by onStateChanged, onConfigurationChanged, onPause and the fail dialog's
     * dismiss listener.
     */
    var frameBusy = false
    /**
     * Set as soon as a handler reports a result, so no new frames are queued while that result is
     * being shown. It is cleared by onStateChanged and the fail dialog's dismiss listener.
     */
    private var resultPending = false
    /**
     * True once the 5-second hint layout has been applied, so the hint is applied only once per
     * timer run. It also chooses between the portrait and landscape layouts when returning to VIN
     * mode.
     */
    private var layoutAdjusted = false
    /**
     * Set by the manual input controls in VIN mode. It is consumed by the next frame that passes
     * the gate in onPreviewFrame, and that frame is captured.
     */
    private var forceCapture = false
    /**
     * 0 for VIN and 1 for QR, set straight from the tab index in setScanMode.
     */
    private var scanMode = 0
    /**
     * Crop output file chosen when a gallery image comes back in VIN mode. It is read again when
     * the crop result (4097) arrives.
     */
    private var imageDestinationPath: String = ""

    companion object {}

    /**
     * Resets the configuration to defaults on every resources request, so values resolve with
     * default settings such as a font scale of 1. The update is applied to the Resources object
     * itself before it is returned.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    /**
     * Needs the content view already set, because it looks up the SurfaceView. The scan thread is
     * started before the handlers are built, since each handler takes its looper. vinApi is
     * created before the VIN handler is constructed.
     */
    private fun init() {
        val surfaceView = findViewById<SurfaceView>(R.id.etop_sv)
        cameraHelper = CameraPreview(this, surfaceView, this)

        val manager = application.getSystemService(Context.VIBRATOR_SERVICE)
        vibrator = manager as Vibrator

        // 初始化两套handler
        scanThread = ScanThread()
        scanThread.start()
        qrCodeScanHandler = QrDecodeHandler(this, this.windowManager, scanThread.looper)
        if (vinApi == null) {
            initVinApi()
        }
        vinScanHandler = VinRecognitionHandler(this, this.windowManager, scanThread.looper)
        // default is vinscan
        scanThread.handler = vinScanHandler
    }

    /**
     * Re-points scanThread at the handler for the current scanMode and clears both gates, so the
     * next preview frame is queued again. A scanMode other than 0 or 1 leaves the handler as it
     * was.
     */
    override fun onStateChanged(state: Int) {
        if (vinApi == null) {
            initVinApi()
        }
        if (scanMode == 0) {
            scanThread.handler = vinScanHandler
        } else if (scanMode == 1) {
            scanThread.handler = qrCodeScanHandler
        }
        frameBusy = false
        resultPending = false
    }

    /**
     * Sets resultPending at once on the calling thread, so frames stop being queued before the UI
     * work runs. Type 0 goes to the VIN success path and type 1 to QR result handling. Any other
     * type only leaves resultPending set, and data is not used.
     */
    override fun onDataReceived(type: Int, result: String, bmp: IntArray?, data: ByteArray?) {
        resultPending = true
        runOnUiThread {
            when (type) {
                0 -> onVinRecognized(result, bmp)
                1 -> handleScanResult(result)
            }
        }
    }

    /**
     * Only one frame is in flight at a time, and none while a result is pending. frameBusy is set
     * before the previewSize and obtainMessage checks, so an early return there leaves it set
     * until one of the reset points clears it.
     */
    override fun onPreviewFrame(data: ByteArray?, camera: android.hardware.Camera?) {
        try {
            if (frameBusy || resultPending || data == null || camera == null) return
            frameBusy = true
            previewData = data
            val params = cameraHelper?.camera?.parameters
            val previewSize = params?.previewSize ?: return
            val width = previewSize.width
            val height = previewSize.height

            if (scanMode == 0) {
                // The finder rectangle is read on every VIN frame and later used for ROI scaling.
                val finderView = findViewById<CECVINFinderView>(R.id.finder_view)
                val frameRect = finderView.scanningFrameRect
                // Example: the first frame after a reset returns 0 and starts the clock. A frame
                // at start+5200 ms takes the hint branch once, and one at start+10100 ms captures.
                val elapsed = getElapsedScanTime()
                val orientation = cameraHelper?.displayOrientation

                when {
                    // 超过 10 秒未识别或手动触发时，直接截取当前帧
                    elapsed > 10000 || forceCapture -> {
                        // Clearing scanStartTime restarts the clock after the capture. Returning
                        // here saves the frame as a picture instead of sending it to a handler,
                        // and frameBusy stays set.
                        scanStartTime = 0L
                        forceCapture = false
                        val sentFormat = cameraHelper?.camera?.parameters?.previewFormat
                        captureFrame(width, height, sentFormat, cameraHelper?.displayOrientation)
                        return
                    }
                    // 超过 5 秒未识别时显示提示
                    elapsed >= 5000 && !layoutAdjusted -> {
                        // Display orientation 90 or 270 selects applyPortraitLayout. Any other
                        // value, including null, selects applyFailedHintLayout.
                        when (orientation) {
                            90, 270 -> applyPortraitLayout()
                            else -> applyFailedHintLayout()
                        }
                        layoutAdjusted = true
                    }
                }
                // The ROI is recomputed only when the orientation differs from the last one used,
                // so a rotation that changes displayOrientation moves the recognition region too.
                if (cameraHelper == null || lastOrientation != cameraHelper!!.displayOrientation) {
                    lastOrientation = cameraHelper?.displayOrientation ?: 0
                    resetRecognizeRegion(lastOrientation, width, height, frameRect)
                }
            }
            // A missing handler releases frameBusy, so the next frame can try again.
            val handler = scanThread.handler ?: run { frameBusy = false; return }
            val msg = handler.obtainMessage() ?: return
            // what 0 marks a frame message. Width and height travel in arg1 and arg2, and the
            // camera buffer itself goes in obj.
            msg.what = 0
            msg.obj = data
            msg.arg1 = width
            msg.arg2 = height
            msg.sendToTarget()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the milliseconds since the timer started. If the timer is stopped, the call starts
     * it and returns 0.
     */
    private fun getElapsedScanTime(): Int {
        if (scanStartTime == 0L) {
            scanStartTime = System.currentTimeMillis()
            return 0
        }
        return (System.currentTimeMillis() - scanStartTime).toInt()
    }

    // 将取景框换算到预览尺寸，设置 VIN 识别区域
    private fun resetRecognizeRegion(displayOrientation: Int, preWidth: Int, preHeight: Int, frame: Rect) {
        Log.d(
            TAG,
            "resetRecognizeRegion() called with: displayOrientation = $displayOrientation, preWidth = $preWidth" +
                ", preHeight = $preHeight, frame = $frame threadId = ${Thread.currentThread().id}"
        )
        val screenWidth = ScreenUtils.getScreenWidth(this)
        val screenHeight = ScreenUtils.getScreenHeight(this)
        val scaleX: Float
        val scaleY: Float
        // Screen coordinates are scaled into preview pixels. At 90 or 270 the preview is turned
        // against the screen, so preview height pairs with screen width. Example: with a 1920x1080
        // preview, a 1080x2340 screen and orientation 90, scaleX = 1080/1080 = 1.0 and scaleY =
        // 1920/2340 ≈ 0.82, so a frame top of 500 becomes 410.
        if (displayOrientation != 90 && displayOrientation != 270) {
            scaleX = preWidth * 1.0f / screenWidth
            scaleY = preHeight * 1.0f / screenHeight
        } else {
            scaleX = preHeight * 1.0f / screenWidth
            scaleY = preWidth * 1.0f / screenHeight
        }
        val left = frame.left * scaleX
        val top = frame.top * scaleY
        val right = frame.right * scaleX
        val bottom = frame.bottom * scaleY
        // Borders are in left, top, right, bottom order and are truncated toward zero. The log
        // below prints them as left, right, top, bottom.
        val borders = intArrayOf(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        if (vinApi == null) {
            initVinApi()
        }
        Log.d(
            TAG,
            "resetRecognizeRegion: preWidth = $preWidth, preHeight = $preHeight, borders = [$left, $right, $top, $bottom]"
        )
        // The region is passed with the unrotated preview size. The call is skipped if vinApi is
        // still null.
        vinApi?.VinSetROI(borders, preWidth, preHeight)
    }

    /**
     * Stops the preview first, then writes previewData as a quality-100 JPEG to a new file path.
     * It then vibrates, hands the path to returnImageResult and reports the scan to the tracker
     * with false, where onVinRecognized reports true.
     */
    private fun captureFrame(width: Int, height: Int, sentFormat: Int?, orientation: Int?) {
        // A failure to stop the preview is printed and the capture continues. The inner catch
        // returns only if printing itself throws.
        try{
            cameraHelper?.camera?.stopPreview()
        }catch (e:Exception){
            try {
                e.printStackTrace()
            }catch (ex:Exception){
                Logger.error(ex.message)
                return
            }
        }
        try{
            var fos: FileOutputStream? = null
            // When storage is not mounted, fos stays null and no JPEG is written. The vibration,
            // returnImageResult and the tracker call below still run with this path.
            val path = ImageFileUtils.createFilePath(this, false, null)
            val sdStatus = Environment.getExternalStorageState()
            if (sdStatus == Environment.MEDIA_MOUNTED) {
                fos = FileOutputStream(java.io.File(path))
            } else {
                ToastUtils.showShortToast("SD卡异常")
            }
            // For 90 and 270 the transformed buffer is treated as height by width, so both the
            // YuvImage and the crop rectangle swap dimensions. At 180 (a half turn) and at
            // other values the preview width and height are kept.
            if (fos != null) fos.use { when (orientation) {
                90 -> {
                    // Example: a 1920x1080 frame at 90 becomes a 1080x1920 image, and the whole
                    // image is compressed.
                    previewData = YuvRotator.rotateYuvRight(previewData, width, height)
                    val image = YuvImage(previewData, sentFormat ?: ImageFormat.NV21, height, width, null)
                    image.compressToJpeg(Rect(0, 0, height, width), 100, fos)
                }
                180 -> {
                    previewData = YuvRotator.rotateYuv180(previewData, width, height)
                    val image = YuvImage(previewData, sentFormat ?: ImageFormat.NV21, width, height, null)
                    image.compressToJpeg(Rect(0, 0, width, height), 100, fos)
                }
                270 -> {
                    previewData = YuvRotator.rotateYuvLeft(previewData, width, height)
                    val image = YuvImage(previewData, sentFormat ?: ImageFormat.NV21, height, width, null)
                    image.compressToJpeg(Rect(0, 0, height, width), 100, fos)
                }
                else -> {
                    val image = YuvImage(previewData, sentFormat ?: ImageFormat.NV21, width, height, null)
                    image.compressToJpeg(Rect(0, 0, width, height), 100, fos)
                }
            } }
            fos?.let { stream ->
                stream.flush()
                stream.close()
            }
            // Feedback when scan successfully
            // Vibrate for 100 milliseconds
            vibrator?.vibrate(100)
            returnImageResult(path)
            VinScanTracker.reportInquiryScan(false, inputPage)
        }catch (e:Exception){
            Logger.error(e.message)
        }

    }
    /**
     * With inputPage 1 the path goes straight back to the caller. Otherwise the fail screen opens
     * under request 7088, and onActivityResult forwards its result.
     */
    private fun returnImageResult(path: String) {
        if (inputPage == 1) {
            val intent = Intent()
            intent.putExtra("imagePath", path)
            setResult(RESULT_OK, intent)
            onBackPressed()
        } else {
            val intent = Intent()
            intent.setClass(this, CECVINScanFailActivity::class.java)
            intent.putExtra("imagePath", path)
            intent.putExtra("inputPage", inputPage)
            startActivityForResult(intent, 7088)
        }
    }

    // VIN 识别成功
    fun onVinRecognized(code: String, bmp: IntArray?) {
        // Acts only when a pixel buffer is present. The int array is read as 400x80 RGB_565
        // pixels, so it must hold at least 32,000 values. A shorter array throws inside the try
        // and the screen stays open. Otherwise vinCode and imagePath go to the caller and the
        // activity finishes.
        bmp ?: return
        try {
            VinScanTracker.reportInquiryScan(true, inputPage)
            VinScanTracker.reportScanSuccess()

            // Feedback when scan successfully
            // Vibrate for 100 milliseconds
            vibrator?.vibrate(100)
            try {
                cameraHelper?.camera?.stopPreview()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // save bitmap to disk
            val bitmap = Bitmap.createBitmap(bmp, 400, 80, Bitmap.Config.RGB_565)

            val status = Environment.getExternalStorageState()
            if (status == Environment.MEDIA_MOUNTED) {
                imagePath = ImageFileUtils.saveBitmap(bitmap, this, code)
            } else {
                ToastUtils.showShortToast("SD卡异常")
            }

            val intent = Intent()
            intent.putExtra("vinCode", code)
            intent.putExtra("imagePath", imagePath)
            setResult(RESULT_OK, intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        trackPage("VinScanCamera")

        // 设置全屏
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // 设置屏幕常亮
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        setContentView(R.layout.cec_activity_camera2)
        inputPage = intent.getIntExtra("inputPage", 0)

        // The storage request does not block. init and initViews run right away, and a denied or
        // failed request finishes the activity later.
        PermissionUtils.requestStorage(object : PermissionCallback {
            override fun onGranted() { }

            override fun onDenied(permission: String) {
                finish()
            }

            override fun onRequestFailed(permission: String) {
                finish()
            }
        })
        // init must run before initViews, because the tab listener set there swaps
        // scanThread.handler, and init creates scanThread.
        init()
        initViews()

        VinScanTracker.reportScanPage()
    }

    /**
     * In QR mode the screen is forced back to portrait and nothing else happens. In VIN mode the
     * camera restarts, frames are allowed again, the timer and hint state reset, and the base
     * layout is chosen from the new display orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (scanMode == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }
        this.runOnUiThread {
            cameraHelper?.restartCamera()
            frameBusy = false
            scanStartTime = 0L
            layoutAdjusted = false

            val orientation = cameraHelper?.displayOrientation
            if (orientation == 90 || orientation == 270) {
                applyLandscapeLayout()
            } else {
                applyRotatedFinderLayout()
            }
        }
    }

    /**
     * Base VIN layout for display orientation 90 or 270. The lock button is centred on top_panel
     * with the image input and flash buttons directly beside it, all 100dp wide. The hint is
     * hidden, and the finder frame is 348 by 105 with text.
     */
    private fun applyLandscapeLayout() {
        constraintSet.clear(R.id.btn_lock)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.START, R.id.container, ConstraintSet.START)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.END, R.id.container, ConstraintSet.END)
        constraintSet.constrainWidth(R.id.btn_lock, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(R.id.btn_image_input)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.END, R.id.btn_lock, ConstraintSet.START)
        constraintSet.constrainWidth(R.id.btn_image_input, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(R.id.btn_flash)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.START, R.id.btn_lock, ConstraintSet.END)
        constraintSet.constrainWidth(R.id.btn_flash, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.setVisibility(R.id.camera_failed_info, android.view.View.GONE)
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.container))

        findViewById<CECVINFinderView>(R.id.finder_view).drawText = true
        findViewById<CECVINFinderView>(R.id.finder_view).frame = Rect(0, 0, 348, 105)
    }

    /**
     * Same button arrangement as applyLandscapeLayout, but with 20dp gaps beside the lock button
     * and a wider 453 by 105 finder frame. It is used for the other display orientations.
     */
    private fun applyRotatedFinderLayout() {
        constraintSet.clear(R.id.btn_lock)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.START, R.id.container, ConstraintSet.START)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.END, R.id.container, ConstraintSet.END)
        constraintSet.constrainWidth(R.id.btn_lock, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(R.id.btn_image_input)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.END, R.id.btn_lock, ConstraintSet.START, DensityUtil.dpToPx(this, 20f).toInt())
        constraintSet.constrainWidth(R.id.btn_image_input, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(R.id.btn_flash)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.START, R.id.btn_lock, ConstraintSet.END, DensityUtil.dpToPx(this, 20f).toInt())
        constraintSet.constrainWidth(R.id.btn_flash, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.setVisibility(R.id.camera_failed_info, android.view.View.GONE)
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.container))

        findViewById<CECVINFinderView>(R.id.finder_view).drawText = true
        findViewById<CECVINFinderView>(R.id.finder_view).frame = Rect(0, 0, 453, 105)
    }

    /**
     * Hint layout shown after 5 seconds at orientations other than 90 and 270. The buttons are
     * placed as in applyRotatedFinderLayout. The failure hint is shown at the container's end,
     * 20dp in, 90dp tall and 16.5dp above top_panel's bottom.
     */
    private fun applyFailedHintLayout() {
        constraintSet.clear(R.id.btn_lock)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.START, R.id.container, ConstraintSet.START)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.END, R.id.container, ConstraintSet.END)
        constraintSet.constrainWidth(R.id.btn_lock, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(R.id.btn_image_input)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.END, R.id.btn_lock, ConstraintSet.START, DensityUtil.dpToPx(this, 20f).toInt())
        constraintSet.constrainWidth(R.id.btn_image_input, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(R.id.btn_flash)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.START, R.id.btn_lock, ConstraintSet.END, DensityUtil.dpToPx(this, 20f).toInt())
        constraintSet.constrainWidth(R.id.btn_flash, DensityUtil.dpToPx(this, 100f).toInt())

        constraintSet.clear(R.id.camera_failed_info)
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM, DensityUtil.dpToPx(this, 16.5f).toInt())
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.END, R.id.container, ConstraintSet.END, DensityUtil.dpToPx(this, 20f).toInt())
        constraintSet.constrainWidth(R.id.camera_failed_info, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(R.id.camera_failed_info, DensityUtil.dpToPx(this, 90f).toInt())
        constraintSet.setVisibility(R.id.camera_failed_info, android.view.View.VISIBLE)

        findViewById<TextView>(R.id.txt_manual_input).text = "识别不出？\n试试拍照输入吧"

        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.container))

        findViewById<CECVINFinderView>(R.id.finder_view).drawText = true
        findViewById<CECVINFinderView>(R.id.finder_view).frame = Rect(0, 0, 453, 105)
    }

    /**
     * Hint layout for orientation 90 or 270, also restored when returning to VIN mode after the
     * hint was shown. The three buttons sit above top_panel at 90dp tall instead of inside it. The
     * hint is centred over top_panel and shows the vertical hint text.
     */
    private fun applyPortraitLayout() {
        constraintSet.clear(R.id.btn_lock)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.START, R.id.container, ConstraintSet.START)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.END, R.id.container, ConstraintSet.END)
        constraintSet.constrainWidth(R.id.btn_lock, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(R.id.btn_lock, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(R.id.btn_image_input)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.END, R.id.btn_lock, ConstraintSet.START)
        constraintSet.constrainWidth(R.id.btn_image_input, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(R.id.btn_image_input, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(R.id.btn_flash)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.START, R.id.btn_lock, ConstraintSet.END)
        constraintSet.constrainWidth(R.id.btn_flash, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(R.id.btn_flash, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(R.id.camera_failed_info)
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.START, R.id.container, ConstraintSet.START)
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.END, R.id.container, ConstraintSet.END)
        constraintSet.constrainWidth(R.id.camera_failed_info, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(R.id.camera_failed_info, DensityUtil.dpToPx(this, 90f).toInt())
        constraintSet.setVisibility(R.id.camera_failed_info, android.view.View.VISIBLE)

        findViewById<TextView>(R.id.txt_manual_input).text =
            ResourceUtils.getStringById(R.string.vin_camera_hint_vertical)

        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.container))

        findViewById<CECVINFinderView>(R.id.finder_view).drawText = true
        findViewById<CECVINFinderView>(R.id.finder_view).frame = Rect(0, 0, 348, 105)
    }

    /**
     * QR-mode layout with the buttons placed as in applyPortraitLayout. The hint fills the space
     * between the image input and flash buttons (0dp default width with MATCH_PARENT). The lock
     * button is INVISIBLE rather than GONE, so it still anchors its neighbours, and the finder
     * frame is 100 by 100 without text.
     */
    private fun applyCameraOffLayout() {
        constraintSet.clear(R.id.btn_lock)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.START, R.id.container, ConstraintSet.START)
        constraintSet.connect(R.id.btn_lock, ConstraintSet.END, R.id.container, ConstraintSet.END)
        constraintSet.constrainWidth(R.id.btn_lock, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(R.id.btn_lock, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(R.id.btn_image_input)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_image_input, ConstraintSet.END, R.id.btn_lock, ConstraintSet.START)
        constraintSet.constrainWidth(R.id.btn_image_input, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(R.id.btn_image_input, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(R.id.btn_flash)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.btn_flash, ConstraintSet.START, R.id.btn_lock, ConstraintSet.END)
        constraintSet.constrainWidth(R.id.btn_flash, DensityUtil.dpToPx(this, 100f).toInt())
        constraintSet.constrainHeight(R.id.btn_flash, DensityUtil.dpToPx(this, 90f).toInt())

        constraintSet.clear(R.id.camera_failed_info)
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.TOP, R.id.top_panel, ConstraintSet.TOP)
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.BOTTOM, R.id.top_panel, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.START, R.id.btn_image_input, ConstraintSet.END)
        constraintSet.connect(R.id.camera_failed_info, ConstraintSet.END, R.id.btn_flash, ConstraintSet.START)
        constraintSet.constrainDefaultWidth(R.id.camera_failed_info, 0)
        constraintSet.constrainWidth(R.id.camera_failed_info, ConstraintLayout.LayoutParams.MATCH_PARENT)
        constraintSet.constrainHeight(R.id.camera_failed_info, DensityUtil.dpToPx(this, 90f).toInt())
        constraintSet.setVisibility(R.id.camera_failed_info, android.view.View.VISIBLE)

        findViewById<TextView>(R.id.txt_manual_input).text =
            ResourceUtils.getStringById(R.string.vin_camera_hint_qrcode)

        constraintSet.setVisibility(R.id.btn_lock, android.view.View.INVISIBLE)

        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.container))

        findViewById<CECVINFinderView>(R.id.finder_view).drawText = false
        findViewById<CECVINFinderView>(R.id.finder_view).frame = Rect(0, 0, 100, 100)
    }

    // 初始化views
    private fun initViews() {
        // 隐藏title
        supportActionBar?.hide()
        // Each control has a container and an inner view, and both get the same action, so a tap
        // on either one works.
        findViewById<LinearLayout>(R.id.btn_flash).setOnClickListener { toggleFlash() }
        findViewById<ImageButton>(R.id.btn_flash_img).setOnClickListener { toggleFlash() }
        findViewById<LinearLayout>(R.id.btn_lock).setOnClickListener { toggleOrientationLock() }
        findViewById<CheckBox>(R.id.btn_lock_img).setOnClickListener { toggleOrientationLock() }
        findViewById<LinearLayout>(R.id.btn_image_input).setOnClickListener { pickImageFromGallery() }
        findViewById<ImageButton>(R.id.btn_image_input_img).setOnClickListener { pickImageFromGallery() }
        // In VIN mode a tap only raises forceCapture, and the capture happens on the next preview
        // frame that passes the gate. In QR mode the tap opens quality tag input.
        findViewById<ImageButton>(R.id.btn_manual_input).setOnClickListener {
            if (scanMode == 0) {
                forceCapture = true
            } else {
                QualityTagRouter.openQualityTagInput()
            }
        }
        findViewById<TextView>(R.id.txt_manual_input).setOnClickListener {
            if (scanMode == 0) {
                forceCapture = true
            } else {
                QualityTagRouter.openQualityTagInput()
            }
        }
        // Snapshot of the inflated constraints. It must be taken before any apply*Layout call,
        // because they all edit this set.
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.container))

        // Lock Button的background
        val prefs = PrefsHelper.getInt("ec_core_data", "ec_core_scan_lock_orientation", -1)
        // -1 means unlocked, and the screen follows the sensor. Any other value is a
        // displayOrientation saved by toggleOrientationLock. 0 or 360 pins landscape, 180 pins
        // reverse landscape, and other values stay SCREEN_ORIENTATION_LOCKED.
        if (prefs == -1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            findViewById<CheckBox>(R.id.btn_lock_img).setChecked(false)
            findViewById<TextView>(R.id.txt_lock).setTextColor(0x7FFFFFFF)
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
            findViewById<CheckBox>(R.id.btn_lock_img).setChecked(true)
            // 0xFFFFFFFF does not fit an Int literal, so it is a Long converted with toInt, which
            // gives opaque white. The unlocked state uses the half-transparent 0x7FFFFFFF.
            findViewById<TextView>(R.id.txt_lock).setTextColor(0xFFFFFFFF.toInt())
            when (prefs) {
                0, 360 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                180 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        }
        findViewById<CECVinScanTitleView>(R.id.title_view).setOnTabClickListener(
            object : CECVinScanTitleView.OnTabClickListener {
                override fun onBack() { finish() }
                override fun onTabSelected(index: Int) {
                    // The tab index becomes scanMode directly.
                    setScanMode(index)
                }
            }
        )
    }

    /**
     * Index 1 means QR with portrait forced. Any other index is handled as VIN with sensor
     * rotation.
     */
    private fun setScanMode(index: Int) {
        scanMode = index
        requestedOrientation = if (index == 1) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
        if (index == 1) {
            layoutAdjusted = false
            scanStartTime = 0L
            findViewById<ImageButton>(R.id.btn_manual_input)
                .setImageResource(R.drawable.b9_scan_camera_off)
            findViewById<TextView>(R.id.txt_manual_input)
                .setText(ResourceUtils.getStringById(R.string.vin_camera_hint_qrcode))
            applyCameraOffLayout()
            // Queued messages of the outgoing handler are removed before the swap, so frames
            // posted in the old mode are not decoded after the switch.
            scanThread.handler?.removeCallbacksAndMessages(null)
            scanThread.handler = qrCodeScanHandler
            val orientation = cameraHelper?.displayOrientation
            // The camera is restarted unless displayOrientation is 90 or 180.
            if (orientation != 90 && orientation != 180) {
                cameraHelper?.restartCamera()
            }
        } else {
            // Starts the timer if it is stopped. If it is already running, the call only returns
            // the elapsed time.
            getElapsedScanTime()
            findViewById<ImageButton>(R.id.btn_manual_input)
                .setImageResource(R.drawable.b8_scan_image_enter)
            findViewById<TextView>(R.id.txt_manual_input)
                .setText(ResourceUtils.getStringById(R.string.vin_camera_hint_vertical))
            // If the hint was shown earlier, the portrait hint layout is restored. Otherwise the
            // base landscape layout is used.
            if (layoutAdjusted) {
                applyPortraitLayout()
            } else {
                applyLandscapeLayout()
            }
            scanThread.handler?.removeCallbacksAndMessages(null)
            scanThread.handler = vinScanHandler
        }
    }

    // 打开/关闭闪光灯，并切换图标
    private fun toggleFlash() {
        // Without the camera flash feature, a toast is shown and the camera is not touched.
        // Otherwise the torch is switched on with exposure compensation -1, or off with 0, and the
        // button icon and label colour follow. The preview is restarted even if setParameters
        // failed.
        val pm = packageManager
        val hasCameraFlash = !pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        if (hasCameraFlash) {
            ToastUtils.showShortToast(resources.getString(R.string.scan_toast_flash))
            return
        }
        val camera = cameraHelper
        if (camera != null && camera.camera != null) {
            val params = cameraHelper?.camera?.parameters
            if (params != null && params.flashMode == Camera.Parameters.FLASH_MODE_TORCH) {
                findViewById<ImageButton>(R.id.btn_flash_img)
                    .setBackgroundResource(R.drawable.b4_scan_flash_off)
                findViewById<TextView>(R.id.txt_flash).setTextColor(0x7FFFFFFF)
                params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                params.exposureCompensation = 0
            } else {
                findViewById<ImageButton>(R.id.btn_flash_img)
                    .setBackgroundResource(R.drawable.b5_scan_flash_on)
                findViewById<TextView>(R.id.txt_flash).setTextColor(0xFFFFFFFF.toInt())
                params?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                params?.exposureCompensation = -1
            }
            try {
                cameraHelper?.camera?.setParameters(params)
            } catch (ex: Exception) {
                ToastUtils.showShortToast(resources.getString(R.string.scan_toast_flash))
            }
            cameraHelper?.camera?.startPreview()
        }
    }

    /**
     * Unlocking stores -1 and returns to full sensor rotation. Locking stores the camera's current
     * displayOrientation, which initViews maps to a fixed orientation on the next start. Nothing
     * is stored if cameraHelper is null.
     */
    private fun toggleOrientationLock() {
        // A lock restored by initViews or pinned by onPause is landscape or reverse landscape.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LOCKED
            || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
            findViewById<CheckBox>(R.id.btn_lock_img).setChecked(false)
            findViewById<TextView>(R.id.txt_lock).setTextColor(0x7FFFFFFF)
            PrefsHelper.putInt("ec_core_data", "ec_core_scan_lock_orientation", -1)
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
            findViewById<CheckBox>(R.id.btn_lock_img).setChecked(true)
            findViewById<TextView>(R.id.txt_lock).setTextColor(0xFFFFFFFF.toInt())
            val orientation = cameraHelper?.displayOrientation
            orientation?.let {
                PrefsHelper.putInt("ec_core_data", "ec_core_scan_lock_orientation", it)
            }
        }
    }

    /**
     * fromType becomes 1 only when the picker launched without throwing. The picked image comes
     * back under request 1011.
     */
    private fun pickImageFromGallery() {
        try {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(intent, 1011)
            fromType = 1
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * On Android N and later a content URI is built for the file. Before N a file URI is used, and
     * read and write access is granted to every crop handler. The crop writes a JPEG to outUri
     * instead of returning data, and its result arrives under 4097. A path that cannot be resolved
     * shows a toast and stops.
     */
    private fun cropImage(srcUri: Uri, outUri: Uri) {
        val path = ImageFileUtils.getPathFromUri(this, srcUri) ?: run {
            ToastUtils.showShortToast("图片解析失败，请重新选择")
            return
        }
        val file = java.io.File(path)
        val uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ImageFileUtils.getImageContentUri(this, file)
        } else {
            val u = Uri.fromFile(file)
            grantUriPermissions(this, Intent("com.android.camera.action.CROP").setDataAndType(u, "image/*"), u, true)
            u
        }
        try {
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(uri, "image/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra("crop", "true")
            intent.putExtra("scale", true)
            intent.putExtra("return-data", false)
            intent.putExtra("output", outUri)
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intent.putExtra("noFaceDetection", true)
            startActivityForResult(intent, 4097)
        } catch (ex: Exception) {
            Logger.error("e:" + ex.message)
        }
    }

    /**
     * Adds the read grant flag, plus the write flag when writeAllowed is true, to the intent. It
     * then grants the same flags on uri to each package that resolves the intent with
     * MATCH_DEFAULT_ONLY.
     */
    fun grantUriPermissions(context: Context, intent: Intent, uri: Uri, writeAllowed: Boolean) {
        val flags = if (writeAllowed) {
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        } else {
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        intent.addFlags(flags)
        val resInfoList = context.packageManager.queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY
        )
        for (info in resInfoList) {
            context.grantUriPermission(info.activityInfo.packageName, uri, flags)
        }
    }

    /**
     * Decodes on the io scheduler and delivers the result on the main thread, and a null path does
     * nothing. If decoding throws or returns null, RxJava 2 reports it as an error from map.
     * handleScanResult then gets null and shows the fail dialog.
     */
    private fun recognizeFromImage(path: String?) {
        path ?: return
        Observable.just(path)
            .map { QRCodeDecoder.syncDecodeQRCode(path) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onError(e: Throwable) {
                    hideLoading()
                    handleScanResult(null)
                }
                override fun onNext(s: String) {
                    hideLoading()
                    handleScanResult(s)
                }
                // Loading shows on subscription, and both onNext and onError hide it.
                override fun onSubscribe(d: Disposable) {
                    showLoadingDefault()
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * Only strings starting with APL open the warranty label detail. Empty, null or other results
     * show the fail dialog. Dismissing the dialog reopens both gates and points scanThread at the
     * QR handler.
     */
    private fun handleScanResult(result: String?) {
        if (!TextUtils.isEmpty(result) && isAplCode(result)) {
            QualityTagRouter.showWarrantyLabelDetail(result)
        } else {
            var dialog = scanFailDialog
            if (dialog == null) {
                dialog = CECQRCodeScanFailDialog.newInstance()
            }
            scanFailDialog = dialog
            if (dialog != null) {
                dialog.setRetryListener {
                    QualityTagRouter.openQualityTagInput()
                }
                dialog.setDismissListener {
                    resultPending = false
                    frameBusy = false
                    scanThread.handler = qrCodeScanHandler
                }
                // Showing is skipped once the state is saved, where a fragment transaction would
                // throw. It is also skipped while the dialog is already added, so repeated
                // failures do not stack dialogs.
                if (!supportFragmentManager.isStateSaved && !dialog.isAdded) {
                    dialog.show(supportFragmentManager, "dialog")
                }
            }
        }
    }

    private fun isAplCode(code: String?): Boolean {
        // Case-sensitive prefix check, and null never matches.
        return code != null && code.startsWith("APL")
    }

    /**
     * Cancelled results and results without data are ignored for every request. In VIN mode the
     * chain is: 1011 gallery pick, crop into imageDestinationPath, 4097 opens the image
     * recognition screen, and 7081 returns its result. In QR mode 1011 decodes the picked image
     * directly. 7088 forwards the fail screen's result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            1011 -> {
                val uri = data.data ?: return
                if (scanMode == 0) {
                    val dir = ImageFileUtils.newPicturePath(this, "vin")
                    imageDestinationPath = dir
                    val outUri = Uri.fromFile(java.io.File(imageDestinationPath))
                    cropImage(uri, outUri)
                } else {
                    recognizeFromImage(ImageFileUtils.getPathFromUri(this, uri))
                }
            }
            4097 -> {
                val intent = Intent(this, CECVINImgRecognizeActivity::class.java)
                intent.putExtra("imageFilePath", imageDestinationPath)
                startActivityForResult(intent, 7081)
            }
            7081 -> {
                val vinCode = data.getStringExtra("vinCode")
                // With no VIN from the photo, the image path goes through returnImageResult. That
                // either returns the path (inputPage 1) or opens the fail screen.
                if (TextUtils.isEmpty(vinCode)) {
                    val imagePath = data.getStringExtra("imagePath")
                    returnImageResult(imagePath ?: "")
                    VinScanTracker.reportInquiryPhoto(false, inputPage)
                } else {
                    val intent = Intent()
                    intent.putExtra("vinCode", vinCode)
                    // For inputPage 2 the caller gets only vinCode and fromType, without
                    // imagePath.
                    if (inputPage != 2) {
                        intent.putExtra("imagePath", data.getStringExtra("imagePath"))
                    }
                    intent.putExtra("fromType", fromType)
                    setResult(RESULT_OK, intent)
                    onBackPressed()
                    VinScanTracker.reportInquiryPhoto(true, inputPage)
                }
            }
            7088 -> {
                val intent = Intent()
                intent.putExtra("vinCode", data.getStringExtra("vinCode"))
                intent.putExtra("imagePath", data.getStringExtra("imagePath"))
                intent.putExtra("fromType", fromType)
                setResult(RESULT_OK, intent)
                onBackPressed()
            }
        }
    }

    /**
     * Drops queued frames and opens the frame gate. A generic LOCKED request is pinned to
     * landscape for displayOrientation 0 or 360, or to reverse landscape for 180. Other
     * orientations stay LOCKED.
     */
    override fun onPause() {
        scanThread.handler?.removeCallbacksAndMessages(null)
        frameBusy = false
        val orientation = cameraHelper?.displayOrientation
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LOCKED) {
            when (orientation) {
                0, 360 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                180 -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
        }
        super.onPause()
    }

    /**
     * Restarts the timer. If the hint layout was shown, it puts back the base layout for the
     * current orientation and clears layoutAdjusted.
     */
    override fun onResume() {
        super.onResume()
        scanStartTime = 0L
        val orientation = cameraHelper?.displayOrientation
        if (layoutAdjusted) {
            if (orientation == 90 || orientation == 270) {
                applyLandscapeLayout()
            } else {
                applyRotatedFinderLayout()
            }
            layoutAdjusted = false
        }
        // Does nothing when vinApi already exists.
        initVinApi()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends what -1 to the current handler, unlike the what 0 used for frames. The thread
        // itself is not quit here.
        scanThread.handler?.obtainMessage(-1)?.sendToTarget()
    }

    /**
     * Returns the finder rectangle that resetRecognizeRegion scales from screen size into preview
     * pixels.
     */
    override fun getVisibleRect(): Rect {
        return findViewById<CECVINFinderView>(R.id.finder_view).scanningFrameRect
    }

    // 扫描线程，handler 指向当前使用的识别 Handler
    class ScanThread : HandlerThread("ScanThread") {
        /**
         * Swapped between qrCodeScanHandler and vinScanHandler, both bound to this thread's
         * looper. It is null until init assigns the VIN handler.
         */
        var handler: Handler? = null
    }
}
