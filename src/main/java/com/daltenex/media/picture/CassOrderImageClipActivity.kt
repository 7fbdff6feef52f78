/*
 * Lets the user freely crop one image, named by the "imagePath" extra, with uCrop views, then
 * hands the saved file path to the launcher singleton's videoCallback. onCreate builds the views
 * and registers this activity as the launcher's listener. Confirm saves the crop as a quality-90
 * JPEG. A file of 3 MiB or more is routed through ImageCompressor first. onChanged, reached
 * through that registration, dismisses the loading dialog and finishes on true. onLoadComplete
 * snapshots the image matrix so reset can restore it.
 */
package com.daltenex.media.picture

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.daltenex.media.util.GalteVikLoadingDialog
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import app.core.BitmapUtils
import app.core.StatusBarUtils
import app.core.ToastUtils
import compress.CompressCallback
import compress.ImageCompressor
import com.yalantis.ucrop.callback.BitmapCropCallback as CropCallback
import cropres.ColorIds
import cropres.DimenIds
import cec.event.CecEvent
import event.CecEventBus
import app.resid.IdIds
import app.resid.LayoutIds
import app.resid.StringIds
import app.media3.BooleanCallback
import app.media3.GalteVikLauncher
import java.io.File

/**
 * 订单图片裁剪界面
 */
