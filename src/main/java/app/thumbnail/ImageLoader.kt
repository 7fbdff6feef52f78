package app.thumbnail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.collection.LruCache
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Thumbnail loader of the media picker: decodes images (or a video's first frame) to about
 * thumbnailSize pixels on a small pool, keeps them in a memory cache of an eighth of the heap, and
 * sets them on the view unless it has been rebound to another path meanwhile.
 */
class ImageLoader private constructor() {
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap) = value.allocationByteCount
    }
    private var executor: ExecutorService = Executors.newFixedThreadPool(3)
    private val main = Handler(Looper.getMainLooper())
    private var thumbnailSize = 64

    companion object {
        val instance: ImageLoader by lazy { ImageLoader() }
    }

    /** thumbnailSize is in dp. */
    fun init(thumbnailSize: Int, context: Context) {
        this.thumbnailSize = (thumbnailSize * context.resources.displayMetrics.density).toInt()
        if (executor.isShutdown) executor = Executors.newFixedThreadPool(3)
    }

    fun clear() {
        cache.evictAll()
    }

    fun load(path: String?, imageView: ImageView) = show(path, imageView) { decode(it) }

    /** Shows the video's stored thumbnail when there is one, else its first frame. */
    fun loadVideo(videoPath: String?, thumbPath: String?, imageView: ImageView) {
        if (!thumbPath.isNullOrEmpty()) load(thumbPath, imageView) else show(videoPath, imageView) { frame(it) }
    }

    private fun show(path: String?, imageView: ImageView, decoder: (String) -> Bitmap?) {
        imageView.tag = path
        imageView.setImageBitmap(null)
        if (path.isNullOrEmpty()) return
        cache.get(path)?.let { imageView.setImageBitmap(it); return }
        executor.execute {
            val bitmap = runCatching { decoder(path) }.getOrNull() ?: return@execute
            cache.put(path, bitmap)
            main.post { if (imageView.tag == path) imageView.setImageBitmap(bitmap) }
        }
    }

    private fun decode(path: String): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= thumbnailSize && bounds.outHeight / (sample * 2) >= thumbnailSize) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    private fun frame(path: String): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.frameAtTime
        } finally {
            retriever.release()
        }
    }
}
