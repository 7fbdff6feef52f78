/*
 * Wraps a Bitmap resource so it can be handed out as a BitmapDrawable resource. Size,
 * initialization and recycling all go to the wrapped bitmap resource. Each get call builds a
 * drawable from the stored Resources and the wrapped bitmap. The static factory turns a null
 * bitmap resource into a null result, so callers avoid the constructor's non-null checks.
 */
package app.image7;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
   public final Resources resources;
   public final Resource<Bitmap> bitmapResource;

   public BitmapDrawableResource(Resources resources, Resource<Bitmap> bitmapResource) {
      // Both arguments must be non-null; checkNotNull throws here rather than letting a later get
      // or getSize fail.
      this.resources = Preconditions.checkNotNull(resources);
      this.bitmapResource = Preconditions.checkNotNull(bitmapResource);
   }

   @Override
   public void initialize() {
      // The wrapped resource is initialized only when it supports initialization itself; otherwise
      // this call does nothing.
      if (this.bitmapResource instanceof Initializable) {
         ((Initializable)this.bitmapResource).initialize();
      }

   }

   public static Resource<BitmapDrawable> create(Resources resources, Resource<Bitmap> bitmapResource) {
      return bitmapResource == null ? null : new BitmapDrawableResource(resources, bitmapResource);
   }

   @Override
   public int getSize() {
      return this.bitmapResource.getSize();
   }

   @Override
   public Class<BitmapDrawable> getResourceClass() {
      return BitmapDrawable.class;
   }

   @Override
   public void recycle() {
      this.bitmapResource.recycle();
   }

   @Override
   public BitmapDrawable get() {
      // A new drawable is allocated on every call, so separate callers get separate drawables
      // backed by the same Bitmap.
      return new BitmapDrawable(this.resources, this.bitmapResource.get());
   }
}
