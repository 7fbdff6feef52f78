/*
 * Builds and caches one Glide cache key per package name from the app's version code, so entries
 * keyed with it stop matching when the version code changes.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppVersionSignature {
  /**
   * Keyed by package name; holds one Key per package for the life of the process.
   */
  public static final ConcurrentMap<String, Key> cache = new ConcurrentHashMap();

  public static PackageInfo getPackageInfo(Context context)
  {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
    }
    return null;
  }

  public static String getVersionString(PackageInfo packageInfo) {
    // Falls back to a random UUID when package info is missing, so the key then differs in every
    // process and disk entries from earlier runs are not matched.
    return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
  }

  public static Key getVersion(Context context) {
    String packageName = context.getPackageName();
    Key key = cache.get(packageName);
    if (key == null) {
      key = createVersion(context);
      // putIfAbsent lets two threads race to create a key, yet both return whichever key was
      // stored first.
      Key currentKey = cache.putIfAbsent(packageName, key);
      if (currentKey != null) {
        key = currentKey;
      }
    }

    return key;
  }

  public static Key createVersion(Context context) {
    PackageInfo packageInfo = getPackageInfo(context);
    String versionCode = getVersionString(packageInfo);
    return new ObjectKey(versionCode);
  }
}