class CassOrderImageClipActivity : AppCompatActivity(),
    BooleanCallback {

    /**
     * The companion init runs once, when the class is first loaded, so vector resource support is
     * on before any instance inflates its layout.
     */
    companion object {
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * These views are filled in initViews and always reached through safe calls, so an id missing
     * from the layout skips that step instead of crashing.
     */
    private var cropView: UCropView? = null
    private var cropImageView: GestureCropImageView? = null
    private var confirmText: AppCompatTextView? = null
    private var overlayView: OverlayView? = null
    private var backButton: AppCompatImageView? = null
    private var resetArea: ConstraintLayout? = null
    private var loadingDialog: GalteVikLoadingDialog? = null
    // The matrix of the freshly loaded image, restored by reset.
    private var originMatrix: Matrix? = null

    // 处理结果回调：关闭加载框，成功时返回结果并退出
    override fun onChanged(flag: Boolean) {
        // On false the dialog still closes but the activity stays open, so the user can crop
        // again.
        loadingDialog?.dismiss()
        if (flag) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * 裁剪图片
     */
    private fun cropImage() {
        val outputPath = outputDir()
        // An unavailable external files directory yields an empty path, so the crop is abandoned
        // before any dialog is shown.
        if (outputPath.isNullOrEmpty()) {
            return
        }
        // The dialog is created once and reused for every later crop on this screen.
        if (loadingDialog == null) {
            loadingDialog = GalteVikLoadingDialog.newInstance()
        }
        loadingDialog?.showWithMessage(supportFragmentManager, "dialog", getString(StringIds.cropLoading), true)
        // The cropped file is written to the output Uri passed to setImageUri in initViews, not to
        // the directory checked above.
        cropImageView?.cropAndSaveImage(compressFormat, compressQuality, object : CropCallback {

            override fun onBitmapCropped(uri: Uri, imageWidth: Int, imageHeight: Int) {
                // A null path becomes empty, File("") does not exist, and the branch below only
                // closes the dialog.
                val resultUri = uri.path.orEmpty()
                val cropFile = File(resultUri)
                if (!cropFile.exists()) {
                    loadingDialog?.dismiss()
                    return
                }
                val fileSize = BitmapUtils.fileLength(resultUri)
                val limitSize = 3 * 1024 * 1024
                // A 2.5 MiB crop (2,621,440 bytes) is below 3,145,728 and is sent directly; a 4
                // MiB one is compressed. On the direct path the dialog stays up here and is closed
                // later in onChanged.
                if (fileSize < limitSize) {
                    val callback = GalteVikLauncher.getInstance().videoCallback
                    callback?.onString(resultUri)
                } else {
                    // The compressed copy lands in the same OrderCrop directory as the crop.
                    ImageCompressor.with(this@CassOrderImageClipActivity)
                        .load(cropFile)
                        .ignoreBy(3072)
                        .setTargetDir(outputDir())
                        .setCompressListener(CompressResultCallback(this@CassOrderImageClipActivity))
                        .launch()
                }
            }

            // The activity stays open after a failed crop, so the user can retry.
            override fun onCropFailure(t: Throwable) {
                loadingDialog?.dismiss()
                ToastUtils.showToast(this@CassOrderImageClipActivity, this@CassOrderImageClipActivity.getString(StringIds.cropFailed))
            }
        })
    }

    /**
     * 压缩结果回调
     */
    private class CompressResultCallback(private val activity: CassOrderImageClipActivity) : CompressCallback {

        /**
         * A null file sends nothing to the callback and leaves the dialog showing.
         */
        override fun onSuccess(file: File?) {
            file?.let {
                val resultPath = it.absolutePath
                val callback = GalteVikLauncher.getInstance().videoCallback
                callback?.onString(resultPath)
            }
        }

        /**
         * After a compression error the uncompressed crop is not sent anywhere.
         */
        override fun onError(e: Throwable) {
            activity.loadingDialog?.dismiss()
            ToastUtils.showToast(activity, activity.getString(StringIds.compressFailed))
        }

        override fun onFinish() {
        }
    }

    /**
     * 创建输出文件路径
     */
    private fun createOutputPath(): String {
        // The millisecond timestamp gives each load its own file name, for example
        // OrderCrop_<millis>.jpg.
        val outputFile = getExternalFilesDir("OrderCrop")
        if (outputFile != null && !outputFile.exists()) {
            outputFile.mkdirs()
        }
        return "${outputFile?.absolutePath}${File.separator}OrderCrop_${System.currentTimeMillis()}.jpg"
    }

    /**
     * 获取输出目录
     */
    private fun outputDir(): String {
        // Same directory as createOutputPath, returned as a bare path, or empty when unavailable.
        val outputFile = getExternalFilesDir("OrderCrop")
        if (outputFile != null && !outputFile.exists()) {
            outputFile.mkdirs()
        }
        return outputFile?.absolutePath ?: ""
    }

    /**
     * 初始化视图
     */
    private fun initViews(intent: Intent) {
        cropView = findViewById(IdIds.cropView)
        confirmText = findViewById(IdIds.confirmText)
        backButton = findViewById(IdIds.backButton)
        resetArea = findViewById(IdIds.resetArea)

        cropImageView = cropView?.getCropImageView()
        overlayView = cropView?.getOverlayView()

        cropImageView?.setMaxBitmapSize(0)
        cropImageView?.setMaxScaleMultiplier(10f)
        cropImageView?.setImageToWrapCropBoundsAnimDuration(animDuration)
        overlayView?.setFreestyleCropEnabled(true)
        overlayView?.setDimmedColor(resources.getColor(ColorIds.dimmed))
        overlayView?.setCircleDimmedLayer(false)
        overlayView?.setShowCropFrame(true)
        overlayView?.setCropFrameColor(resources.getColor(ColorIds.cropFrame))
        overlayView?.setCropFrameStrokeWidth(resources.getDimensionPixelSize(DimenIds.cropFrameStrokeWidth))
        overlayView?.setShowCropGrid(false)

        cropImageView?.isScaleEnabled = true
        cropImageView?.isRotateEnabled = true
        // In uCrop a target ratio of 0 takes the loaded image's own ratio, and freestyle mode
        // above still lets the user drag the frame.
        cropImageView?.targetAspectRatio = 0f
        cropImageView?.setTransformImageListener(transformListener)

        // Cleared in onDestroy only while this instance is still the one registered.
        GalteVikLauncher.getInstance().listener = this

        confirmText?.setOnClickListener {
            cropImage()
        }

        backButton?.setOnClickListener {
            notifyAndFinish()
        }

        resetArea?.setOnClickListener {
            resetCropView()
        }

        // A missing extra becomes empty, the check below fails, and no image is loaded.
        val imagePath = intent.getStringExtra("imagePath").orEmpty()
        val imagePathOutput = createOutputPath()
        if (!TextUtils.isEmpty(imagePathOutput) && !TextUtils.isEmpty(imagePath)) {
            cropImageView?.setImageUri(Uri.fromFile(File(imagePath)), Uri.fromFile(File(imagePathOutput)))
        }
    }

    /**
     * 重置裁剪
     */
    private fun resetCropView() {
        // originMatrix stays null until onLoadComplete has run for the current image.
        cropImageView?.setImageMatrix(originMatrix)
        cropImageView?.setTargetAspectRatio(0f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarMode(this, false, false, Color.BLACK)
        setContentView(LayoutIds.orderImageClip)
        initViews(intent)
    }

    override fun onStop() {
        super.onStop()
        // Stops running wrap-to-bounds or zoom animations while the screen is not visible.
        cropImageView?.cancelAllAnimations()
    }

    /**
     * 通知并退出
     */
    private fun notifyAndFinish() {
        // Both the back button and system back post this event before closing; the confirm path
        // does not post it.
        CecEventBus.post(CecEvent("imageFinish_activity"))
        this.finish()
    }

    override fun onBackPressed() {
        notifyAndFinish()
    }

    override fun onDestroy() {
        // The identity check keeps a newer instance that already registered itself from being
        // unregistered.
        if (GalteVikLauncher.getInstance().listener === this) {
            GalteVikLauncher.getInstance().listener = null
        }
        super.onDestroy()
    }

    /**
     * Property initializers run during construction, before onCreate, so these values are ready
     * when initViews and cropImage read them.
     */
    private val compressFormat = Bitmap.CompressFormat.JPEG

    private val animDuration = 500L

    private val compressQuality = 90

    private val transformListener = object : TransformImageView.TransformImageListener {
        override fun onRotate(currentAngle: Float) {
        }

        override fun onLoadComplete() {
            // A copy is taken because the view's own matrix changes with every scale, rotation and
            // move.
            originMatrix = Matrix(cropImageView?.imageMatrix)
        }

        override fun onLoadFailure(e: Exception) {
        }

        override fun onScale(currentScale: Float) {
        }
    }
}
