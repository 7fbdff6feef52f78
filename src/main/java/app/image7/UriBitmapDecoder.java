/*
 * Decodes android.resource URIs into Bitmaps in two steps. The URI is first decoded to a Drawable,
 * which DrawableToBitmapConverter then renders at the requested size using the bitmap pool.
 */
package app.image7;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.load.resource.drawable.ResourceDrawableDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class UriBitmapDecoder implements ResourceDecoder<Uri, Bitmap> {
   public final ResourceDrawableDecoder drawableDecoder;
   public final BitmapPool bitmapPool;

   public UriBitmapDecoder(ResourceDrawableDecoder drawableDecoder, BitmapPool bitmapPool) {
      this.drawableDecoder = drawableDecoder;
      this.bitmapPool = bitmapPool;
   }

   @Override
   public Resource<Bitmap> decode(Uri uri, int width, int height, Options options) {
      Resource<Drawable> drawableResource = this.drawableDecoder.decode(uri, width, height, options);
      // A null drawable resource means the URI could not be decoded, and it is passed on as a null
      // result.
      if (drawableResource == null) {
         return null;
      } else {
         Drawable drawable = drawableResource.get();
         return DrawableToBitmapConverter.convert(this.bitmapPool, drawable, width, height);
      }
   }

   @Override
   public boolean handles(Uri uri, Options options) {
      return "android.resource".equals(uri.getScheme());
   }
}
