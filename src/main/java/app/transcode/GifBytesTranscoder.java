/*
 * Glide transcoder that returns a GIF drawable's underlying byte buffer as a byte array.
 */
package app.transcode;

import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class GifBytesTranscoder implements ResourceTranscoder<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> {
    public GifBytesTranscoder() {
    }

    @Override
    public Resource<byte[]> transcode(Resource<com.bumptech.glide.load.resource.gif.GifDrawable> toTranscode, Options options) {
        com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = toTranscode.get();
        // getBuffer yields the encoded GIF data the drawable was decoded from.
        // ByteBufferUtil.toBytes turns it into the array wrapped in the returned BytesResource.
        ByteBuffer byteBuffer = gifDrawable.getBuffer();
        return new com.bumptech.glide.load.resource.bytes.BytesResource(com.bumptech.glide.util.ByteBufferUtil.toBytes(byteBuffer));
    }
}
