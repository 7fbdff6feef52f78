/*
 * Combines the app version key with the current night-mode bits into a Glide cache key, so the
 * same resource cached under light and dark modes gets separate entries. The disk cache bytes are
 * the version key's bytes followed by uiMode as a 4-byte big-endian integer; equality and hash use
 * both parts.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeSignature implements Key {
  public final Key key;
  public final int uiMode;

  public UiModeSignature(int uiMode, Key key) {
    this.uiMode = uiMode;
    this.key = key;
  }

  public static Key create(Context context)
  {
    Key version = AppVersionSignature.getVersion(context);
    Configuration configuration = context.getResources().getConfiguration();
    // keep only the night-mode bits
    int uiMode = configuration.uiMode & 48;
    return new UiModeSignature(uiMode, version);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    this.key.updateDiskCacheKey(messageDigest);

    // The version bytes go first and the mode bytes last; changing this order changes every disk
    // cache key.
    messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
  }

  public boolean equals(Object o) {
    if ((o instanceof UiModeSignature)) {
      UiModeSignature other = (UiModeSignature)o;
      return (this.uiMode == other.uiMode) && (this.key.equals(other.key));
    }
    return false;
  }

  public int hashCode() {
    return Util.hashCode(this.key, this.uiMode);
  }
}
