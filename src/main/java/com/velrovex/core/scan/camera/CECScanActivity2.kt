/*
 * Runs a full-screen camera page that reads VIN codes and QR codes from preview frames and sends
 * each result to the next screen or back to the caller. Once camera and storage permission is
 * granted, init starts a ScanThread with two handlers on its looper, and setupViews adds the
 * camera view. The camera size callback then stores the preview size, maps the finder rectangle
 * into a VIN region of interest and starts frame delivery. onPreviewFrame posts frames to
 * whichever handler the scan thread holds, and results come back through onDataReceived, where
 * flag 0 saves a VIN and flag 1 interprets decoded text. The frameBusy and resultPending flags
 * gate frame delivery, and album picks and manual captures continue through crop and fail pages
 * whose answers arrive in onActivityResult.
 */
package com.velrovex.core.scan.camera

import android.content.DialogInterface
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
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ResourceUtils
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.base.util.StrategyLauncher
import com.velrovex.base.util.ToastUtils
import com.velrovex.base.util.UriUtils
import com.velrovex.base.util.YuvRotator
import com.velrovex.core.scan.CECVINImgCropActivity
import com.velrovex.core.scan.CECVINScanFailActivity
import com.velrovex.core.scan.bean.CECCarModelBean
import com.velrovex.core.scan.bean.CECQRLongUrlBean
import com.velrovex.core.scan.bean.InquiryScanBean
import com.velrovex.core.scan.widget.CECVINFinderView
import com.velrovex.core.scan.widget.CECVinScanTitleView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.client.android.QRCodeDecoder
import com.ocrgroup.vin.VINAPI
import app.media3.CassAlbumStrategy
import app.media3.GalteVikInfo
import app.media3.ListCallback
import app.analytics.VinScanTracker
import assets.AssetCopier
import app.dialog2.DialogBuilder
import app.plate.BrightnessChecker
import app.plate.ImageFileUtils
import app.inquiry.vm.InquiryViewModel
import app.inquiry.vm.InquiryVinViewModel
import app.log.Logger
import app.permission.PermissionCallback
import app.permission.PermissionUtils
import app.storage.PrefsHelper
import app.route.RouteNavigator
import app.camera2.ClipboardCopier
import app.camera2.QualityTagRouter
import scan.QrDecodeHandler
import scan.ScanThread
import scan.VinRecognitionHandler
import com.zalrivik.price.R
import app.view.ViewCallback
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * VIN / 二维码扫码页
 */
