/*
 * Stand-in for AutoSize (me.jessyan.autosize.AutoSizeConfig), which no registry serves. It keeps
 * the settings and the application; the design width (dp) is read from the manifest meta-data
 * "design_width_in_dp" as AutoSize does.
 */
package me.jessyan.autosize;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private Application application;
    private boolean log;
    private boolean excludeFontScale;
    private boolean useDeviceSize;
    private int designWidthInDp;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike AutoSize's own init, this one registers no activity or configuration callbacks, so no
     * screen is adapted automatically; density changes only where AutoSizeCompat is called.
     */
    public AutoSizeConfig init(Application application) {
        this.application = application;
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                designWidthInDp = info.metaData.getInt("design_width_in_dp", 0);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return this;
    }

    public Application getApplication() {
        return application;
    }

    public AutoSizeConfig setLog(boolean log) {
        this.log = log;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public boolean isExcludeFontScale() {
        return excludeFontScale;
    }

    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        this.useDeviceSize = useDeviceSize;
        return this;
    }

    public int getDesignWidthInDp() {
        return designWidthInDp;
    }
}
