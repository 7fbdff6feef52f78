/*
 * Lets the user draw on an image and saves the result as a PNG. onCreate reads the item, position,
 * type and path from the intent, themes the complete button, decodes the bitmap into the doodle
 * view and wires the buttons. On complete, the view is drawn into a snapshot that is written on
 * the IO dispatcher. Without the conversation type, the edited item goes back as the activity
 * result. With that type, a CassPicDialogFragment offers share and save instead.
 */
package com.daltenex.media.doodle

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.media.CecItem
import com.daltenex.media.base.CassBaseActivity
import app.click.HashUtils
import databinding.ActivityDoodleBinding
import app.ui.view.setOnClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media3.GalteVikLauncher
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.core.AnalyticsEvent
import app.core.BitmapUtils
import app.core.MediaUtils
import app.core.StatusBarUtils
import java.io.File

class CassDoodleActivity: CassBaseActivity<ActivityDoodleBinding>() {
    private var imageBean: CecItem? = null
    private var bitmap: Bitmap? = null
    private var type: String? = null
    private var imagePath: String? = null
    /**
     * Type value that selects the conversation flow: the image is decoded from imagePath, and the
     * share/save sheet is shown instead of a result being returned.
     */
    private val typeKey = "conversation_type"
    private var position = -1
    private val fileNamePrefix = "cass"
    private val fileExtension = "png"
    override fun createBinding(): ActivityDoodleBinding {
        return ActivityDoodleBinding.inflate(layoutInflater)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val supportActionBar = supportActionBar
        supportActionBar?.hide()
        StatusBarUtils.setStatusBarMode(this, false, true, 0)
        // Unregistered in onPreDestroy, which the base onDestroy calls, so the dialog's finish
        // event can reach this activity only while it is alive.
        EventBus.getDefault().register(this)
        readIntentExtras()
        applyThemeColors()
        initViewAndListeners()
    }

    private fun readIntentExtras() {
        // The cast runs only after the type check, so a missing or different extra leaves
        // imageBean null.
        if (intent.getSerializableExtra("data") is CecItem) {
            imageBean = intent.getSerializableExtra("data") as CecItem
        }
        position = intent.getIntExtra("position", -1)
        type = intent.getStringExtra("type")
        imagePath = intent.getStringExtra("imagePath")
    }

    private fun applyThemeColors() {
        val style = GalteVikLauncher.getInstance().handler
        style?.let {
            binding.tvDoodleComplete.setTextColor(ContextCompat.getColor(this, it.sendTextColor))
            binding.tvDoodleComplete.setBackgroundResource(it.sendTextBg)
        }
    }

