/*
 * Stores bitmaps as WEBP data in the shared DiskLruCache from DiskCacheHolder, keyed by
 * key.toString(). getBitmap reads entry slot 0 fully into memory and decodes it. putBitmap
 * compresses a bitmap into a buffer and writes it to slot 0 through an editor, committing on
 * success and aborting on failure. Both methods do nothing once the cache is closed, and close()
 * shuts the shared cache for every holder of it.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okio.Buffer;
import okio.Sink;
import okio.Source;

import okhttp3.internal.cache.DiskLruCache;

import app.log.Logger;

public class DiskImageCache<E>  {
    public DiskLruCache diskCache;
    //存储的最大内存
    public int maxFileSize = 1024 * 1024 * 64;
    public int valueCount = 1;

    public DiskImageCache(Context context){
        diskCache = DiskCacheHolder.getCache(context);
    }

    /**
     * Get the bitmap
     */
    public Bitmap getBitmap(E key){
        Bitmap mBitmap = null;
        // Returns null when the cache is missing or closed, the key has no entry, reading fails,
        // or the bytes do not decode.
        if (diskCache !=null && !diskCache.isClosed()){
            InputStream is = null;
            Source bufferedSource = null;
            Buffer buffer = null;
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = diskCache.get(key.toString());
                if (snapshot != null){
                    bufferedSource = snapshot.getSource(0);
                    // The loop below drains the source in 4 KiB reads until read returns -1, so
                    // the whole entry is in memory before decoding.
                    buffer = new Buffer();
                    // 将缓存内容全部读入buffer
                    for (long read = bufferedSource.read(buffer,1024 * 4);read != -1; read = bufferedSource.read(buffer,1024 * 4)){
                    }
                    is = buffer.inputStream();
                    mBitmap = BitmapFactory.decodeStream(is);
                }
            } catch (IOException e) {
                Log.i("ImageFileCache",e.getMessage());
            }finally {
                // Stream, buffer, source and snapshot are closed in finally, so a failed read
                // still releases them.
                try {
                    if (is !=null){
                        is.close();
                    }
                    if (buffer!=null){
                        buffer.clear();
                        buffer.close();
                    }
                    if (bufferedSource !=null){
                        bufferedSource.close();
                    }

                    if (snapshot !=null){
                        snapshot.close();
                    }

                } catch (IOException e) {
                    Log.i("ImageFileCache",e.getMessage());
                }
            }
        }

        return mBitmap;
    }

    public void close(){
        try {
            diskCache.close();
        } catch (IOException e) {
            Log.i("ImageFileCache",e.getMessage());
        }
    }

    public void putBitmap(E key, final Bitmap value) {
        if (diskCache != null && !diskCache.isClosed()){
            Sink editorSink = null;
            DiskLruCache.Editor editor = null;
            Buffer buffer = null;
            try {
                // An existing entry is left as is: the first bitmap stored under a key wins and
                // later puts are ignored.
                DiskLruCache.Snapshot existing = diskCache.get(key.toString());
                if (existing != null) {
                    existing.close();
                    return;
                }
                editor = diskCache.edit(key.toString());
                // A null editor means the entry cannot be edited now, and the put is skipped.
                if (editor == null)
                    return;
                editorSink = editor.newSink(0);
                buffer = new Buffer();
                OutputStream outputStream = buffer.outputStream();
                // Quality 100 WEBP is written to a memory buffer first, then copied into the entry
                // in one write.
                value.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
                editorSink.write(buffer, buffer.size());
                editor.commit();
            } catch (final Exception e) {
                Logger.debug(e.getMessage());
                // Aborting discards the partial entry so readers do not get a half-written bitmap.
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (Exception abortEx) {
                        Logger.debug(abortEx.getMessage());
                    }
                }
            } finally {
                try {
                    if (editorSink != null){
                        editorSink.flush();
                        editorSink.close();
                    }
                    if (buffer != null){
                        buffer.clear();
                        buffer.close();
                    }

                } catch (IOException e) {
                    Logger.debug(e.getMessage());
                }
            }
        }
    }
}
