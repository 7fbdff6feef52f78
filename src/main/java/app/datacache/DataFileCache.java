/*
 * Caches streamed data on disk, one file per key, using OkHttp's DiskLruCache. The constructor
 * opens the cache, and writeEntry is the only way data goes in. writeEntry keeps the first entry
 * stored for a key and skips any later write for it. closeCache shuts the cache. After that,
 * isCacheClosed reports true and writeEntry does nothing.
 */
package app.datacache;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.Logger;

import okio.Buffer;
import okio.Sink;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.io.FileSystem;

public class DataFileCache<E> {

    /**
     * Each entry is built with exactly one value file, because valueCount is 1. That is why
     * writeEntry only opens sink index 0.
     */
    private DiskLruCache cache;

    /**
     * Once the stored entries total more than 24 * 1024 * 1024 = 25,165,824 bytes, DiskLruCache
     * evicts the least recently used ones.
     */
    private int maxSize = 24 * 1024 * 1024;

    /**
     * DiskLruCache throws away an existing cache directory if it was written with a different
     * appVersion.
     */
    private int appVersion = 1;

    public DataFileCache(File directory) {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        cache = new DiskLruCache(FileSystem.SYSTEM, directory, appVersion, 1, maxSize, TaskRunner.INSTANCE);
    }

    public void closeCache() {
        try {
            cache.close();
        } catch (IOException ex) {
            Log.i("DataFileCache", ex.getMessage());
        }
    }

    /**
     * Writes the stream into the cache entry for the key unless an entry already exists.
     * The stream is always closed.
     */
    public void writeEntry(E key, InputStream inputStream) {
        if (cache != null && !cache.isClosed()) {
            Sink sink = null;
            Buffer buffer = null;
            DiskLruCache.Editor editor = null;
            try {
                // The key's toString() is the cache key. If DiskLruCache rejects that string it
                // throws, and the catch below logs the error.
                DiskLruCache.Snapshot snapshot = cache.get(key.toString());
                if (snapshot != null) {
                    snapshot.close();
                    return;
                }
                // edit returns null when another edit of this key is still open. In that case the
                // method returns without writing anything.
                editor = cache.edit(key.toString());
                if (editor != null) {
                    sink = editor.newSink(0);
                } else {
                    return;
                }
                buffer = new Buffer();
                OutputStream os = buffer.outputStream();
                byte[] line = new byte[2048];
                int len = 0;
                while ((len = inputStream.read(line)) != -1) {
                    os.write(line, 0, len);
                    // Each chunk passes through the buffer. Writing buffer.size() bytes moves the
                    // whole buffer into the sink, so the buffer is empty again before the next
                    // read.
                    sink.write(buffer,buffer.size());
                }
                // commit publishes the entry. If an exception is thrown before this point, the
                // catch aborts the edit instead.
                editor.commit();
            } catch (Exception ex) {
                Logger.debug(ex.getMessage());
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (Exception abortEx) {
                        Logger.debug(abortEx.getMessage());
                    }
                }
            } finally {
                try {
                    if (sink != null) {
                        sink.flush();
                        sink.close();
                    }
                    if (buffer != null) {
                        buffer.clear();
                        buffer.close();
                    }
                    // Every path that gets past the cache-open check closes the input stream here.
                    inputStream.close();
                } catch (IOException ex) {
                    Logger.debug(ex.getMessage());
                }
            }
        }
    }

    public boolean isCacheClosed() {
        return cache == null || cache.isClosed();
    }
}
