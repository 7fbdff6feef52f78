/*
 * Loads local images as thumbnails into ImageViews. display checks the memory cache on the calling
 * thread and otherwise queues a LoadTask. That task tries the disk cache, otherwise decodes a
 * downsampled bitmap, fills both caches and posts the result to the main thread. init must run
 * before display, since it creates the cache, the thread pool and the thumbnail size.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.Md5Utils;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.resources.AppConfig;

public class ImageLoader {

    public ImageCache<String> memoryCache;
    public ThreadPoolExecutor executor;
    public static ImageLoader instance;
    public int thumbnailSize;
    public int placeholderRes = AppConfig.defaultPlaceholderRes;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized static ImageLoader getInstance(){
        if (instance == null){
            instance = new ImageLoader();
        }
        return instance;
    }

    public void init(Context context,int queueSize){
        memoryCache = new ImageCache<>(context);
        int coreSize = Math.min(Runtime.getRuntime().availableProcessors(), 4);
        BlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>(queueSize);
        // Core and max threads are both min(cores, 4); once the bounded queue is full, the oldest
        // queued load is dropped, so the most recent requests survive fast scrolling.
        executor = new ThreadPoolExecutor(coreSize, coreSize, 60, TimeUnit.SECONDS, taskQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
        thumbnailSize = (int) DensityUtil.dpToPx(context, 84);
    }

    /**
     * 展示图片
     * @param path 图片路径
     * @param imageView 展示图片的view
     */
    public void display(String path, ImageView imageView){
        String key = Md5Utils.stringMd5(path);
        // The tag records which image this view now expects; showBitmap compares against it so a
        // late result does not overwrite a reused view.
        imageView.setTag(key);
        Bitmap currBitmap = memoryCache.getMemoryBitmap(key);
        if (currBitmap != null){
            imageView.setImageBitmap(currBitmap);
        }else {
            imageView.setImageResource(placeholderRes);
            executor.execute(new LoadTask(path,key,imageView));
        }
    }

    public void release(){
        if (memoryCache != null)
            memoryCache.clear();
        if (executor != null)
            executor.shutdownNow();
    }

    public Bitmap decodeSampledBitmap(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        int width = options.outWidth;
        int height = options.outHeight;

        // Integer division by the target size: a 4000x3000 image with a 252 px target (84 dp at
        // density 3) gives rates 15 and 11, and the larger, 15, is used. If bounds decoding fails
        // the sizes are -1, the rates 0, and inSampleSize falls back to 1.
        int widthRate = width / thumbnailSize;
        int heightRate = height / thumbnailSize;
        int inSampleSize = widthRate > heightRate ? widthRate : heightRate;
        if(inSampleSize<=1){
            inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // RGB_565 uses 2 bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    public class LoadTask implements Runnable{

        public String path;
        public String key;
        public ImageView imageView;

        public LoadTask(String path, String key, ImageView imageView) {
            this.path = path;
            this.key = key;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            Bitmap cacheBitmap = memoryCache.getDiskBitmap(key);
            if (cacheBitmap == null){
                cacheBitmap = decodeSampledBitmap(path);
                // putDiskBitmap and putMemoryBitmap both ignore a null bitmap, so a failed decode
                // caches nothing.
                memoryCache.putDiskBitmap(key,cacheBitmap);
            }
            memoryCache.putMemoryBitmap(key,cacheBitmap);
            if (cacheBitmap != null){
                Bitmap finalCacheBitmap = cacheBitmap;
                // The ImageView is touched only on the main thread, hence the post.
                mainHandler.post(() -> showBitmap(finalCacheBitmap));
            }
        }

        private void showBitmap(Bitmap bitmap){
            if (key.equals(imageView.getTag())){
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
