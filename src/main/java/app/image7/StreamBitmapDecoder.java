/*
 * Decodes a Bitmap from an InputStream through the Downsampler, layering a pooled buffered stream,
 * an exception-capturing stream and a mark-enforcing stream over the source. The nested callbacks
 * handle two points in the decode. Once bounds are read, they fix the buffer's mark limit. After
 * decoding, they rethrow any read IOException the capturing stream held back, returning the bitmap
 * to the pool first. The finally block releases the wrappers this method obtained, whether
 * decoding succeeds or throws.
 */
package app.image7;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.ExceptionPassthroughInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
   public final Downsampler downsampler;
   public final ArrayPool byteArrayPool;

   public StreamBitmapDecoder(Downsampler downsampler, ArrayPool byteArrayPool) {
      this.downsampler = downsampler;
      this.byteArrayPool = byteArrayPool;
   }

   @Override
   public Resource<Bitmap> decode(InputStream source, int width, int height, Options options) throws IOException {

      RecyclableBufferedInputStream bis;
      // only a stream created here is released here
      boolean ownsBufferedStream;

      // A stream that is already a RecyclableBufferedInputStream is reused and left for its
      // creator to release. Any other stream is wrapped with a buffer drawn from the byte array
      // pool.
      if (source instanceof RecyclableBufferedInputStream) {
         bis = (RecyclableBufferedInputStream)source;
         ownsBufferedStream = false;
      } else {
         bis = new RecyclableBufferedInputStream(source, this.byteArrayPool);
         ownsBufferedStream = true;
      }

      // The capturing stream records read failures instead of letting them surface mid-decode;
      // DecodeCallbacks checks it once decoding finishes.
      ExceptionPassthroughInputStream exceptionCatcher = ExceptionPassthroughInputStream.obtain(bis);
      MarkEnforcingInputStream is = new MarkEnforcingInputStream(exceptionCatcher);
      StreamBitmapDecoder.DecodeCallbacks callbacks = new StreamBitmapDecoder.DecodeCallbacks(bis, exceptionCatcher);

      Resource<Bitmap> result;
      try {
         result = this.downsampler.decode(is, width, height, options, callbacks);
      } finally {
         // The capturing wrapper is always released. The buffered stream is released only when
         // this call created it, so a caller's own buffer stays usable.
         exceptionCatcher.release();
         if (ownsBufferedStream) {
            bis.release();
         }

      }

      return result;
   }

   @Override
   public boolean handles(InputStream source, Options options) {
      return this.downsampler.handles(source);
   }

   public static class DecodeCallbacks implements Downsampler.DecodeCallbacks {
      public final RecyclableBufferedInputStream stream;
      public final ExceptionPassthroughInputStream exceptionCatcher;

      public DecodeCallbacks(RecyclableBufferedInputStream stream, ExceptionPassthroughInputStream exceptionCatcher) {
         this.stream = stream;
         this.exceptionCatcher = exceptionCatcher;
      }

      @Override
      public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) throws IOException {
         // A read failure captured during decoding takes precedence over any bitmap produced: that
         // bitmap is put back into the pool and the stored exception is thrown.
         IOException e = this.exceptionCatcher.getException();
         if (e != null) {
            if (downsampled != null) {
               bitmapPool.put(downsampled);
            }

            throw e;
         }
      }

      @Override
      public void onObtainBounds() {
         // Invoked after the image bounds are read; fixMarkLimit caps the buffered stream's mark
         // limit at what it holds by then.
         this.stream.fixMarkLimit();
      }
   }
}
