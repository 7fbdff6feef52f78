/*
 * Runs a full-screen camera scanner that turns preview frames into NV21 bytes and passes one frame
 * at a time to a background scan thread for plate recognition. Frames enter through onPreview,
 * which is gated by the processing and dataReceived flags and the RESUMED state, stops camera
 * analysis, and posts the bytes to the scan thread's handler. Results come back through
 * onDataReceived, which saves the image, routes to a screen or queues an event, then finishes.
 * onStateChanged clears both flags, reinstalls the recognition handler and restarts analysis. init
 * must run before any frame or lifecycle callback reads scanThread.
 */
package com.velrovex.core.scan

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import app.cache.ObjectCacheUtil
import app.cache.TaggedMap
import androidx.camera.core.ImageProxy
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.base.util.ToastUtils as ToastUtil
import com.velrovex.core.scan.widget.CECCameraView
import com.velrovex.core.scan.widget.CECPlateScanRectView
import com.ocrgroup.plate.PlateAPI
import json.RequestParams
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import app.plate.ImageFileUtils
import app.view.ItemPositionListener
import app.view.ViewCallback
import com.zalrivik.price.R
import app.route.RouteNavigator
import scan.PlateRecognitionHandler
import scan.ScanThread

@Route(path = "/car/plateNumberScan")
class CECPlateNumberScanActivity : CECBaseActivity(), ViewCallback {

    private var vibrator: Vibrator? = null
    private var plateAPI: PlateAPI? = null
    /**
     * Assigned in init from onCreate, and read by onPreview, onPause, onDestroy and
     * onStateChanged, so init has to run before any of them.
     */
    private lateinit var scanThread: ScanThread
    /**
     * Assigned only by onLooperPrepare once the scan thread's looper exists, so that must happen
     * before onStateChanged reads it.
     */
    private lateinit var platScanHandler: PlateRecognitionHandler
    private var mainHandler: Handler? = null

    /**
     * True from frame dispatch until onPause, onStateChanged or an exception in onPreview clears
     * it, so only one frame is in flight.
     */
    private var processing = false //是否处于识别处理中
    /**
     * Once true, onPreview drops every frame until onStateChanged resets it.
     */
    private var dataReceived = false //是否已收到识别结果

    //缓存上一个存yuv数据的变量
    private var lastNv21 :ByteArray? = null
    /**
     * Byte length of lastNv21; the array is reused only when a new frame needs exactly this
     * length.
     */
    private var lastNv21Length = 0

    private var photoPath : String? = null //保存的文件路径和名称
    /**
     * Last frame size the ROI was computed for; onPause zeroes both so the ROI is recomputed on
     * the next frame.
     */
    private var preWidth = 0
    private var preHeight = 0
    /**
     * When set, a result opens this screen with carNo and photoUrl.
     */
    private var toScreen: String? = null
    /**
     * When set, a result queues a tagged map under this name; both this and toScreen can fire for
     * one result.
     */
    private var eventName: String? = null
    /**
     * Controls whether the manual selection button is shown; stays true unless a Boolean route
     * param says otherwise.
     */
    private var canSelectCar = true
    /**
     * Extra entries forwarded to the car list screen on manual selection.
     */
    private var reactParam: Map<String, String> ? = null

