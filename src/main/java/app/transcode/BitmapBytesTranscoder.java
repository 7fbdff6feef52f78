package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import n4.i_2;

import p4.v_2;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    /**
     * Defaults to JPEG at quality 100.
     */
    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
        this.format = compressFormat;
        this.quality = quality;
    }

    /**
     * Recycles the input resource after compressing it, so the caller must not use it afterwards.
     * Only the compressed bytes survive.
     */
    @Override
    public v_2<byte[]> transcode(v_2<Bitmap> toTranscode, i_2 options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap;
        bitmap = toTranscode.get();
        bitmap.compress(format, quality, os);
        toTranscode.recycle();
        return new x4.b_2(os.toByteArray());
    }
}
