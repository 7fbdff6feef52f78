/*
 * Full-screen camera screen: once the camera and storage permissions are confirmed, it shows a
 * preview and captures a still. The still is rotated upright and, if a finder frame is configured,
 * center-cropped to it. The user can then save it under the app's "imagePicker" directory and pass
 * its file URI to the launcher's pick callback, or open the album picker instead. Capture runs in
 * mPictureCallback on Dispatchers.Default and stores the result in croppedBitmap, which the send
 * handler reads later on Dispatchers.IO. canTakePicture gates the shutter, and onCreate must call
 * initData before the other setup steps because strategy is lateinit.
 */
package com.daltenex.media.camera

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.daltenex.media.album.CassImagePickerActivity
import com.daltenex.media.base.CassBaseActivity
import app.media3.CameraFinder
import app.media3.CameraOptions as CassCameraStrategy
import app.media3.GalteVikInfo
import app.media3.GalteVikLauncher
import databinding.CassCameraBinding
import app.ui.view.setOnClick
import app.click.HashUtils
import dimens.Dimens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.zalrivik.price.R
import app.core.AppUtils
import app.core.BitmapUtils
import app.core.CameraPreview
import viewmodel.image.ImageViewModel
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * The activity is its own CoroutineScope backed by MainScope, so every bare launch call runs in
 * scope and is cancelled in onPreDestroy.
 */
