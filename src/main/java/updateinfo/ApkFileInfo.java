package updateinfo;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.velrovex.base.util.Md5Utils;

import java.io.File;

/**
 * An APK already downloaded for an update: its version code, and whether its md5 is the one the
 * version check announced.
 */
public class ApkFileInfo {

    private final boolean valid;
    private final long versionCode;

    private ApkFileInfo(boolean valid, long versionCode) {
        this.valid = valid;
        this.versionCode = versionCode;
    }

    /** Null when no file lies at the path or it isn't a readable APK. */
    public static ApkFileInfo parse(Context context, String path, String md5) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null) {
            return null;
        }
        return new ApkFileInfo(md5 != null && md5.equalsIgnoreCase(Md5Utils.fileMd5(file)), info.getLongVersionCode());
    }

    public boolean isValid() {
        return valid;
    }

    public long getVersionCode() {
        return versionCode;
    }
}
