/*
 * Compresses one image file off the main thread and reports the result on the main thread. The
 * builder methods set the source, the size threshold, the output directory and the callback.
 * launch runs compress on a new thread, then posts onSuccess or onError, followed by onFinish, to
 * the main looper.
 */
package compress

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream

/**
 * Compresses one image file on a background thread: files up to ignoreBy KB are handed back as
 * they are, larger ones are halved in size until the JPEG written to targetDir fits.
 */
class ImageCompressor private constructor(private val context: Context) {
    private var source: File? = null
    /**
     * Threshold in KB. With the default of 100, files up to 102400 bytes are returned unchanged.
     */
    private var ignoreKb = 100
    private var targetDir: String? = null
    private var callback: CompressCallback? = null

    companion object {
        fun with(context: Context) = ImageCompressor(context)
    }

    fun load(file: File) = apply { source = file }
    fun ignoreBy(kb: Int) = apply { ignoreKb = kb }
    fun setTargetDir(dir: String) = apply { targetDir = dir }
    fun setCompressListener(listener: CompressCallback) = apply { callback = listener }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val result = runCatching { compress() }
            main.post {
                result.onSuccess { callback?.onSuccess(it) }.onFailure { callback?.onError(it) }
                callback?.onFinish()
            }
        }.start()
    }

    private fun compress(): File {
        val file = source ?: throw IllegalStateException("no image")
        // Returns the source file itself, not a copy, when it is at or under the threshold.
        if (file.length() <= ignoreKb * 1024L) return file
        val dir = File(targetDir ?: context.cacheDir.absolutePath).apply { mkdirs() }
        val out = File(dir, "compress_${System.currentTimeMillis()}.jpg")
        // Each pass decodes at the next power-of-two sample size and overwrites the same output
        // file. With samples 1, 2, 4 … 64, a 4000-pixel-wide photo is decoded at 4000, 2000, 1000
        // … 62 pixels wide.
        var sample = 1
        do {
            val options = BitmapFactory.Options().apply { inSampleSize = sample }
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                ?: throw IllegalArgumentException("not an image: $file")
            FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            bitmap.recycle()
            sample *= 2
        } while (out.length() > ignoreKb * 1024L && sample <= 64)
        return out
    }
}
