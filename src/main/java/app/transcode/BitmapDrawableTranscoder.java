/*
 * Glide transcoder that wraps a decoded bitmap resource as a BitmapDrawable resource, using the
 * Resources given at construction. The drawable itself is created by LazyBitmapDrawableResource
 * when requested.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;
    public BitmapDrawableTranscoder(Resources resources) {
        // checkNotNull makes null resources fail here, at construction, rather than during
        // transcoding.
        this.resources = Preconditions.checkNotNull(resources);
    }

    /**
     * The resources captured at construction go to LazyBitmapDrawableResource.obtain; options are not used.
     */
    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
