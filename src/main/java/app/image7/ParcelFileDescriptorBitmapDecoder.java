/*
 * Adapts the Downsampler to decode bitmaps from a ParcelFileDescriptor. The source, target width
 * and height, and options pass straight through. Whether a descriptor is handled is left to the
 * downsampler alone, and the options are not consulted.
 */
package app.image7;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

public final class ParcelFileDescriptorBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
   public final Downsampler decoder;

   public ParcelFileDescriptorBitmapDecoder(Downsampler decoder) {
      this.decoder = decoder;
   }

   @Override
   public boolean handles(ParcelFileDescriptor source, Options options) {
      return this.decoder.handles(source);
   }

   @Override
   public Resource<Bitmap> decode(ParcelFileDescriptor source, int width, int height, Options options) throws IOException {
      return this.decoder.decode(source, width, height, options);
   }
}