@Route(path = "/core/vinScan")
class CECScanActivity2 : CECBaseActivity(), ViewCallback,
  CECCommonCameraView.OnPreviewFrameListener {
  /**
   * Display size in pixels, read in setupViews and passed to the camera view constructor.
   */
  private var screenHeight = 0
  private var screenWidth = 0

  /**
   * Mirrors the torch state. toggleFlash flips it, and syncFlashState rereads it from the camera
   * view on resume.
   */
  private var flashOn = false
  /**
   * Last frame handed to the scan thread or to a capture. The save methods overwrite it with a
   * rotated copy, so after a save it no longer holds the raw camera frame.
   */
  private var previewData: ByteArray? = null
  /**
   * Preview size from the camera size callback. It is zero until that callback runs, and onPause
   * sets it back to zero.
   */
  private var previewWidth: Int = 0
  private var previewHeight: Int = 0
  private lateinit var cameraView: CECCommonCameraView
  /**
   * Region of interest in preview coordinates, ordered left, top, right, bottom. updateScanRegion
   * fills it, and saveYuvImage crops saved VIN images with it.
   */
  private var scanTextFlag: IntArray = IntArray(4)

  /**
   * True when protocolUri carried query parameters. In that case VIN results go to the inquiry
   * release route instead of being returned to the caller.
   */
  private var fromInquiry = false
  /**
   * Becomes true only after permission is granted and init has created scanThread. Lifecycle
   * callbacks check it before touching the lateinit thread.
   */
  private var scanEnabled = false

  private var viewModel: InquiryViewModel? = null

  private var inquiryBean: InquiryScanBean? = null

  /**
   * Shows the title bar and restarts VIN scanning. onCreate posts it, and onDestroy removes it
   * from the title view.
   */
  private val resetScanRunnable = Runnable { this.resetScanState() }

  private var pendingText: String = ""

  /**
   * Full-frame image path returned to the caller as nameplatePath. Album picks, captures and
   * onDestroy set it.
   */
  private var nameplatePath: String? = null
  /**
   * Short link waiting for expansion. It is shown in a dialog if the expansion comes back null.
   */
  private var lastExpandUrl = ""
  private val logTag: String = this.javaClass.name

  private var vinApi: VINAPI? = null
  private var lastScanTime: Long = 0

  private lateinit var scanThread: ScanThread
  private lateinit var qrCodeScanHandler: QrDecodeHandler
  private lateinit var vinScanHandler: VinRecognitionHandler
  private var vibrator: Vibrator? = null
  private var savedImagePath: String? = null
  private var inputPage = 0
  private var fromType = 0

  /** 为 true 时下一帧直接保存整张预览图 */
  private var captureRequested = false

  /**
   * Set as soon as a result arrives. While it is true, onPreviewFrame drops every frame, until a
   * dialog button, onStateChanged or a failed save clears it.
   */
  private var resultPending = false

  /** 帧处理互斥 */
  private var frameBusy = false

  /**
   * Used in onStateChanged to rate the brightness of the last frame.
   */
  private var exposureHelper = BrightnessChecker()


  private var mainHandler = Handler(Looper.getMainLooper())

  /**
   * Cloned from the root layout in setupViews. Both layout methods edit and apply this copy, so
   * they must not run before setupViews.
   */
  private var constraintSet = ConstraintSet()

  /**
   * Reopens both gates and points the scan thread at the QR handler, so scanning resumes after the
   * dialog closes. Every dialog button repeats these same three steps.
   */
  private fun onCancelDialogClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    this.resultPending = false
    this.frameBusy = false
    scanThread.handler = this.qrCodeScanHandler
  }

  /**
   * Any return value from c other than 0 shows a toast with that value. vinApi stays assigned
   * either way.
   */
  private fun initVinApi() {
    vinApi = VINAPI.b()
    val ret = vinApi?.c(this)
    if (ret != 0) {
      ToastUtils.showShortToast("激活失败:返回码->" + ret)
    }
  }

  /**
   * dimens holds the preview width, then the height. Null means no camera size, and only a toast
   * is shown. Pending main-thread callbacks are dropped so that only one delayed region update
   * runs. The frame listener is attached after the size is stored, so every frame message carries
   * real dimensions.
   */
  private fun onCameraPermissionResult(dimens: IntArray?) {
    if (dimens != null) {
      this.previewWidth = dimens[0]
      this.previewHeight = dimens[1]

      mainHandler.removeCallbacksAndMessages(null)
      mainHandler.postDelayed({ updateScanRegion() }, 200L)
      this.cameraView.setOnPreviewFrameListener(this)
      return
    }
    Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show()
  }

  /**
   * Quarter-turn rotations (90 and 270) apply the portrait layout, while 0 and 180 apply the
   * landscape layout.
   */
  private fun applyOrientationLayout(rotation: Int) {
    if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
      applyPortraitLayout()
    } else {
      applyLandscapeLayout()
    }
  }

  /**
   * Copies the first model's brand name and code into the inquiry. A null or empty list leaves
   * both fields null. It then opens the inquiry release route with the bean's string form and
   * closes the page.
   */
  private fun onCarModelLoaded(list: List<CECCarModelBean?>?) {
    inquiryBean?.inquiryDetails?.carBrandName = list?.firstOrNull()?.carBrandName
    inquiryBean?.inquiryDetails?.carBrandId = list?.firstOrNull()?.carBrandCode
    RouteNavigator.performNativeRoute("/inquiry/releaseInquiry", inquiryBean.toString())
    finish()
  }

  /**
   * A null expansion falls back to the dialog for the short link itself. Otherwise the long URL is
   * parsed by handleQrUrl.
   */
  private fun onLongUrlLoaded(bean: CECQRLongUrlBean?) {
    if (bean == null) {
      showNonVinDialog(this.lastExpandUrl)
    } else {
      handleQrUrl(bean.longUrl)
    }
  }

  /**
   * Flag 0 carries a VIN with its line image and frame bytes, and flag 1 carries decoded text. Any
   * other flag is ignored.
   */
  private fun dispatchScanResult(flag: Int, result: String, pLineWarp: IntArray?, bmp: ByteArray?) {
    when (flag) {
      0 -> saveScanResult(result, pLineWarp, bmp)
      1 -> {
        handleScanText(result)
      }

      else -> {}
    }
  }

  /**
   * Looks the title view up by id each time. restartScan(0) also reapplies the landscape layout
   * and installs the VIN handler.
   */
  private fun resetScanState() {
    findViewById<CECVinScanTitleView>(R.id.vinScanView).setTitleBarVisible(true)
    restartScan(0)
  }

  /**
   * Reopens scanning like the cancel button, then copies the text. Prefixing the empty string
   * makes it a non-null string for the clipboard.
   */
  private fun onCopyConfirmed(text: String, dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    this.resultPending = false
    this.frameBusy = false
    scanThread.handler = this.qrCodeScanHandler
    ClipboardCopier(applicationContext, "" + text).copyText()
  }

  private fun onScanCancelled(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    this.resultPending = false
    this.frameBusy = false
    scanThread.handler = this.qrCodeScanHandler
  }

  /**
   * Reopens scanning, then hands the URL to whatever app handles ACTION_VIEW.
   */
  private fun onOpenUrlConfirmed(url: String, dialog: DialogInterface, which: Int) {
    dialog.dismiss()
    this.resultPending = false
    this.frameBusy = false
    scanThread.handler = this.qrCodeScanHandler
    val intent = Intent(
      "android.intent.action.VIEW",
      Uri.parse("" + url)
    )
    startActivity(intent)
  }

  /**
   * resultPending is set here, before the work is posted to the UI thread. This stops frame
   * delivery at once, even though the result is handled later.
   */
  override fun onDataReceived(flag: Int, result: String, pLineWarp: IntArray?, bmp: ByteArray?) {
    Log.d(
      this.logTag,
      "onSucceed() called with: flag = $flag, result = $result, pLineWarp = $pLineWarp"
    )
    this.resultPending = true
    runOnUiThread { dispatchScanResult(flag, result, pLineWarp, bmp) }
  }

  /**
   * Model assets are copied before anything else. Non-empty protocolUri query parameters switch
   * the page to inquiry mode and are parsed as an InquiryScanBean JSON. All camera work waits for
   * the permission callback, and denial or a failed request closes the page.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    overridePendingTransition(0, 0)
    super.onCreate(savedInstanceState)
    AssetCopier.copyAsset(this, "68AAE95FE56168327573.lic")
    AssetCopier.copyAsset(this, "vin_line_moblie.mnn")
    AssetCopier.copyAsset(this, "vin_recog_moblie.dic")
    AssetCopier.copyAsset(this, "vin_recog_moblie.mnn")
    trackPage("VinScanCamera")
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
    setContentView(R.layout.activity_scan_layout)
    val params = UriUtils.parseQueryParam(intent.getStringExtra("protocolUri"))
    this.viewModel = ViewModelProvider(this).get(InquiryViewModel::class.java)
    if (params != null && params.isNotEmpty()) {
      this.fromInquiry = true
      this.inquiryBean = Gson().fromJson(
        params,
        InquiryScanBean::class.java
      )
      this.viewModel!!.carModels.observe(
        this
      ) { list -> onCarModelLoaded(list) }
    }

    this.inputPage = intent.getIntExtra("inputPage", 0)
    PermissionUtils.requestCameraAndStorage(object : PermissionCallback {
      override fun onGranted() {
        init()
        setupViews()
        VinScanTracker.reportScanPage()
        Log.d(logTag, "onCreate(): threadId = " + Thread.currentThread().id)
        // The restart is posted 100 ms later on the title view. scanEnabled becomes true only
        // after init, so onResume, onPause and onDestroy never touch an unstarted scanThread.
        findViewById<View>(R.id.vinScanView).postDelayed(resetScanRunnable, 100L)
        scanEnabled = true
        markScanTipShown()
      }

      override fun onDenied(permission: String) {
        finish()
      }

      override fun onRequestFailed(permission: String) {
        finish()
      }
    })

    // Short-link expansions requested in handleScanText arrive here.
    this.viewModel?.qrUrl?.observe(
      this
    ) { bean -> onLongUrlLoaded(bean) }
  }

  /**
   * Sends message -1 to whichever handler the scan thread holds at this point. The scanEnabled
   * check guards the lateinit scanThread. The title view may be absent here, so the restart
   * runnable is removed only if the view is found.
   */
  override fun onDestroy() {
    super.onDestroy()
    if (this.scanEnabled) {
      val handler: Handler? = scanThread.handler
      handler?.obtainMessage(-1)?.sendToTarget()
    }

    this.vinApi?.d()

    this.nameplatePath = null
    val titleView = findViewById<CECVinScanTitleView>(R.id.vinScanView)
    titleView?.let {
      it.removeCallbacks(resetScanRunnable)
    }
  }

  /**
   * Drops queued frames on the scan thread and clears frameBusy, so the first frame after resuming
   * is accepted. The preview size is zeroed and is restored only by the camera size callback.
   */
  override fun onPause() {
    super.onPause()

    if (this.scanEnabled) {
      scanThread.getHandler()?.let {
        it.removeCallbacksAndMessages(null)
      }

      this.frameBusy = false
      this.previewWidth = 0
      this.previewHeight = 0
    }
  }

  /**
   * Does nothing before permission is granted. Otherwise it recreates the VIN engine if missing
   * and syncs the torch icon with the camera.
   */
  override fun onResume() {
    super.onResume()
    if (!this.scanEnabled) {
      return
    }

    ensureVinApi()

    this.lastScanTime = 0

    syncFlashState()
  }

  /**
   * Brightness results of -1, 0 and 1 become the exposure compensation level. Any other result
   * leaves exposure alone. It then switches the scan thread to the VIN handler and reopens both
   * gates.
   */
  override fun onStateChanged(state: Int) {

    if (previewData != null) {
      val exposureState = exposureHelper.checkBrightness(
        previewData!!,
        previewWidth,
        previewHeight
      )
      if (exposureState == -1 || exposureState == 0 || exposureState == 1) {
        cameraView.setExposureCompensationLevel(exposureState)
      }
    }


    scanThread.handler = this.vinScanHandler
    if (vinApi == null) {
      ensureVinApi()
    }
    this.frameBusy = false
    this.resultPending = false
  }

  override
  /**
   * Reopens the camera, clears frameBusy, then picks the layout from the new rotation. It
   * recomputes the region of interest against the current preview size.
   */
  fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    cameraView.reopenCamera()
    this.frameBusy = false
    this.lastScanTime = 0

    val rotation = windowManager.defaultDisplay.rotation
    runOnUiThread { this.applyOrientationLayout(rotation) }
    updateScanRegion()

    // flashOn is cleared first, so toggleFlash flips it back to true and sends torch-on mode 3 to
    // the reopened camera.
    if (this.flashOn) {
      this.flashOn = false
      toggleFlash()
    }

    this.updateOrientationHint()
  }

  /**
   * Both handlers take the scan thread's looper, so frame messages they receive are processed on
   * that thread rather than the main thread. The VIN handler is installed first.
   */
  private fun init() {
    this.vibrator = application.getSystemService(VIBRATOR_SERVICE) as Vibrator
    scanThread = ScanThread {
      qrCodeScanHandler = QrDecodeHandler(
        this@CECScanActivity2,
        this@CECScanActivity2.windowManager, scanThread.getLooper()
      )
      vinScanHandler = VinRecognitionHandler(
        this@CECScanActivity2,
        this@CECScanActivity2.windowManager, scanThread.getLooper()
      )
      scanThread.handler = this@CECScanActivity2.vinScanHandler
    }
    scanThread.start()
  }

  /**
   * Returns true only when the scheme matches and UriUtils reports the sub-path ActivityMain.
   * Links with the same scheme but another sub-path fall through to the generic route branch in
   * handleScanText.
   */
  fun isHqdPriceUrl(uriString: String?): Boolean {
    val uri = Uri.parse(uriString)
    val sub = UriUtils.getSubPath(uriString)
    if (uri != null && uri.scheme == "hqdprice" && sub == "ActivityMain") {
      return true
    }

    return false
  }

  /**
   * Cancelled results and results without data are ignored for every request code.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode != RESULT_OK || data == null) {
      return
    }

    when (requestCode) {
      // If the crop page returns an empty vinCode but an image path, a failure toast appears. If
      // it returns neither, the page stays silent. When inputPage is 2, the image path is left out
      // of the result.
      REQUEST_CODE_CROP_IMAGE -> {
        val vinCode = data.getStringExtra("vinCode")
        if (TextUtils.isEmpty(vinCode)) {
          if (TextUtils.isEmpty(data.getStringExtra("imagePath"))) {
            return
          }

          ToastUtils.showShortToast("识别失败")
          return
        }

        val resultData = Intent()
        resultData.putExtra("vinCode", vinCode)
        if (this@CECScanActivity2.inputPage != 2) {
          resultData.putExtra("imagePath", data.getStringExtra("imagePath"))
        }

        resultData.putExtra("nameplatePath", this@CECScanActivity2.nameplatePath)
        resultData.putExtra("fromType", this@CECScanActivity2.fromType)
        setResult(RESULT_OK, resultData)
        onBackPressed()
      }

      // In inquiry mode the VIN and brand from the fail page fill the inquiry, which then opens
      // the release route. Otherwise the values are forwarded to the caller.
      REQUEST_CODE_VIN_SCAN_FAIL -> {
        if (this@CECScanActivity2.fromInquiry) {
          this@CECScanActivity2.inquiryBean?.inquiryDetails?.vin = data.getStringExtra("CarBrandVin")
          this@CECScanActivity2.inquiryBean?.inquiryDetails?.carBrandId = data.getStringExtra("CarBrandCode")
          this@CECScanActivity2.inquiryBean?.inquiryDetails?.carBrandName = data.getStringExtra("CarBrandName")
          RouteNavigator.performNativeRoute("/inquiry/releaseInquiry", this@CECScanActivity2.inquiryBean.toString())
          finish()
          return
        }

        val resultData = Intent()
        resultData.putExtra("vinCode", data.getStringExtra("vinCode"))
        resultData.putExtra("imagePath", data.getStringExtra("imagePath"))
        resultData.putExtra("fromType", this@CECScanActivity2.fromType)
        resultData.putExtra("nameplatePath", this@CECScanActivity2.nameplatePath)
        setResult(RESULT_OK, resultData)
        onBackPressed()
      }

      // Carries an image path that is decoded as a QR code.
      7082 -> {
        val imagePath = data.getStringExtra("imagePath")
        if (imagePath != null) {
          decodeQrFromFile(imagePath)
        }
      }
    }
  }

  /**
   * Without camera permission it returns before adding listeners or the camera view. Each control
   * has two tap targets, the tab container and the button, and both are wired to the same action.
   */
  private fun setupViews() {
    supportActionBar?.hide()
    if (ContextCompat.checkSelfPermission(
        this,
        "android.permission.CAMERA"
      ) != 0
    ) {
      return
    }

    findViewById<LinearLayout>(R.id.flashTabParent).setOnClickListener {
      this.toggleFlash()
    }

    findViewById<ImageButton>(R.id.btn_flash).setOnClickListener {
      this.toggleFlash()
    }

    findViewById<LinearLayout>(R.id.orientationTabParent).setOnClickListener {
      this.toggleOrientation()
    }

    findViewById<CheckBox>(R.id.cb_orientation).setOnClickListener {
      this.toggleOrientation()
    }

    findViewById<LinearLayout>(R.id.albumTabParent).setOnClickListener {
      this.pickImageFromAlbum()
    }

    findViewById<ImageButton>(R.id.btn_album).setOnClickListener {
      this.pickImageFromAlbum()
    }

    // Takes a snapshot of the current constraints, which the layout methods later modify.
    this.constraintSet.clone(findViewById<ConstraintLayout>(R.id.rootView))
    findViewById<CECVinScanTitleView>(R.id.vinScanView)
      .setOnTabClickListener(object : CECVinScanTitleView.OnTabClickListener {
        override fun onBack() {
          finish()
        }

        override fun onTabSelected(position: Int) {
          restartScan(position)
        }
      })

    val displayMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    screenHeight = displayMetrics.heightPixels
    screenWidth = displayMetrics.widthPixels
    // The camera view is created with the full display size and added to the cameraView container.
    cameraView = CECCommonCameraView(this, screenWidth, screenHeight, 333, 0)
    val  container = findViewById<FrameLayout>(R.id.cameraView)
    container.addView(cameraView)
    cameraView.setOnCameraSizeListener { dimens ->
      this.onCameraPermissionResult(dimens)
    }
  }

  /**
   * Without a flash feature it shows a toast and leaves flashOn unchanged.
   */
  private fun toggleFlash() {
    if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
      val hint = this.resources.getString(R.string.scan_toast_flash)
      ToastUtils.showShortToast(hint)
      return
    }

    flashOn = !flashOn

    // 3：打开闪光灯，2：关闭闪光灯
    if (cameraView.setFlashMode(if (flashOn) 3 else 2) && flashOn) {
      // The on icon appears only if the camera accepted the mode and the new state is on.
      findViewById<ImageButton>(R.id.btn_flash).setBackgroundResource(R.drawable.ic_flash_on)
    } else {
      findViewById<ImageButton>(R.id.btn_flash)
        .setBackgroundResource(R.drawable.ic_flash_off)
    }
  }

  /**
   * Portrait switches to landscape. Any other requested value, including the initial unspecified
   * one, switches to portrait.
   */
  private fun toggleOrientation() {
    requestedOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
      ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
  }

  /**
   * Lets the user pick one image. Its path is sent to the crop page and also kept as the nameplate
   * path. fromType 1 marks an album source and is returned with the crop result.
   */
  private fun pickImageFromAlbum() {
    val strategy: CassAlbumStrategy = CassAlbumStrategy(maxCount = 1)
    strategy.confirmText = "确定"

    StrategyLauncher.launchAlbum(strategy, this, object : ListCallback {
      override fun onList(list: ArrayList<GalteVikInfo>) {
        if (list.size > 0) {
          val intent = Intent(
            this@CECScanActivity2,
            CECVINImgCropActivity::class.java
          )
          intent.putExtra("imagePath", Uri.parse(list.get(0).uri).path)
          nameplatePath = Uri.parse(list.get(0).uri).path
          startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE)
          fromType = 1
        }
      }
    })
  }


  /**
   * Reads the real torch state from the camera view, so the icon and flashOn match after a resume.
   */
  fun syncFlashState() {
    if (cameraView.getFlashMode()) {
      flashOn = true
      findViewById<ImageButton>(R.id.btn_flash).setBackgroundResource(R.drawable.ic_flash_on)
    } else {
      flashOn = false
      findViewById<ImageButton>(R.id.btn_flash)
        .setBackgroundResource(R.drawable.ic_flash_off)
    }
  }


  /**
   * The hint follows requestedOrientation, not the actual display rotation.
   */
  private fun updateOrientationHint() {
    val hint = findViewById<TextView>(R.id.vin_hint)
    hint.setText(
      if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) getString(
        R.string.vin_orientationPortrait
      ) else getString(R.string.vin_orientationLandscape)
    )
  }


  /**
   * Centres the orientation tab on the title bar. Album and flash tabs sit 20 dp to its start and
   * end, and each tab is 100 dp wide. The finder frame is set to 453 by 105.
   */
  private fun applyPortraitLayout() {
    val orientationTabId = R.id.orientationTabParent
    val topId = R.id.title_bar
    val rootViewId = R.id.rootView
    val albumTabId = R.id.albumTabParent
    val flashTabId = R.id.flashTabParent
    val scanViewId = R.id.finder_view

    constraintSet.clear(orientationTabId)
    constraintSet.connect(orientationTabId, ConstraintSet.TOP, topId, ConstraintSet.TOP)
    constraintSet.connect(orientationTabId, ConstraintSet.BOTTOM, topId, ConstraintSet.BOTTOM)
    constraintSet.connect(orientationTabId, ConstraintSet.START, rootViewId, ConstraintSet.START)
    constraintSet.connect(orientationTabId, ConstraintSet.END, rootViewId, ConstraintSet.END)
    constraintSet.constrainWidth(orientationTabId, DensityUtil.dpToPx(this, 100.0f).toInt())

    constraintSet.clear(albumTabId)
    constraintSet.connect(albumTabId, ConstraintSet.TOP, topId, ConstraintSet.TOP)
    constraintSet.connect(albumTabId, ConstraintSet.BOTTOM, topId, ConstraintSet.BOTTOM)

    constraintSet.connect(albumTabId, ConstraintSet.END, orientationTabId, ConstraintSet.START, DensityUtil.dpToPx(this, 20.0f).toInt())
    constraintSet.constrainWidth(albumTabId, DensityUtil.dpToPx(this, 100.0f).toInt())

    constraintSet.clear(flashTabId)
    constraintSet.connect(flashTabId, ConstraintSet.TOP, topId, ConstraintSet.TOP)
    constraintSet.connect(flashTabId, ConstraintSet.BOTTOM, topId, ConstraintSet.BOTTOM)

    constraintSet.connect(flashTabId, ConstraintSet.START, orientationTabId, ConstraintSet.END, DensityUtil.dpToPx(this, 20.0f).toInt())
    constraintSet.constrainWidth(flashTabId, DensityUtil.dpToPx(this, 100.0f).toInt())

    constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.rootView))
    findViewById<CECVINFinderView>(scanViewId).drawText = true
    findViewById<CECVINFinderView>(scanViewId).frame = Rect(0, 0, 453, 105)
  }

  /**
   * Same tab arrangement as the portrait layout but with no gaps between tabs. The finder frame is
   * 348 by 105.
   */
  private fun applyLandscapeLayout() {
    val orientationTabId = R.id.orientationTabParent
    val topId = R.id.title_bar
    val rootViewId = R.id.rootView
    val albumTabId = R.id.albumTabParent
    val flashTabId = R.id.flashTabParent
    val scanViewId = R.id.finder_view

    this.constraintSet.clear(orientationTabId)
    this.constraintSet.connect(orientationTabId, ConstraintSet.TOP, topId, ConstraintSet.TOP)
    this.constraintSet.connect(orientationTabId, ConstraintSet.BOTTOM, topId, ConstraintSet.BOTTOM)
    this.constraintSet.connect(orientationTabId, ConstraintSet.START, rootViewId, ConstraintSet.START)
    this.constraintSet.connect(orientationTabId, ConstraintSet.END, rootViewId, ConstraintSet.END)
    this.constraintSet.constrainWidth(orientationTabId, DensityUtil.dpToPx(this, 100.0f).toInt())

    this.constraintSet.clear(albumTabId)
    this.constraintSet.connect(albumTabId, ConstraintSet.TOP, topId, ConstraintSet.TOP)
    this.constraintSet.connect(albumTabId, ConstraintSet.BOTTOM, topId, ConstraintSet.BOTTOM)
    this.constraintSet.connect(albumTabId, ConstraintSet.END, orientationTabId, ConstraintSet.START)
    this.constraintSet.constrainWidth(albumTabId, DensityUtil.dpToPx(this, 100.0f).toInt())

    this.constraintSet.clear(flashTabId)
    this.constraintSet.connect(flashTabId, ConstraintSet.TOP, topId, ConstraintSet.TOP)
    this.constraintSet.connect(flashTabId, ConstraintSet.BOTTOM, topId, ConstraintSet.BOTTOM)
    this.constraintSet.connect(flashTabId, ConstraintSet.START, orientationTabId, ConstraintSet.END)
    this.constraintSet.constrainWidth(flashTabId, DensityUtil.dpToPx(this, 100.0f).toInt())

    this.constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.rootView))
    findViewById<CECVINFinderView>(scanViewId).drawText = true
    findViewById<CECVINFinderView>(scanViewId).frame = Rect(0, 0, 348, 105)
  }

  /**
   * Pending messages on the current handler are removed before the VIN handler is installed, so no
   * queued frame runs after the switch.
   */
  fun restartScan(tabPosition: Int) {
    this.lastScanTime = 0

    applyLandscapeLayout()

    val handler: Handler? = scanThread.getHandler()
    handler?.removeCallbacksAndMessages(null)
    scanThread.setHandler(this.vinScanHandler)
  }

  /**
   * Returns the finder's scanning rectangle in view coordinates. updateScanRegion scales the same
   * rectangle into preview coordinates.
   */
  override fun getVisibleRect(): Rect {
    return findViewById<CECVINFinderView>(R.id.finder_view).scanningFrameRect
  }

  /**
   * Saves the whole frame and vibrates for 100 ms, then continues with the saved path. Any
   * exception is only logged, and the page stays open.
   */
  private fun captureFrame(w: Int, h: Int) {
    try {
      val path = ImageFileUtils.createFilePath(this, false, null)
      val savedPath = saveFullYuvImage(path, w, h)
      vibrator?.vibrate(100)
      this.nameplatePath = savedPath
      handleCapturedImage(savedPath)
    } catch (e: Exception) {
      Logger.error(e.message)
    }
  }

  /**
   * With inputPage 1 the raw image is returned directly. Otherwise a query with an empty VIN is
   * sent, and the fail page opens under request code 7088.
   */
  private fun handleCapturedImage(imagePath: String?) {
    if (this.inputPage == 1) {
      val resultData = Intent()
      resultData.putExtra("imagePath", imagePath)
      setResult(RESULT_OK, resultData)
      onBackPressed()
      return
    }

    InquiryVinViewModel.getInstance().queryVin("", imagePath, "vinCodeSuccess", (this.inputPage != 0))
    val intent = Intent()
    intent.setClass(this, CECVINScanFailActivity::class.java)
    intent.putExtra("imagePath", imagePath)
    intent.putExtra("inputPage", this.inputPage)
    intent.putExtra("isFromH5", this.fromInquiry)
    startActivityForResult(intent, REQUEST_CODE_VIN_SCAN_FAIL)
  }

  /**
   * Rotates the frame to the display orientation, then writes a JPEG cropped to scanTextFlag at
   * quality 100. For 90 and 270 the buffer becomes h wide and w high, so a 1920 by 1080 preview
   * turns into 1080 by 1920 before the crop. When storage is not mounted, only a toast is shown.
   * The finally block flushes and closes the stream even if compression throws.
   */
  @Throws(IOException::class)
  private fun saveYuvImage(filePath: String, w: Int, h: Int): String {
    val degree = cameraView.getDisplayOrientation()
    var fos: FileOutputStream? = null

    if (Environment.getExternalStorageState() == "mounted") {
      fos = FileOutputStream(File(filePath))
    } else {
      ToastUtils.showShortToast("SD卡异常")
    }

    try {
    val frame = Rect(
      scanTextFlag[0],
      scanTextFlag[1],
      scanTextFlag[2],
      scanTextFlag[3]
    )
    // A null previewData throws here, and the exception reaches the caller's catch.
    val yuvData = previewData!!
    when (degree) {
      90 -> {
        previewData = YuvRotator.rotateYuvRight(yuvData, w, h)
        YuvImage(previewData, ImageFormat.NV21, h, w, null).compressToJpeg(frame, 100, fos)
      }

      180 -> {
        previewData = YuvRotator.rotateYuv180(yuvData, w, h)
        YuvImage(previewData, ImageFormat.NV21, w, h, null).compressToJpeg(frame, 100, fos)
      }

      270 -> {
        previewData = YuvRotator.rotateYuvLeft(yuvData, w, h)
        YuvImage(previewData, ImageFormat.NV21, h, w, null).compressToJpeg(frame, 100, fos)
      }

      else -> {
        val yuvImage = YuvImage(previewData, ImageFormat.NV21, w, h, null)
        yuvImage.compressToJpeg(frame, 100, fos)
      }
    }
    } finally {
      fos?.let {
        it.flush()
        it.close()
      }
    }
    return filePath
  }

  /**
   * Same rotation as saveYuvImage, but the crop rectangle always covers the whole rotated frame,
   * with width and height swapped for 90 and 270.
   */
  @Throws(IOException::class)
  private fun saveFullYuvImage(filePath: String, w: Int, h: Int): String {
    val degree = cameraView.getDisplayOrientation()
    var fos: FileOutputStream? = null

    if (Environment.getExternalStorageState() == "mounted") {
      fos = FileOutputStream(File(filePath))
    } else {
      ToastUtils.showShortToast("SD卡异常")
    }

    try {
    val yuvData = previewData!!
    when (degree) {
      90 -> {
        previewData = YuvRotator.rotateYuvRight(yuvData, w, h)
        YuvImage(previewData, ImageFormat.NV21, h, w, null).compressToJpeg(Rect(0, 0, h, w), 100, fos)
      }

      180 -> {
        previewData = YuvRotator.rotateYuv180(yuvData, w, h)
        YuvImage(previewData, ImageFormat.NV21, w, h, null).compressToJpeg(Rect(0, 0, w, h), 100, fos)
      }

      270 -> {
        previewData = YuvRotator.rotateYuvLeft(yuvData, w, h)
        YuvImage(previewData, ImageFormat.NV21, h, w, null).compressToJpeg(Rect(0, 0, h, w), 100, fos)
      }

      else -> {
        YuvImage(previewData, ImageFormat.NV21, w, h, null).compressToJpeg(Rect(0, 0, w, h), 100, fos)
      }
    }
    } finally {
      fos?.let {
        it.flush()
        it.close()
      }
    }
    return filePath
  }

  /**
   * A null pLineWarp makes it return at once and leaves both gates as they are.
   */
  private fun saveScanResult(vinCode: String?, pLineWarp: IntArray?, bmpArray: ByteArray?) {
    if (pLineWarp == null) {
      return
    }

    try {
      vibrator?.vibrate(100)
      // Without frame bytes, pLineWarp is used as the pixels of a 400 by 80 RGB_565 bitmap, so it
      // needs at least 32000 entries. With frame bytes, the preview is cropped to the region of
      // interest instead. The file-path flag is true only for a non-empty VIN.
      if (bmpArray == null) {
        val barcodeBitmap = Bitmap.createBitmap(
          pLineWarp,
          400,
          80,
          Bitmap.Config.RGB_565
        )
        if (Environment.getExternalStorageState() == "mounted") {
          this.savedImagePath = ImageFileUtils.saveBitmap(
            barcodeBitmap,
            this,
            vinCode
          )
        } else {
          ToastUtils.showShortToast("SD卡异常")
        }
      } else {
        val yuvPath = ImageFileUtils.createFilePath(
          this,
          !TextUtils.isEmpty(vinCode),
          vinCode
        )
        this.savedImagePath = saveYuvImage(yuvPath, previewWidth, previewHeight)
      }

      // In inquiry mode it stores the VIN and requests car models. The flow continues in
      // onCarModelLoaded, and the page stays open meanwhile.
      if (this.fromInquiry) {
        if (this.inquiryBean != null) {
          this.inquiryBean?.inquiryDetails?.vin = vinCode
          this.viewModel?.fetchCarModels(vinCode)
        }
        return
      }

      // Otherwise it saves the full frame as the nameplate and queries the VIN. It then returns
      // the VIN, crop and nameplate paths to the caller.
      val nameplatePath = ImageFileUtils.createFilePath(this, true, "nameplate")
      val nameplateFullPath = saveFullYuvImage(nameplatePath, previewWidth, previewHeight)
      InquiryVinViewModel.getInstance().queryVin(
        vinCode,
        this.savedImagePath,
        "vinCodeSuccess",
        (this.inputPage != 0)
      )
      val resultIntent = Intent()
      resultIntent.putExtra("vinCode", vinCode)
      resultIntent.putExtra("imagePath", this.savedImagePath)
      resultIntent.putExtra("nameplatePath", nameplateFullPath)
      setResult(RESULT_OK, resultIntent)
      finish()
    } catch (e: Exception) {
      e.printStackTrace()
      this.resultPending = false
      this.frameBusy = false
    }
  }

  /**
   * Frames are dropped while one is in flight, while a result is pending, or when the page is not
   * RESUMED.
   */
  override fun onPreviewFrame(data: ByteArray) {
    try {
      if (this.frameBusy || resultPending || lifecycle.currentState != Lifecycle.State.RESUMED) {
        return
      }

      this.frameBusy = true
      // A requested capture saves this frame instead of scanning it, and clears the request so
      // only one frame is captured.
      if (this.captureRequested) {
        this.lastScanTime = 0
        this.captureRequested = false
        previewData = data
        captureFrame(this.previewWidth, this.previewHeight)
        return
      }

      // 不保存图片时把帧交给扫描线程识别
      val handler: Handler? = this.scanThread.getHandler()
      // With no handler, the frame is dropped and the gate reopens. Otherwise message 0 carries
      // the buffer and preview size, and frameBusy stays true until one of the clearing paths
      // runs.
      if (handler == null) {
        this.frameBusy = false
      } else {
        val msg = handler.obtainMessage()
        previewData = data
        msg.what = 0
        msg.obj = data
        msg.arg1 = previewWidth
        msg.arg2 = previewHeight
        msg.sendToTarget()
      }
    } catch (e: Exception) {
      this.frameBusy = false
      e.printStackTrace()
    }
  }

  /**
   * The checks run in order and the first match wins. Empty text shows a failure toast. Exceptions
   * are printed and otherwise ignored.
   */
  private fun handleScanText(text: String?) {
    try {
      if (text.isNullOrEmpty()) {
        val errorHint = ResourceUtils.getStringById(R.string.scan_failure)
        ToastUtils.showToastWithDuration(errorHint, Toast.LENGTH_SHORT)
        return
      }

      if (this.isAplCode(text)) {
        QualityTagRouter.showWarrantyLabelDetail(text)
        finish()
        return
      }

      if (this.isHqdPriceUrl(text)) {
        QualityTagRouter.openUri(text)
        finish()
        return
      }

      // replace removes every "OSC" in the text, so "OSC12" gives orderId "12", sent as the JSON
      // {"orderId":"12"}.
      if (text.startsWith("OSC")) {
        val orderId = text.replace("OSC", "")
        val builder = JsonObject()
        builder.addProperty("orderId", orderId)
        val queryParams = builder.toString()
        RouteNavigator.performNativeRoute("/preSell/SeleOrderDetail", queryParams)
        finish()
      } else if (text.contains("https://yourls-go.store.example") || text.contains("https://go.market.example")) {
        this.lastExpandUrl = text
        this.viewModel?.fetchQrLongUrl("expand", text)
      } else if (text.startsWith("http") && isTrustedHost(Uri.parse(text).host)) {
        handleQrUrl(text)
      } else if (text.startsWith("http")) {
        showNonVinDialog(text)
      } else if (text.startsWith("hqdprice://")) {
        val uri = Uri.parse(text)
        RouteNavigator.handleRouteUri(uri, true)
        finish()
      } else {
        showUnrecognizedDialog(text)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * The engine is created in a posted task, so vinApi can still be null right after this returns.
   */
  private fun ensureVinApi() {
    if (this.vinApi == null) {
      runOnUiThread { this.initVinApi() }
    }
  }

  /**
   * Scales the finder rectangle from screen pixels into preview pixels. With rotation 0, a 1920 by
   * 1080 preview and a 1080 by 2340 screen, ratioW is 1080/1080 = 1.0 and ratioH is 1920/2340 ≈
   * 0.82. A rect top of 600 therefore becomes 492.
   */
  private fun updateScanRegion() {
    val cameraWidth = previewWidth
    val cameraHeight = previewHeight

    val rect = findViewById<CECVINFinderView>(R.id.finder_view).scanningFrameRect

    val rotation = windowManager.defaultDisplay.rotation
    val screenW = ScreenUtils2.getScreenWidth(this)
    val screenH = ScreenUtils2.getScreenHeight(this)

    val ratioW: Float
    val ratioH: Float
    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
      // 竖屏：预览宽高互换
      ratioW = cameraHeight * 1f / screenW
      ratioH = cameraWidth * 1f / screenH
    } else {
      // 横屏：宽边=预览宽，高边=预览高
      ratioW = cameraWidth * 1f / screenW
      ratioH = cameraHeight * 1f / screenH
    }

    val scanRegionY1 = (rect.top * ratioH).toInt()
    val scanRegionY2 = (rect.bottom * ratioH).toInt()
    val scanRegionX1 = (rect.left * ratioW).toInt()
    val scanRegionX2 = (rect.right * ratioW).toInt()
    this.scanTextFlag = intArrayOf(scanRegionX1, scanRegionY1, scanRegionX2, scanRegionY2)
    if (vinApi == null) {
      ensureVinApi()
    }
    // VinSetROI runs only if the engine already exists at this point, since ensureVinApi may post
    // its work for later.
    vinApi?.VinSetROI(scanTextFlag, cameraWidth, cameraHeight)
  }

  /**
   * Decoding runs on the io scheduler, and the result is handled on the main thread with a loading
   * indicator shown meanwhile.
   */
  private fun decodeQrFromFile(imagePath: String?) {
    if (imagePath == null) {
      return
    }
    // In RxJava 2 a null returned from map becomes an error. An undecodable image therefore
    // reaches onError, which shows the failure toast through handleScanText(null).
    io.reactivex.Observable.just(imagePath)
      .map { path -> this.decodeQrCode(imagePath, path) }
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(object : io.reactivex.Observer<String?> {
        override fun onError(e: Throwable) {
          hideLoading()
          handleScanText(null)
        }

        override fun onComplete() {
        }

        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
          showLoadingDefault()
        }

        override fun onNext(s: String) {
          hideLoading()
          handleScanText(s)
        }
      })
  }

  /**
   * Clears the first-use flag the first time scanning starts. Later calls find it false and write
   * nothing.
   */
  private fun markScanTipShown() {
    val prefsHelper = PrefsHelper
    if (prefsHelper.getBoolean("ec_inquiry_data", "inquiry_is_first_time_use_scan", true)) {
      prefsHelper.putBoolean("ec_inquiry_data", "inquiry_is_first_time_use_scan", false)
    }
  }

  /**
   * Only the text between the first and second "?" is read. The fixed prefix only lets Uri parse
   * that query, and its host is not used. For "x?jumpUrl=a&b=1", the route is "a?query={"b":"1"}".
   * A URL without a jumpUrl parameter or without "?" shows the jump dialog.
   */
  private fun handleQrUrl(url: String) {
    val urlParts = url.split("?")
    if (urlParts.size > 1) {
      val redirectUri = Uri.parse("https://ec-hwbeta.store.example?" + urlParts[1])
      val paramNames = redirectUri.queryParameterNames
      if (paramNames.contains("jumpUrl")) {
        val jumpUrl = redirectUri.getQueryParameter("jumpUrl")
        val builder = JsonObject()
        for (name in paramNames) {
          val value = redirectUri.getQueryParameter(name)
          if (name != "jumpUrl") {
            builder.addProperty(name, value)
          }
        }

        val finalUri = Uri.parse("" + jumpUrl + "?query=" + builder.toString())
        RouteNavigator.handleRouteUri(finalUri, false)
        finish()
        return
      }

      showNonVinDialog(url)
      return
    }

    showNonVinDialog(url)
  }

  private fun decodeQrCode(imagePath: String, rawData: String): String? {
    return QRCodeDecoder.syncDecodeQRCode(imagePath)
  }


  fun isAplCode(code: String?): Boolean {
    return code != null && code.startsWith("APL")
  }

  /**
   * A null host is rejected. After lowercasing, the host must equal one of the two domains or end
   * with a dot plus one of them, so a host that only ends with the same letters without a dot
   * boundary does not match.
   */
  private fun isTrustedHost(host: String?): Boolean {
    val h = host?.lowercase() ?: return false
    return h == "store.example" || h.endsWith(".store.example") ||
      h == "market.example" || h.endsWith(".market.example")
  }

  /**
   * Colours the text from index 21 to the end, so setSpan needs the combined message to be at
   * least 21 characters long. The positive button opens the URL, and the negative button resumes
   * scanning.
   */
  private fun showNonVinDialog(url: String) {
    val rawMessage = ResourceUtils.getStringById(R.string.vin_scan_url_hint) + "\n" + url
    val formatted = rawMessage
    val span = SpannableString(formatted)
    val color = ResourceUtils.getColorById(R.color.scan_url_color)

    span.setSpan(
      ForegroundColorSpan(color), 21, rawMessage.length,
      Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    val scanCancelText = ResourceUtils.getStringById(R.string.vin_scan_vin_copyUrl)
    DialogBuilder(this)
      .setTitle(ResourceUtils.getStringById(R.string.vin_scan_vin_jump))
      .setMaxLines(12)
      .setMessage(span)
      .setPositiveButton(scanCancelText) { dialog, which ->
        this@CECScanActivity2.onOpenUrlConfirmed(
          url,
          dialog,
          which
        )
      }
      .setNegativeButton(ResourceUtils.getStringById(R.string.scan_cancel)) { dialog, which ->
        this@CECScanActivity2.onCancelDialogClick(dialog, which)
      }
      .create().show()
  }


  /**
   * Shows text that matched no rule. The positive button copies it, and the negative button only
   * resumes scanning.
   */
  private fun showUnrecognizedDialog(text: String) {
    val title = ResourceUtils.getStringById(R.string.dev_camera_scan_hint_unrecognized)
    DialogBuilder(this)
      .setTitle(title)
      .setMessage("" + text)
      .setMaxLines(12)
      .setPositiveButton(ResourceUtils.getStringById(R.string.dev_copy_urlText)) { dialog, which ->
        this@CECScanActivity2.onCopyConfirmed(
          text,
          dialog,
          which
        )
      }
      .setNegativeButton(ResourceUtils.getStringById(R.string.scan_cancel)) { dialog, which ->
        this@CECScanActivity2.onScanCancelled(
          dialog,
          which
        )
      }
      .create().show()
  }

  /**
   * Each call overwrites the resources' configuration with defaults, so values such as font scale
   * stay at their defaults on every lookup.
   */
  override fun getResources(): Resources {
    val res = super.getResources()
    val config = Configuration()
    config.setToDefaults()
    res.updateConfiguration(config, res.displayMetrics)
    return res
  }

  companion object {
    /**
     * Request codes for the crop and fail pages. Album QR results use the literal 7082 in
     * onActivityResult.
     */
    private const val REQUEST_CODE_CROP_IMAGE = 7081
    private const val REQUEST_CODE_VIN_SCAN_FAIL = 7088
  }

}
