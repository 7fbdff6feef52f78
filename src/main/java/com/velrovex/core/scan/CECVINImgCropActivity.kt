/*
 * Shows the picture named by the "imagePath" extra inside a crop view and lets the user rotate and
 * crop it. The VIN engine then runs on the cropped bitmap off the main thread, and the screen
 * returns the code and a saved image path to the caller. onCreate builds the views before initVin.
 * doOk does nothing until vinReady is true, so the engine must report status 0 first. The decoded
 * source bitmap is kept in cropBitmap until onDestroy recycles it.
 */
package com.velrovex.core.scan

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ui.view.setOnClick
import com.velrovex.base.ui.CECBaseActivity
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.base.util.ToastUtils
import com.velrovex.core.scan.widget.CECCropImageView
import com.ocrgroup.vin.VINAPI
import app.plate.ImageFileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.color.IdResources
import app.color.LayoutResources
import res.StringResources
import app.camera2.BitmapDecoder

class CECVINImgCropActivity : CECBaseActivity() {

    private var cropView: CECCropImageView? = null
    private var cropBitmap: Bitmap? = null
    private var vinApi: VINAPI? = null
    /**
     * Set only when engine initialization returns 0. It gates doOk and stops initVin from
     * repeating after onResume.
     */
    private var vinReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
        )
        setContentView(LayoutResources.activity_vin_img_crop)
        initViews()
        initVin()
    }

    private fun initViews() {
        supportActionBar?.hide()

        val imagePath = intent.getStringExtra("imagePath") ?: ""
        // A missing or blank path closes the screen before any decoding, so no crop view is ever
        // created.
        if (imagePath.isBlank()) { finish(); return }

        val screenW = ScreenUtils2.getScreenWidth(this)
        val screenH = ScreenUtils2.getScreenHeight(this)

        // If decoding yields null, no crop view is added, and the OK and rotate buttons then act
        // on a null cropView.
        cropBitmap = BitmapDecoder.decodeSampledBitmap(imagePath, screenW, screenH)

        val params = RelativeLayout.LayoutParams(screenW, screenH)
        cropBitmap?.let {
            cropView = CECCropImageView(this, it).also { v ->
                findViewById<RelativeLayout>(IdResources.crop_container).addView(v, params)
            }
        }

        findViewById<TextView>(IdResources.tv_cancel).setOnClick { finish() }
        findViewById<TextView>(IdResources.tv_sure).setOnClick { doOk() }
        findViewById<TextView>(IdResources.tv_rotate_left).setOnClick { cropView?.rotateImage(-90) }
        findViewById<TextView>(IdResources.tv_rotate_right).setOnClick { cropView?.rotateImage(90) }
        findViewById<ImageView>(IdResources.iv_close).setOnClick {
            findViewById<RelativeLayout>(IdResources.layout_tip).visibility = android.view.View.GONE
        }
    }

    private fun initVin() {
        // Runs from both onCreate and onResume, so this check makes later calls no-ops once
        // initialization has succeeded.
        if (vinReady) return
        vinApi = VINAPI.b()
        // A null engine counts as -1, so any nonzero status shows a toast and closes the screen.
        val status = vinApi?.c(applicationContext) ?: -1
        if (status == 0) {
            vinReady = true
        } else {
            ToastUtils.showShortToast(resources.getString(StringResources.vin_init_failed))
            finish()
        }
    }

    private fun doOk() {
        if (!vinReady) return
        val cropped = cropView?.getCroppedBitmap()
        showLoadingWithMessage(resources.getString(StringResources.vin_recognizing))
        if (cropped == null) return
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Recognition runs on the IO dispatcher. A null engine yields -1, which is handled
                // like a failed recognition.
                vinApi?.VinRecognizeBitmapImage(cropped) ?: -1
            }
            hideLoading()
            // Only a zero result reads the VIN. Otherwise the code is empty, but the caller still
            // gets RESULT_OK with an image path.
            val vinCode = if (result == 0) (vinApi?.VinGetResult() ?: "") else ""
            finishWithResult(cropped, vinCode)
        }
    }

    private fun finishWithResult(cropped: Bitmap, vinCode: String) {
        // The coroutine resumes on the main dispatcher after withContext, so saving and finishing
        // both run on the main thread.
        val imagePath = ImageFileUtils.saveBitmap(cropped, applicationContext, vinCode)
        val data = Intent()
        data.putExtra("vinCode", vinCode)
        data.putExtra("imagePath", imagePath)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the decoded source is recycled here. The cropped bitmap passed to saveBitmap is
        // left alone.
        cropBitmap?.let { if (!it.isRecycled) it.recycle() }
    }

    override fun onResume() {
        super.onResume()
        initVin()
    }
}
