package app.transcode;

import java.nio.ByteBuffer;

import n4.i_2;

import p4.v_2;

public class GifBytesTranscoder implements ResourceTranscoder<a5.c_2, byte[]> {
    public GifBytesTranscoder() {
    }

    /**
     * The bytes are built from the buffer returned by c(). The input resource is not recycled
     * here.
     */
    @Override
    public v_2<byte[]> transcode(v_2<a5.c_2> toTranscode, i_2 options) {
        a5.c_2 gifDrawable = toTranscode.get();
        ByteBuffer byteBuffer = gifDrawable.c();
        return new x4.b_2(j5.a_2.d(byteBuffer));
    }
}
