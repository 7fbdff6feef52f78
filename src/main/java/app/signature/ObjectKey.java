/*
 * Wraps a non-null object as a Glide cache key. Equality and hash come from the wrapped object,
 * and the disk cache bytes come from its toString encoded with the Key's CHARSET.
 */
package app.signature;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
  public final Object object;

  public ObjectKey(Object object) {
    // checkNotNull throws on null, so the other methods use object without null checks.
    this.object = Preconditions.checkNotNull(object);
  }

  public boolean equals(Object o) {
    if ((o instanceof ObjectKey)) {
      ObjectKey other = (ObjectKey)o;
      return this.object.equals(other.object);
    }
    return false;
  }

  public int hashCode() {
    return this.object.hashCode();
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest)
  {
    messageDigest.update(this.object.toString().getBytes(CHARSET));
  }

  public String toString() {
    return "ObjectKey{object=" + this.object + '}';
  }
}
