package filecache;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files cached for a URL: each one lives in the cache directory under the MD5 of its URL.
 */
public class FileCacheUtils {

    /** The cache file of the URL (it may not exist yet), or null for an empty URL. */
    public static File getCacheFile(String url, File cacheDir) {
        if (url == null || url.isEmpty() || cacheDir == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