    //以下函数为抽象接口的实现
    override fun onDataReceived(
        code: Int,
        plateNum: String,
        plateRect: IntArray?,
        ysImage: ByteArray?
    ) { //收到识别结果时回调此方法

        // Set before the hop to the UI thread so onPreview stops dispatching at once; it stays set
        // even when plateRect is null.
        dataReceived = true

        runOnUiThread {
            // A null rect leaves the screen open with the camera bound, and no image is saved.
            if (plateRect == null) {
                return@runOnUiThread
            } else {
                try {
                    vibrator?.vibrate(100)
                    // Unbinding first stops new preview frames before the image is written and the
                    // screen closes.
                    findViewById<CECCameraView>(R.id.cameraView).unbindCamera() //去关闭摄像头
                    photoPath = ImageFileUtils.createFilePath(this, true, plateNum)
                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                        // The image is saved only while external storage is mounted; otherwise
                        // photoPath is still sent on, though nothing was written.
                        plateAPI?.SavePlateImg(photoPath,0) //保存图片
                    } else {
                        ToastUtil.showShortToast("SD卡异常")
                    }
                    if (toScreen != null) { // 说明要跳转到rn界面
                        val realParam = RequestParams()
                        realParam.put("carNo", plateNum)
                        realParam.put("photoUrl", photoPath ?: "")
                        RouteNavigator.performRnRoute(toScreen!!, realParam.toString(), false)
                    }

                    if (eventName != null) { // 说明是要发射事件
                        val param = HashMap<String, String>()
                        param["carNo"] = plateNum
                        param["photoUrl"] = photoPath ?: ""
                        val taggedMap = TaggedMap(eventName!!, param)
                        ObjectCacheUtil.enqueueTaggedMap(taggedMap)
                    }
                    // Finishing in both branches keeps the screen from staying open with its
                    // camera unbound.
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    finish()
                }
            }
        }
    }

    /**
     * Does nothing once plateAPI is set, so the call in onResume only matters if an earlier
     * attempt left it null. A return code of 0 counts as success; null or any other code shows a
     * toast with the code.
     */
    private fun calibrate() {
        if (plateAPI == null) {
            runOnUiThread {
                plateAPI = PlateAPI.a()
                val isActiveSuccess = plateAPI?.d(
                    this,
                    "88EFB84A037466E8C846.lic",
                    3
                )
                if (isActiveSuccess == null || isActiveSuccess != 0) {
                    ToastUtil.showShortToast("激活失败:返回码->" + isActiveSuccess)
                }
            }
        }
    }

    //RN端传过来需要相机权限
    private fun initCameraScan() {
        supportActionBar?.hide()

        val cameraPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        )

        // Called from the permission grant callback; if the camera is still not granted, the
        // preview is never started and the screen stays blank.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            return
        }

        //如果成功获取相机权限，设置预览界面
        findViewById<CECCameraView>(R.id.cameraView).startCamera(this)
        findViewById<CECCameraView>(R.id.cameraView).onPreviewListener = onPreview

        findViewById<ImageView>(R.id.flash).setOnClickListener {
            onFlashClick()
        }
        findViewById<View>(R.id.close).setOnClickListener { finish() }

        // INVISIBLE keeps the button's layout space.
        findViewById<TextView>(R.id.tv_hand).visibility = if (canSelectCar) View.VISIBLE else View.INVISIBLE

        findViewById<TextView>(R.id.tv_hand)
            .setOnClickListener {
                //跳转到车辆选择界面
                val realRequestParams = RequestParams()
                // The flag 1 marks a manual selection; reactParam entries are added after it and
                // could overwrite it.
                realRequestParams.put("ReceiveCarManual", "1")
                reactParam?.forEach {
                    realRequestParams.put(it.key, it.value)
                }
                RouteNavigator.performRnRoute("car/carList", realRequestParams.toString(), false)
                finish()
            }
    }

    /**
     * Receives every CameraX analysis frame. Dropped frames return before conversion, and a
     * dispatched frame is closed inside convertYuvToNv21.
     */
    private val onPreview = object : ItemPositionListener {
        override fun onItemPositioned(
            data: ImageProxy,
            width: Int,
            height: Int
        ) {

            try {
                // Drops the frame while one is pending, after a result, or when the screen is not
                // in the foreground.
                if (processing || dataReceived || lifecycle.currentState != Lifecycle.State.RESUMED) {
                    return
                }
                processing = true
                val handler = scanThread.handler
                // No handler yet means the looper is not ready, so the flag is cleared and the
                // next frame tries again.
                if (handler == null) {
                    processing = false
                } else {
                    val message = handler.obtainMessage()
                    val nv21 = convertYuvToNv21(data)//目前相机传过来的YUV图像格式不对，需要从YUV_420_888转化为NV21
                    message.what = 0
                    message.obj = nv21
                    message.arg1 = width
                    message.arg2 = height
                    //终止cameraX实时反馈数据
                    findViewById<CECCameraView>(R.id.cameraView).stopAnalysis()
                    message.sendToTarget()
                }
                // The ROI is recalculated only when the frame size changes, including the first
                // frame after a pause.
                if (preWidth != width || preHeight != height) {
                    updatePlateRoi(width, height)
                    preWidth = width
                    preHeight = height
                }
            } catch (e: Exception) {
                // Any failure releases the gate so later frames can be scanned.
                processing = false
            }
        }
    }

    /**
     * Scales the on-screen finder rect into frame coordinates. In portrait the frame is rotated
     * against the screen, so frame height maps to screen width. Example: frame 1920x1080 on a
     * 1080x2340 screen gives ph 1.0 and pw about 0.8205, and a top of 800 becomes 656.
     */
    private fun updatePlateRoi(width: Int, height: Int) {
        val widthPix = ScreenUtils2.getScreenWidth(this)
        val heightPix = ScreenUtils2.getScreenHeight(this)
        val rect = findViewById<CECPlateScanRectView>(R.id.scan_finder).frame
        val ph: Float
        val pw: Float
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ph = (height * 1f) / widthPix
            pw = (width * 1f) / heightPix
        } else {
            ph = (width * 1f) / widthPix
            pw = (height * 1f) / heightPix
        }
        // Order is top, left, bottom, right; vertical edges use pw, horizontal edges use ph.
        val i = intArrayOf(
            (rect.top*pw).toInt(),
            (rect.left*ph).toInt(),
            (rect.bottom*pw).toInt(),
            (rect.right*ph).toInt()
        )
        plateAPI?.ETSetPlateROI(i, width, height)
    }

    private fun onFlashClick() {
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            val rstr = resources.getString(R.string.scan_toast_flash)
            ToastUtil.showShortToast(rstr)
            return
        }
        // Returns without a change when no camera is bound.
        val camera = findViewById<CECCameraView>(R.id.cameraView).camera ?: return
        val info = camera.getCameraInfo().getTorchState()
        val flashStage = info.value
        //手电筒状态为0表示关闭
        if (flashStage == null || flashStage != 0) {
            findViewById<CECCameraView>(R.id.cameraView).camera?.getCameraControl()?.enableTorch(false)
            findViewById<ImageView>(R.id.flash).setImageResource(R.drawable.img_flash_off)
        } else {
            findViewById<CECCameraView>(R.id.cameraView).camera?.getCameraControl()?.enableTorch(true)
            findViewById<ImageView>(R.id.flash).setImageResource(R.drawable.img_flash_on)
        }
    }

    /**
     * Packs a YUV_420_888 image into NV21: all Y rows, then interleaved V and U bytes. Example:
     * 640x480 with unpadded rows has 307200 Y bytes plus 153600 chroma bytes, giving 460800.
     */
    private fun convertYuvToNv21(yuv_420_888: ImageProxy): ByteArray {
        val planes = yuv_420_888.getPlanes()
        val y = planes[0]
        val u = planes[1]
        val v = planes[2]
        val yBuffer = y.getBuffer()
        val uBuffer = u.getBuffer()
        val vBuffer = v.getBuffer()
        // Rewinding makes each read start at the plane's first byte.
        yBuffer.rewind()
        uBuffer.rewind()
        vBuffer.rewind()
        val yRemaining = yBuffer.remaining()
        val length = yuv_420_888.width * yuv_420_888.height / 2 + yRemaining
        //长度不变时复用上一帧的数组
        val nv21: ByteArray
        val cached = lastNv21
        // The same array is returned for every frame of that length, so each conversion overwrites
        // the previous frame's bytes.
        if (lastNv21Length == length && cached != null) {
            nv21 = cached
        } else {
            lastNv21Length = length
            nv21 = ByteArray(length)
            lastNv21 = nv21
        }
        var count = 0
        //逐行拷贝Y数据，跳过行尾的填充字节
        for (i in 0 until yuv_420_888.height) {
            yBuffer.get(nv21, count, yuv_420_888.width)
            count += yuv_420_888.width
            // Skips row padding by moving to the next row start. Example: width 640 and stride 704
            // move position from 640 to 704. The clamp stops at the buffer's end, because the last
            // row may lack padding.
            yBuffer.position(Math.min(yRemaining, yBuffer.position() - yuv_420_888.width + y.getRowStride()))
        }
        val uvHeight = yuv_420_888.height / 2
        val uvWidth = yuv_420_888.width / 2
        val vRowStride = v.getRowStride()
        val uRowStride = u.getRowStride()
        val vPixelStride = v.getPixelStride()
        val uPixelStride = u.getPixelStride()
        // Scratch rows sized to the stride so a whole padded chroma row fits.
        val vRowBuffer = ByteArray(vRowStride)
        val uRowBuffer = ByteArray(uRowStride)
        //按V、U交错的顺序写入NV21数据
        for (i in 0 until uvHeight) {
            // The last chroma row can be shorter than the stride, so the read is clamped to the
            // bytes remaining.
            vBuffer.get(vRowBuffer, 0, Math.min(vRowStride, vBuffer.remaining()))
            uBuffer.get(uRowBuffer, 0, Math.min(uRowStride, uBuffer.remaining()))
            var vIndex = 0
            var uIndex = 0
            // NV21 wants V before U for each pair; a pixel stride of 2 skips the other channel in
            // interleaved planes, and 1 reads planar data.
            for (j in 0 until uvWidth) {
                nv21[count++] = vRowBuffer[vIndex]
                nv21[count++] = uRowBuffer[uIndex]
                vIndex += vPixelStride
                uIndex += uPixelStride
            }
        }
        try {
            // Closing hands the image back to CameraX so it can deliver later frames.
            yuv_420_888.close()
        }catch (e: Exception){
            e.printStackTrace()
        }
        //处理好一帧数据lastNv21

        return nv21
    }

    fun init()
    {
        vibrator = application.getSystemService(VIBRATOR_SERVICE) as Vibrator
        // onLooperPrepare is passed as a callback so the recognition handler is built on the scan
        // thread's looper.
        scanThread = ScanThread(::onLooperPrepare)
        scanThread.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cec_plate_number_scan)
        // The content is drawn under the status bar so the preview fills the screen.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            // From API 28 on, the preview may extend into a short-edge display cutout.
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
        }

        mainHandler = Handler(Looper.getMainLooper())

        // Route params are read first because initCameraScan uses canSelectCar and reactParam.
        loadRouteParams()
        PermissionUtils.requestCameraAndStorage(object : PermissionCallback {
            override fun onGranted() {
                initCameraScan()
            }

            override fun onDenied(permission: String) {
                finish()
            }

            override fun onRequestFailed(gotError: String) {
                finish()
            }
        })

        // Runs after the permission request is issued, without waiting for its result.
        init()
        calibrate()
    }

    override fun onDestroy() {
        super.onDestroy()
        val handler = scanThread.handler ?: null
        // The scan handler is sent a message with what -1 before the camera and threads are torn
        // down.
        handler?.obtainMessage(-1)?.sendToTarget()
        findViewById<CECCameraView>(R.id.cameraView).stopAnalysis()
        findViewById<CECCameraView>(R.id.cameraView).unbindCamera()
        mainHandler?.removeCallbacksAndMessages(null)
        val scanHandler = scanThread.handler
        // The listener is cleared only when the current handler is a PlateRecognitionHandler.
        if (scanHandler is PlateRecognitionHandler) {
            scanHandler.clearListener()
        }
        scanThread.release()
    }

    override fun onPause() {
        super.onPause()
        // Checked before the queue is cleared: a dropped frame would leave analysis stopped, so
        // updateAnalyzer restarts it.
        val frameQueued = scanThread.handler?.hasMessages(0) == true
        scanThread.handler?.removeCallbacksAndMessages(null)
        if (frameQueued) findViewById<CECCameraView>(R.id.cameraView).updateAnalyzer()
        processing = false
        preWidth = 0
        preHeight = 0
    }

    override fun onResume() {
        super.onResume()
        // A no-op unless plateAPI is still null.
        calibrate()
    }

    override fun getVisibleRect(): Rect {
        // Returns an empty rect.
        return Rect(0, 0, 0, 0)
    }

    /**
     * Prepares the next scan: restores the recognition handler, reinitializes plateAPI if null,
     * clears both gates and restarts frame analysis.
     */
    override fun onStateChanged(stateCode: Int) {
        scanThread.handler = platScanHandler
        if (plateAPI == null)calibrate()
        processing = false
        dataReceived = false
        findViewById<CECCameraView>(R.id.cameraView).updateAnalyzer()
    }

    private fun onLooperPrepare() {
        val windowManager = windowManager
        val looper = scanThread.looper
        // Built with the scan thread's looper so its work runs off the UI thread.
        platScanHandler = PlateRecognitionHandler(this, windowManager, looper)
        scanThread.handler = platScanHandler
    }


    /**
     * Each value uses a safe cast, so a missing or mistyped key leaves the field null, or
     * canSelectCar at true. The Map cast does not check the types of its entries.
     */
    private fun loadRouteParams() {

        val extra = queryParams
        if (extra != null) {
            toScreen = extra["toScreen"] as? String
            eventName = extra["eventName"] as? String
            reactParam = (extra["reactParam"] as? Map<String, String>)
            val canSelectCarParam = extra["canSelectCar"] as? Boolean
            if (canSelectCarParam != null) {
                canSelectCar = canSelectCarParam
            }
        }
    }

}