    private fun initViewAndListeners() {
        // imagePath is used only when the type equals typeKey; every other case decodes
        // imageBean's path.
        if (!imagePath.isNullOrEmpty()) {
            if (!type.isNullOrEmpty() && type == typeKey) {
                bitmap = BitmapFactory.decodeFile(imagePath)
            } else {
                bitmap = BitmapFactory.decodeFile(imageBean?.path)
            }
        } else {
            bitmap = BitmapFactory.decodeFile(imageBean?.path)
        }
        binding.ivDoodleContent.setImageBitmap(bitmap)
        postFitImage(bitmap = bitmap, imageView = binding.ivDoodleContent)
        binding.ivDoodleContent.setEdit(true)
        binding.ivDoodleContent.setUndoChangelistener { visible ->
            setUndoVisibility(this, visible)
        }
        binding.ivDoodleClose.setOnClick {
            finish()
        }

        binding.ivDoodleUndo.setOnClick {
            binding.ivDoodleContent.undo().also { canUndo ->
                if (canUndo) {
                    binding.ivDoodleUndo.visibility = View.GONE
                }
            }
        }
        binding.tvDoodleComplete.setOnClick {
            // Only a launch without a type closes without saving when nothing has been drawn; with
            // any type, the save below goes ahead even without strokes.
            if (type.isNullOrEmpty()) {
                val list = binding.ivDoodleContent.getPathList()
                if (list == null || list.isEmpty()) {
                    finish()
                    return@setOnClick
                }
            }

            val externalFilesDir = getExternalFilesDir("imagePicker") ?: return@setOnClick // 如果无法获取目录，则不执行操作
            if (!externalFilesDir.exists()) {
                externalFilesDir.mkdirs() // 确保目录存在
            }
            val absolutePath = externalFilesDir.absolutePath
            // The current time in milliseconds keeps successive saves from sharing a name, and the
            // extension matches the PNG format passed to saveBitmapToFile.
            val fileName = "${HashUtils.hash(fileNamePrefix)}_${System.currentTimeMillis()}.$fileExtension"
            val newPath = "$absolutePath${File.separator}$fileName"

            // The view is rendered rather than the source bitmap, so the snapshot holds what the
            // view shows, at the view's size; RGB_565 keeps no alpha. The snapshot is taken on the
            // main thread before the coroutine starts. It stays null when no bitmap was decoded,
            // which skips the save.
            val snapshot = bitmap?.let {
                Bitmap.createBitmap(binding.ivDoodleContent.width,binding.ivDoodleContent.height,Bitmap.Config.RGB_565)
                    .also { snapshotBitmap -> binding.ivDoodleContent.draw(Canvas(snapshotBitmap)) }
            }
            GlobalScope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    if (snapshot == null){
                        return@withContext
                    }
                    val bitmap = snapshot
                    BitmapUtils.saveBitmapToFile(bitmap, newPath, Bitmap.CompressFormat.PNG)
                    MediaUtils.scanMedia(this@CassDoodleActivity, File(newPath));
                    // Outside the conversation flow, the item with its new path and the original
                    // position go back to the caller and the activity closes.
                    if (type.isNullOrEmpty() || type != typeKey) {
                        imageBean?.path = newPath
                        val intent = Intent()
                        intent.putExtra("position", position)
                        intent.putExtra("data", imageBean)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
                // The sheet opens only after the save above completes.
                if (!type.isNullOrEmpty() && type == typeKey && !isFinishing && !isDestroyed &&
                    !supportFragmentManager.isStateSaved
                ) {
                    val dialogFragment =
                        CassPicDialogFragment.newInstance("file://${newPath}", "")
                    dialogFragment.show(supportFragmentManager, "cassDoodleDialog")
                }
            }
        }
    }

    private fun postFitImage(bitmap: Bitmap?, imageView: AppCompatImageView) {
        // Posted so it runs after layout, when the view has a non-zero size; before that,
        // fitImageViewToBitmap would return without resizing.
        imageView.post {
            fitImageViewToBitmap(bitmap, imageView)
        }
    }

    override fun onPreDestroy() {
        super.onPreDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDoodleEvent(event: AnalyticsEvent) {
        when (event.eventId) {
            "imageFinish_doodle" -> finish()
        }
    }

    companion object {
        private fun setUndoVisibility(activity: CassDoodleActivity, visible: Boolean) {
            if (visible) {
                activity.binding.ivDoodleUndo.visibility = View.VISIBLE
            } else {
                activity.binding.ivDoodleUndo.visibility = View.GONE
            }
        }

        fun fitImageViewToBitmap(
            bitmap: Bitmap?,
            imageView: AppCompatImageView
        ) {
            // There is nothing to fit when there is no bitmap or when either side of the bitmap or
            // view is zero, and this check also avoids dividing by zero.
            if (bitmap == null || bitmap.width == 0 || bitmap.height == 0 ||
                imageView.width == 0 || imageView.height == 0
            ) {
                return
            }

            val bWidth = bitmap.width.toFloat()
            val bHeight = bitmap.height.toFloat()
            var vWidth = imageView.width.toFloat()
            var vHeight = imageView.height.toFloat()

            val bAspectRatio = bWidth / bHeight
            val vAspectRatio = vWidth / vHeight

            // If the bitmap is relatively taller, the view's height is kept and its width is
            // narrowed; otherwise the width is kept and the height is shortened. Example: a
            // 1000x500 bitmap in a 1080x1920 view gives 1080x540, while a 500x1000 bitmap gives
            // 960x1920.
            if (bAspectRatio < vAspectRatio) {
                vWidth = vHeight * bAspectRatio
            } else {
                vHeight = vWidth / bAspectRatio
            }
            val params = imageView.layoutParams
            params.width = vWidth.toInt()
            params.height = vHeight.toInt()
            imageView.layoutParams = params
            imageView.requestLayout()
        }
    }
}
