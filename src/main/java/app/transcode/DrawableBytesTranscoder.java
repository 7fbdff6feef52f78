/*
 * Glide transcoder from any Drawable to bytes that dispatches on the drawable's runtime type.
 * BitmapDrawable instances go through the bitmap transcoder, GifDrawable instances through the GIF
 * transcoder, and anything else yields null. Both inner transcoders come from the caller, as does
 * the pool used to wrap bitmaps.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public  final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
        public final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
        public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
        public final ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder, ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> gifBytesTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapBytesTranscoder;
        this.gifTranscoder = gifBytesTranscoder;
    }

    @Override
    public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap is rewrapped in a BitmapResource bound to bitmapPool. When the inner
            // transcoder recycles that resource, as BitmapBytesTranscoder does, the bitmap is
            // handed to the pool.
            return bitmapTranscoder.transcode(com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(((BitmapDrawable)drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
            // The same resource is passed on, only retyped, because the instanceof check has
            // already confirmed the drawable's class.
            return gifTranscoder.transcode(toGifResource(toTranscode), options);
        } else {
            // Only BitmapDrawable and GIF drawables can be handled.
            return null;
        }
    }

    /**
     * This cast is unchecked. Callers must have already confirmed, as transcode does with
     * instanceof, that the drawable is an com.bumptech.glide.load.resource.gif.GifDrawable.
     */
    @SuppressWarnings("unchecked")
    public static Resource<com.bumptech.glide.load.resource.gif.GifDrawable> toGifResource(Resource<Drawable> toTranscode) {
        return (Resource<com.bumptech.glide.load.resource.gif.GifDrawable>) (Resource<?>) toTranscode;
    }
}
