/*
 * Bitmap transformation that rounds the corners of its input with a fixed pixel radius and ignores
 * the requested output width and height. The disk cache key joins a fixed identifier with the
 * radius. equals and hashCode compare only the radius, so instances with the same radius are
 * interchangeable as cache keys.
 */
package app.image7;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public final class RoundedCornersTransformation extends BitmapTransformation {
   public static final byte[] ID_BYTES;
   public final int roundingRadius;

   public RoundedCornersTransformation(int roundingRadius) {
      // A zero or negative radius makes checkArgument throw IllegalArgumentException, so every
      // instance holds a radius of at least 1.
      Preconditions.checkArgument(roundingRadius > 0, "roundingRadius must be greater than 0.");
      this.roundingRadius = roundingRadius;
   }

   @Override
   public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
      return TransformationUtils.roundedCorners(pool, toTransform, this.roundingRadius);
   }

   @Override
   public void updateDiskCacheKey(MessageDigest messageDigest) {
      messageDigest.update(ID_BYTES);
      // ByteBuffer writes big-endian by default, so radius 16 becomes the four bytes 00 00 00 10,
      // giving each radius a distinct key suffix.
      byte[] radiusData = ByteBuffer.allocate(4).putInt(this.roundingRadius).array();
      messageDigest.update(radiusData);
   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof RoundedCornersTransformation)) {
         return false;
      } else {
         RoundedCornersTransformation other = (RoundedCornersTransformation)o;
         return this.roundingRadius == other.roundingRadius;
      }
   }

   @Override
   public int hashCode() {
      int hash = Util.hashCode(this.roundingRadius);
      // The radius hash is mixed with a fixed seed, so the result depends only on the radius,
      // matching equals.
      return Util.hashCode(-569625254, hash);
   }

   static {
      // Computed once at class load; changing this string changes every disk cache key this
      // transformation produces.
      ID_BYTES = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(Key.CHARSET);
   }
}
