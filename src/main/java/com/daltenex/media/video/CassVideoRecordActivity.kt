package com.daltenex.media.video

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.media3.GalteVikInfo
import app.media3.GalteVikLauncher
import com.zalrivik.price.R
import java.io.File

/**
 * Stand-in for the video recording screen (there is no camera device here): the record button
 * writes an empty video file, which goes to the launcher's pickCallback. "seconds" is the longest
 * recording allowed.
 */
open class CassVideoRecordActivity : AppCompatActivity() {
    var maxSeconds = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        maxSeconds = intent.getIntExtra("seconds", 40000)
        setContentView(Button(this).apply {
            id = R.id.record_button
            setText(R.string.cass_record)
            setOnClickListener { record() }
        })
    }

    private fun record() {
        val dir = getExternalFilesDir("video") ?: return
        dir.mkdirs()
        val file = File(dir, "cass_${System.currentTimeMillis()}.mp4")
        file.createNewFile()
        GalteVikLauncher.getInstance().pickCallback?.onList(
            arrayListOf(GalteVikInfo(isVideo = true, size = file.length(), uri = "file://${file.absolutePath}"))
        )
        setResult(RESULT_OK)
        finish()
    }
}
