/*
 * Wraps the Fresco image library: init configures it once for the app and loadImage shows a
 * network image in a SimpleDraweeView. init must run first, because loadImage asks Fresco for a
 * controller builder and Fresco must already be initialized for that. Network fetches go through
 * the OkHttpClient passed to init, and the pipeline caches images on disk. Each request is
 * downsampled to the target size that loadImage works out from the dp arguments.
 */
package app.image4;

import android.app.Application;
import android.net.Uri;

import com.velrovex.base.util.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import okhttp3.OkHttpClient;

public class ImageLoader {

    /**
     * 初始化
     */
    public static void init(Application application, OkHttpClient client) {
        // A null application, or a Fresco that is already set up, makes the call a no-op, so
        // calling it again has no effect. The first successful call fixes the OkHttp client and
        // disk cache for the app's lifetime. Downsampling is turned on so that the ResizeOptions
        // set in loadImage can decode images at the smaller size.
        if (application == null) {
            return;
        }
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        Fresco.initialize(application, OkHttpImagePipelineConfigFactory.newBuilder(application, client)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(application).build())
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build());
    }

    /**
     * 加载网络图片
     *
     * @param width    单位 dp
     * @param height   单位 dp
     */
    public static void loadImage(SimpleDraweeView simpleDraweeView, String url, int width, int height) {
        // A null or empty url, or a missing view, returns without changing what the view shows.
        if (url == null || "".equals(url)) {
            return;
        }
        if (simpleDraweeView == null) {
            return;
        }
        // Converts the dp sizes to pixels with the view's own context. A result of 0, for example
        // when 0 dp is passed, is replaced by 100 px, so ResizeOptions never gets a zero size.
        int widthPx = (int) DensityUtil.dipToPx(simpleDraweeView.getContext(), width);
        int heightPx = (int) DensityUtil.dipToPx(simpleDraweeView.getContext(), height);
        if (widthPx == 0) {
            widthPx = 100;
        }
        if (heightPx == 0) {
            heightPx = 100;
        }

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(widthPx, heightPx)).build();
        // Passing the view's current controller as the old controller lets Fresco reuse it instead
        // of building a new one on every call. The listener is the library's base class, so it
        // adds no callbacks of its own.
        simpleDraweeView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(simpleDraweeView.getController()))
                .setControllerListener(new BaseControllerListener<>())
                .build());
    }
}
