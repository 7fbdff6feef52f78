package com.daltenex.media.video

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.core.BitmapUtils
import app.media3.GalteVikInfo
import app.media3.GalteVikLauncher
import app.media3.VideoAndCameraStrategy
import com.daltenex.media.album.CassImagePickerActivity
import com.zalrivik.price.R
import java.io.File

/**
 * Stand-in for the photo-and-video capture screen (there is no camera device here). A still is a
 * blank frame of the screen's size saved in the strategy's format, a recording is an empty video
 * file; the album opens the picker with the same strategy. A capture goes to the launcher's
 * pickCallback as a list and to its videoCallback as a path.
 */
class CassCameraAndVideoActivity : AppCompatActivity() {
    private lateinit var strategy: VideoAndCameraStrategy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        strategy = intent.getSerializableExtra("strategy") as VideoAndCameraStrategy
        val bar = LinearLayout(this)
        bar.addView(button(R.id.capture_photo, "photo") { takePhoto() })
        val video = button(R.id.capture_video, "video") { record() }
        if (strategy.isHideRecord) video.visibility = View.GONE
        bar.addView(video)
        bar.addView(button(R.id.capture_album, "album") {
            startActivityForResult(Intent(this, CassImagePickerActivity::class.java).putExtra("strategy", strategy), 257)
        })
        setContentView(bar)
    }

    private fun button(id: Int, text: String, click: () -> Unit) = Button(this).apply {
        this.id = id
        this.text = text
        setOnClickListener { click() }
    }

    private fun outFile(ext: String): File? {
        val dir = getExternalFilesDir("imagePicker") ?: return null
        dir.mkdirs()
        return File(dir, "cass_${System.currentTimeMillis()}.$ext")
    }

    private fun takePhoto() {
        val metrics = resources.displayMetrics
        val frame = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val file = outFile(strategy.compressFormat.name.lowercase()) ?: return
        val path = BitmapUtils.saveBitmapToFile(frame, file.absolutePath, strategy.compressFormat) ?: return
        deliver(GalteVikInfo(isVideo = false, size = File(path).length(), uri = "file://$path"))
    }

    private fun record() {
        val file = outFile("mp4") ?: return
        file.createNewFile()
        deliver(GalteVikInfo(isVideo = true, duration = 0L, size = file.length(), uri = "file://${file.absolutePath}"))
    }

    private fun deliver(info: GalteVikInfo) {
        val launcher = GalteVikLauncher.getInstance()
        launcher.pickCallback?.onList(arrayListOf(info))
        launcher.videoCallback?.onString(info.uri)
        setResult(RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An album pick has already been handed back by the picker.
        if (resultCode == RESULT_OK && requestCode == 257) {
            finish()
        }
    }
}
