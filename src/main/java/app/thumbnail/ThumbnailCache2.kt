/*
 * Keeps thumbnails at two levels: an in-memory LRU sized in bytes, and an optional disk cache that
 * exists only when the external "Thumbnail" files directory is available. Callers read and write
 * each level separately; nothing here copies entries from one level to the other.
 */
package app.thumbnail

import android.content.Context
import android.graphics.Bitmap
import androidx.collection.LruCache
import app.image.DiskImageCache

class ThumbnailCache2<E : Any>(context: Context) {
    @JvmField
    var diskCache: DiskImageCache<E>?

    @JvmField
    val memoryCache: BitmapLruCache<E>
    /**
     * One eighth of the heap ceiling in bytes; for example, a maxMemory of 256 MB gives
     * 33,554,432. It is declared before init, so it already holds its value when the memory cache
     * is built.
     */
    val maxSize = (Runtime.getRuntime().maxMemory() / 8).toInt()

    init {
        if (context.getExternalFilesDir("Thumbnail") != null) {
            diskCache = DiskImageCache(context)
        } else {
            diskCache = null
        }
        memoryCache = BitmapLruCache(maxSize)
    }

    fun clear() {
        memoryCache.evictAll()
        // The disk level is cleared only when it was created.
        diskCache?.diskCache?.evictAll()
    }

    fun getFromDisk(id: E): Bitmap? {
        return diskCache?.getBitmap(id)
    }

    fun saveToDisk(id: E, bitmap: Bitmap?) {
        if (diskCache != null && bitmap != null) {
            diskCache?.putBitmap(id, bitmap)
        }
    }

    fun getFromMemory(key: E): Bitmap? {
        return memoryCache[key]
    }

    fun putToMemory(key: E, bitmap: Bitmap?) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap)
        }
    }

    class BitmapLruCache<K : Any>(maxSize: Int) : LruCache<K, Bitmap>(maxSize) {
        /**
         * Each entry is measured by its allocated bytes, so maxSize caps the total bitmap memory
         * rather than the number of entries.
         */
        override fun sizeOf(key: K, value: Bitmap): Int {
            return value.allocationByteCount
        }

        public override fun entryRemoved(
            evicted: Boolean,
            key: K,
            oldValue: Bitmap,
            newValue: Bitmap?
        ) {
            super.entryRemoved(evicted, key, oldValue, newValue)
        }
    }
}
