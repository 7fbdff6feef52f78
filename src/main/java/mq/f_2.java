package mq;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Declares four ways to produce a CacheKey from an ImageRequest and a caller context; one of them
 * also takes a Uri.
 */
public interface f_2 {
    CacheKey a(ImageRequest request, Object callerContext);

    CacheKey b(ImageRequest request, Object callerContext);

    CacheKey c(ImageRequest request, Object callerContext);

    CacheKey d(ImageRequest request, Uri uri, Object callerContext);
}
