/*
 * Fetches images through the Fresco pipeline, either as raw encoded bytes written to a disk cache
 * under the app's photo directory or as decoded bitmaps, and reports each result through a small
 * callback. Every fetch is added to requests so that release can close all of them along with the
 * cache. After release, saveToFile stops writing because the cache reports itself closed. Both
 * subscriptions use CallerThreadExecutor, so callbacks run on the thread that delivers the result.
 */
package com.velrovex.platform.uikit.photoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velrovex.base.util.Md5Utils;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.BaseDataSubscriber;

import app.datacache.DataFileCache;

import java.io.File;
import java.util.ArrayList;

import retry.DefaultRetryPolicy;

import com.facebook.imagepipeline.image.CloseableImage;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;

import com.facebook.common.references.CloseableReference;

import com.facebook.imagepipeline.request.ImageRequest;
import request.ImageRequestBuilder;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

import com.facebook.common.executors.CallerThreadExecutor;

public class PhotoLoader {

    public final File photoDir;
    public final DataFileCache<String> diskCache;
    /**
     * Entries are never removed, including finished ones; release closes each of them.
     */
    public final ArrayList<DataSource> requests;

    public PhotoLoader(Context context) {
        File externalDir = context.getExternalFilesDir("photo");
        // Falls back to internal storage when getExternalFilesDir returns null because external
        // storage is unavailable.
        photoDir = externalDir != null ? externalDir : new File(context.getFilesDir(), "photo");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        diskCache = new DataFileCache<>(photoDir);
        requests = new ArrayList<>();
    }

    public void release() {
        for (DataSource r : requests) {
            if (r != null) {
                r.close();
            }
        }
        diskCache.closeCache();
    }

    public void saveToFile(String uri, PathCallback callback) {
        // The MD5 of the URI is the cache key, so the same URI always maps to the same file name.
        String key = Md5Utils.stringMd5(uri);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setProgressive(true)
                .build();
        // Encoded bytes are fetched instead of a decoded image, so the original file content is
        // what gets written to disk.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = Fresco.getImagePipeline().fetchEncodedImage(imageRequest, this);
        requests.add(dataSource);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // Progressive loading delivers intermediate results, and only the final one is
                // written.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<PooledByteBuffer> result = dataSource.getResult();
                if (result == null) {
                    return;
                }
                try {
                    PooledByteBuffer buffer = result.get();
                    if (buffer == null) {
                        return;
                    }
                    if (diskCache.isCacheClosed()) {
                        return;
                    }
                    diskCache.writeEntry(key, new PooledByteBufferInputStream(buffer));
                    File file = new File(photoDir, key + ".0");
                    callback.onResult(file.toString());
                } finally {
                    // Closing the reference in finally returns the pooled buffer on every path,
                    // including the early returns above.
                    CloseableReference.closeSafely(result);
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
    }

    public void loadBitmap(String uri, BitmapCallback callback) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setRetryPolicy(new DefaultRetryPolicy(10000, 10000, 10000))
                .setProgressive(false)
                .build();
        // Fetches a decoded image with progressive results turned off, so no intermediate images
        // are requested.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        requests.add(dataSource);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Failure is reported as a null bitmap, so callers must handle null.
                callback.onResult(null);
            }

            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                callback.onResult(bitmap);
            }
        }, CallerThreadExecutor.getInstance());
    }

    public interface PathCallback {
        void onResult(String path);
    }

    public interface BitmapCallback {
        void onResult(Bitmap bitmap);
    }
}
