package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import n4.i_2;

import p4.v_2;

public  final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
        public final q4.d_2 bitmapPool;
        public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
        public final ResourceTranscoder<a5.c_2, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(q4.d_2 bitmapPool, ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder, ResourceTranscoder<a5.c_2, byte[]> gifBytesTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapBytesTranscoder;
        this.gifTranscoder = gifBytesTranscoder;
    }

    /**
     * The bitmap branch rewraps the drawable's bitmap with bitmapPool before handing it on.
     * Callers must expect null for any other drawable type.
     */
    @Override
    public v_2<byte[]> transcode(v_2<Drawable> toTranscode, i_2 options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            return bitmapTranscoder.transcode(w4.e_2.d(((BitmapDrawable)drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof a5.c_2) {
            return gifTranscoder.transcode(toGifResource(toTranscode), options);
        } else {
            // Only BitmapDrawable and GIF drawables can be handled.
            return null;
        }
    }

    /**
     * This cast is unchecked. Callers must have already confirmed, as transcode does with
     * instanceof, that the drawable is an a5.c_2.
     */
    @SuppressWarnings("unchecked")
    public static v_2<a5.c_2> toGifResource(v_2<Drawable> toTranscode) {
        return (v_2<a5.c_2>) (v_2<?>) toTranscode;
    }
}
