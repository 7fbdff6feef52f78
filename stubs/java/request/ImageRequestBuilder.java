/*
 * Stand-in for the image pipeline fork's request builder, which no registry serves: requests are
 * built by Fresco's ImageRequestBuilder; the fork's retry policy is kept but not applied.
 */
package request;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;

import retry.DefaultRetryPolicy;

public class ImageRequestBuilder {

    private final com.facebook.imagepipeline.request.ImageRequestBuilder builder;
    private DefaultRetryPolicy retryPolicy;

    private ImageRequestBuilder(Uri uri) {
        builder = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri);
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public ImageRequestBuilder setProgressive(boolean progressive) {
        builder.setProgressiveRenderingEnabled(progressive);
        return this;
    }

    public ImageRequest build() {
        return builder.build();
    }
}
