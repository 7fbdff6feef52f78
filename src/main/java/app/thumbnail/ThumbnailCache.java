/*
 * Lazily creates one shared okhttp DiskLruCache for thumbnails under a synchronized lock, capped
 * at 64 MiB with one value per entry. It lives in a Thumbnail folder in external app storage, or
 * in the internal cache directory when external storage is unavailable.
 */
package app.thumbnail;

import android.content.Context;

import java.io.File;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.io.FileSystem;

public class ThumbnailCache {

    public static DiskLruCache cache;

    public synchronized static DiskLruCache getThumbnailCache(Context context) {
        if (cache == null) {
            File cacheDir = context.getExternalFilesDir("Thumbnail");
            if (cacheDir == null) {
                cacheDir = new File(context.getCacheDir(), "Thumbnail");
            }
            cache = new DiskLruCache(FileSystem.SYSTEM, cacheDir, 1, 1, 64 * 1024 * 1024, TaskRunner.INSTANCE);
        }
        return cache;
    }
}