class CassCameraActivity: CassBaseActivity<CassCameraBinding>(),
    CoroutineScope {
    private val scope = MainScope()

    private var cameraController: CameraPreview? = null

    /**
     * These are placeholder sizes; initCamera replaces them with the real display metrics before
     * CameraPreview is built.
     */
    private var screenWidth = 1080
    private var screenHeight = 1920

    private val fileNamePrefix = "cass"
    private val imageExtension = "png"

    private lateinit var strategy : CassCameraStrategy

    private var viewModel: ImageViewModel? = null

    /**
     * Stays false until onResume or a finished picture callback sets it, so the shutter does
     * nothing before the preview is running.
     */
    private var canTakePicture = false

    private var flashOn = false

    /**
     * Cancelling scope first stops a pending capture coroutine before the camera is released and
     * the last bitmap is recycled.
     */
    override fun onPreDestroy() {
        super.onPreDestroy()
        scope.cancel()
        cameraController?.releaseCamera()
        croppedBitmap?.run {
            if(!isRecycled) {
                recycle()
            }
        }
    }

    //拍照回调，需要转正并裁剪操作，可能耗时较长
    private val mPictureCallback = Camera.PictureCallback { data, camera ->
        launch(Dispatchers.Default) {
            // The decode angle is the preview display orientation plus 180 for the front camera;
            // for example, 90 on the front camera gives 270.
            val orientation = cameraController!!.displayOrientation+(if(cameraController!!.isFrontCamera) 180 else 0)

            //拍摄得到的bitmap
            croppedBitmap = BitmapUtils.decodeRotatedBytes(data, orientation)
            // Cropping happens only when a finder exists and needFinder is set; otherwise the full
            // rotated bitmap is kept.
            strategy.cameraFinder?.run {
                if(needFinder) {
                    cropBitmap(croppedBitmap, this)
                }
            }

            withContext(Dispatchers.Main) {
                // A null bitmap here means the decode or crop produced nothing, so only a toast is
                // shown and the preview stays hidden behind the shutter state.
                if(croppedBitmap==null) {
                    GalteVikLauncher.instanceProvider.toastFunc?.invoke("拍照失败", this@CassCameraActivity)
                } else {
                    // With the flash on, the camera is fully released rather than just paused, and
                    // the flash UI is reset; reTakePhoto copes with both states by checking
                    // whether camera is null.
                    if(flashOn) {
                        cameraController!!.releaseCamera()
                        binding.cameraFlash.setBackgroundResource(R.drawable.flashOffIcon)
                        binding.cameraFlashText.setText(resources.getString(R.string.flashOffText))
                        flashOn = false
                    } else {
                        cameraController!!.stopPreview()
                    }

                    binding.photoResultLayout.setVisibility(View.VISIBLE)
                    binding.shootLayout.setVisibility(View.GONE)
                    binding.cameraFlashLayout.setVisibility(View.GONE)
                }
            }

            // This is reset on success and on failure alike, so the shutter is re-armed after
            // every callback.
            canTakePicture = true
        }

    }

    /**
     * This holds the most recent capture; each shot replaces it, and cropBitmap may replace it
     * again with the cropped copy.
     */
    private var croppedBitmap:Bitmap? = null

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext


    private fun addEventListener() {
        binding.cameraClose.setOnClick {
            turnOffFlash()
            finish()
        }

        binding.cameraSwitch.setOnClick {
            cameraController?.run {
                if(camera!=null) {
                    turnOffFlash()
                    cameraController!!.switchCamera()
                }
            }
        }

        binding.takePhoto.setOnClick {
            cameraController?.run {
                // Clearing canTakePicture after takePicture returns blocks a second shot until the
                // callback finishes; if takePicture throws, the flag stays true.
                if(camera!=null && canTakePicture) {
                    try{
                        cameraController!!.camera!!.takePicture(null,null, mPictureCallback)
                        canTakePicture = false
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                }
            }
        }

        binding.goPhotoAlbum.setOnClick {
            val intent = Intent(this, CassImagePickerActivity::class.java)
            intent.putExtra("strategy", strategy)
            // Request code 257 is matched in onActivityResult to close this screen once the picker
            // succeeds.
            startActivityForResult(intent,257)
        }

        binding.reTakePhoto.setOnClick {
            // A released camera is reopened, while a camera that was only paused just restarts its
            // preview.
            if(cameraController?.camera==null) {
                cameraController?.openIfClosed()
            } else {
                cameraController!!.startPreview()
            }
            binding.photoResultLayout.setVisibility(View.GONE)
            binding.shootLayout.setVisibility(View.VISIBLE)
            binding.cameraFlashLayout.setVisibility(View.VISIBLE)
        }

        binding.cameraFlash.setOnClick {
            if(flashOn) {
                binding.cameraFlash.setBackgroundResource(R.drawable.flashOffIcon)
                cameraController?.turnFlashOff()
                binding.cameraFlashText.setText(resources.getString(R.string.flashOffText))
            } else {
                binding.cameraFlash.setBackgroundResource(R.drawable.flashOnIcon)
                cameraController?.turnTorchOn()
                binding.cameraFlashText.setText(resources.getString(R.string.flashOnText))
            }
            // The flag flips after the UI and hardware change, so the branch above always reads
            // the state from before the tap.
            flashOn = !flashOn
        }


        //发送按钮，将拍照结果存储到文件
        binding.sendPhoto.setOnClick {
            val currentTime = System.currentTimeMillis()
            // 防止重复点击
            if (currentTime - CassBaseActivity.lastClickTime < 1500L) {
                return@setOnClick
            }
            CassBaseActivity.lastClickTime = currentTime
            // permissionFunc returns a dismiss action, which is invoked on the main thread once
            // saving finishes, whether it succeeded or not.
            val dismissFunction = GalteVikLauncher.instanceProvider.permissionFunc(this, "", true)
            GlobalScope.launch {
                val newPath = withContext(Dispatchers.IO) {
                    // getExternalFilesDir returns null when external storage is unavailable, which
                    // leaves newPath null and leads to the failure toast.
                    val appPickerDir = this@CassCameraActivity.getExternalFilesDir("imagePicker")
                    if (appPickerDir != null) {
                        if (!appPickerDir.exists()) {
                            appPickerDir.mkdirs()
                        }
                        val storageRoot = appPickerDir.absolutePath
                        // The name joins the hash of the prefix with the current millisecond and
                        // the fixed extension; the encoding itself comes from
                        // strategy.compressFormat.
                        val fileName = "${HashUtils.hash(fileNamePrefix)}_${System.currentTimeMillis()}.${imageExtension}"
                        val resultPath = BitmapUtils.saveBitmapToFile(
                            croppedBitmap,
                            "$storageRoot${File.separator}${fileName}",
                            strategy.compressFormat
                        )
                        resultPath
                    } else {
                        null
                    }
                }
                //调用回调
                withContext(Dispatchers.Main) {
                    dismissFunction.invoke()
                    // A null or empty path keeps the activity open with a toast; success hands
                    // over a single non-video entry and closes.
                    if (!newPath.isNullOrEmpty()) {
                        val pickList = ArrayList<GalteVikInfo>()
                        pickList.add(
                            GalteVikInfo(
                                isVideo = false,
                                uri = "file://${newPath}"
                            )
                        )
                        GalteVikLauncher.instanceProvider.pickCallback?.onList(pickList)
                        finish()
                    } else {
                        GalteVikLauncher.instanceProvider.toastFunc?.invoke(getString(R.string.compress_image_fail), this@CassCameraActivity)
                    }
                }
            }
        }
    }

    /**
     * Maps the finder size from preview-surface pixels to bitmap pixels and cuts a centered
     * rectangle. For example, a 1080x1920 surface, a 3024x5376 bitmap and a 600x400 finder give a
     * 1680x1120 crop at offset (672, 2128).
     */
    private fun cropBitmap(original: Bitmap?, finder: CameraFinder) {
        original?.run {
            val widthRelative = binding.cameraSurface.getWidth().toFloat()
            val heightRelative = binding.cameraSurface.getHeight().toFloat()

            // 计算裁剪区域
            val bitmapW = width
            val bitmapH = height
            val needW = finder.width * bitmapW / widthRelative
            val needH = finder.height * bitmapH / heightRelative

            val centerX = (bitmapW - needW)/2
            val centerY = (bitmapH - needH)/2

            // 裁剪生成最终bitmap
            croppedBitmap = Bitmap.createBitmap(
                this,
                centerX.toInt(),
                centerY.toInt(),
                needW.toInt(),
                needH.toInt()
            )
        }
    }

    /**
     * Called last in onCreate, after the listeners exist, so the preview starts with every control
     * already wired.
     */
    private fun initCamera() {
        binding.cameraSurface.setVisibility(View.VISIBLE)
        screenWidth = this.resources.displayMetrics.widthPixels
        screenHeight = this.resources.displayMetrics.heightPixels
        cameraController = CameraPreview(this, binding.cameraSurface, screenWidth, screenHeight)
        cameraController!!.startPreview()
    }

    private fun initData() {
        // The caller must pass a "strategy" extra; without it this cast throws and onCreate fails.
        strategy = intent.getSerializableExtra("strategy") as CassCameraStrategy

        viewModel = ViewModelProvider(this).get(ImageViewModel::class.java)
        //图片观察者回调
        viewModel?.bitmap?.observe(this, Observer { result: Bitmap? ->
            result?.run {
                binding.goPhotoAlbum.setImageBitmap(this)
            }
        })
    }

    private fun initStrategyUi() {
        // When no handler is set, the send button keeps its layout styling.
        GalteVikLauncher.instanceProvider.handler?.run {
            binding.sendPhoto.setTextColor(ContextCompat.getColor(this@CassCameraActivity, sendTextColor))
            binding.sendPhoto.setBackgroundResource(sendTextBg)
            binding.sendPhoto.text = strategy.confirmText
        }

        strategy.cameraFinder?.run {
            if(needFinder) {
                binding.finderView.setVisibility(View.VISIBLE)
                // The overlay uses the same finder width and height that cropBitmap later maps to
                // bitmap pixels.
                binding.finderView.setInsets(width.toFloat(), height.toFloat())
            }
        }
    }

    override fun createBinding(): CassCameraBinding {
        return CassCameraBinding.inflate(layoutInflater)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful picker result closes this screen; a cancelled picker returns to the
        // camera.
        if (resultCode == RESULT_OK && requestCode == 257) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so any orientation change is applied before the base
        // class sets up the window.
        AppUtils.fixOrientationIfTranslucent(this)
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }

        // All three permissions must be granted; if any is missing, nothing is initialized and the
        // activity finishes after a toast.
        val granted = checkPermission(this, Manifest.permission.CAMERA)
                && checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)

        if(granted) {
            initData()
            initStrategyUi()
            addEventListener()
            initOneAlbum()
            initCamera()
        } else {
            GalteVikLauncher.instanceProvider.toastFunc?.invoke(getString(R.string.permissionDialogDefault), this)
            finish()
        }

    }

    /**
     * Does nothing when the flash is already off, so close, switch and pause can all call it
     * safely without side effects.
     */
    private fun turnOffFlash() {
        if(flashOn) {
            binding.cameraFlash.setBackgroundResource(R.drawable.flashOffIcon)
            cameraController?.turnFlashOff()
            binding.cameraFlashText.setText(resources.getString(R.string.flashOffText))
            flashOn = false
        }
    }

    override fun onPause() {
        super.onPause()
        turnOffFlash()
        // The torch is turned off before the preview stops, so it never stays lit in the
        // background.
        cameraController?.stopPreview()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume, cameraController already exists because onCreate ran initCamera, so
        // this is what first arms the shutter.
        cameraController?.run {
            startPreview()
            canTakePicture = true
        }
    }

    // 加载相册中最新的一张图片作为相册入口的缩略图
    private fun initOneAlbum() {
        // Runs on IO and reads only the first row the paged query returns, then decodes it to
        // about 52dp. postValue is used because this is a background thread.
        GlobalScope.launch(Dispatchers.IO) {
            val cursor = AppUtils.queryPagedMedia(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, 1)
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    val actualData = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    // A missing DATA column gives index -1, and the thumbnail is skipped.
                    if(actualData > -1) {
                        val imagePath = cursor.getString(actualData)
                        val targetSize = (Dimens().dpToPx(binding.goPhotoAlbum.context, 52F)).toInt()
                        val finalBitmap = BitmapUtils.decodeSampled(
                            imagePath,
                            targetSize
                        )
                        viewModel?.bitmap?.postValue(finalBitmap)
                    }
                    // The cursor is closed on both the empty and the non-empty branch.
                    cursor.close()
                } else {
                    cursor.close()
                }
            }
        }
    }

    companion object
}
