/*
 * Lazily creates one process-wide OkHttp DiskLruCache for thumbnails and returns the same instance
 * to every caller.
 */
package app.image;

import android.content.Context;

import java.io.File;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.io.FileSystem;

public class DiskCacheHolder {
    public static DiskLruCache cache;

    public static synchronized DiskLruCache getCache(Context context){
        if (cache==null){
            // Prefers app-specific external storage and falls back to the internal cache
            // directory.
            File file = context.getExternalFilesDir("Thumbnail");
            if (file == null) {
                file = new File(context.getCacheDir(), "Thumbnail");
            }
            // App version 1, one value per entry, 64 MiB (67,108,864-byte) limit.
            cache = new DiskLruCache(FileSystem.SYSTEM,file,1,1,
                    1024*1024*64, TaskRunner.INSTANCE);
        }
        return cache;
    }
}
