/*
 * Two-level bitmap cache: an in-memory LruCache sized in bytes, and an optional DiskImageCache
 * created only when external app storage is available. Without it the disk methods store nothing
 * and return null.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class ImageCache<E> {
    //磁盘缓存
    public DiskImageCache<E> diskCache;
    public int cacheSize;
    public LruCache<E, Bitmap> memoryCache;

    public ImageCache(Context context) {
        //外部存储目录可用时，初始化磁盘缓存
        if (null != context.getExternalFilesDir("Thumbnail")) {
            diskCache = new DiskImageCache<>(context);
        }

        //获取最大可使用内存的八分之一
        cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);

        // Capacity is in bytes because sizeOf returns each bitmap's allocation size; a 256 MiB
        // heap limit gives 33,554,432 bytes, room for 128 bitmaps of 256x256 ARGB_8888 (262,144
        // bytes each).
        memoryCache = new LruCache<E, Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, E key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

            @Override
            protected int sizeOf(E key, Bitmap value) {
                return value.getAllocationByteCount();
            }
        };
    }

    public void clear(){
        memoryCache.evictAll();
        // Closes the disk cache shared through DiskCacheHolder, not just this wrapper.
        if (diskCache !=null){
            diskCache.close();
        }
    }

    public Bitmap getDiskBitmap(E key){
        if (diskCache!=null)
            return diskCache.getBitmap(key);
        return null;
    }

    public void putDiskBitmap(E key, Bitmap bitmap){
        if (diskCache!=null && bitmap!=null){
            diskCache.putBitmap(key,bitmap);
        }
    }

    public Bitmap getMemoryBitmap(E key) {
        return memoryCache.get(key);
    }

    public void putMemoryBitmap(E key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }
}
