package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

/**
 * Starts the app's image pipeline (Fresco, which the app initialises at start in
 * CECMainApplication) the way it can run on the JVM: Java memory chunks instead of native ones,
 * and pictures decoded by BitmapFactory (the platform decoders reuse pooled bitmaps, which the
 * JVM's graphics don't honour).
 */
public final class JvmImagePipeline {
    private JvmImagePipeline() {
    }

    public static void start(Context context) {
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((encodedImage, length, qualityInfo, options) -> {
                    Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream());
                    return new CloseableStaticBitmap(bitmap, b -> { }, qualityInfo, 0);
                })
                .build());
    }
}
