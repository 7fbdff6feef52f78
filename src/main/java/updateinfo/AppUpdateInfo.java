/*
 * Nothing in the class writes its fields, so they hold whatever deserialization put there, or
 * false, 0 and null where nothing was set. Serializable on it and on both nested classes lets the
 * whole answer be put into an Intent or Bundle.
 */
package updateinfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The answer of the version check (GET /public/app/version/latest): whether a newer APK is
 * offered, how to present and verify it, marker items, and the React Native package to roll back
 * to when there is none.
 */
public class AppUpdateInfo implements Serializable {

    private boolean hasUpdate;
    private boolean forceUpdate;
    private String title;
    private String notes;
    private String message;
    private String hash;
    private String md5;
    private String downloadUrl;
    private String upgradeType;
    /**
     * A long, so it compares directly with ApkFileInfo.getVersionCode without narrowing.
     */
    private long minVersionCode;
    private List<Item> items;
    private RollbackInfo rollbackInfo;

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getTitle() {
        return title;
    }

    public String getNotes() {
        return notes;
    }

    public String getMessage() {
        return message;
    }

    public String getHash() {
        return hash;
    }

    public String getMd5() {
        return md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public long getMinVersionCode() {
        return minVersionCode;
    }

    public List<Item> getItems() {
        return items;
    }

    public RollbackInfo getRollbackInfo() {
        return rollbackInfo;
    }

    public static class Item implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * The package to roll back to is kept as an untyped map, so whoever reads a value casts it.
     */
    public static class RollbackInfo implements Serializable {
        private boolean available;
        private Map<String, Object> packageInfo;

        public boolean isAvailable() {
            return available;
        }

        /**
         * Null when the answer carried no package map.
         */
        public Map<String, Object> getPackageInfo() {
            return packageInfo;
        }
    }
}
