/*
 * Stand-in for AutoSize's me.jessyan.autosize.AutoSizeCompat (not served): scales the density of
 * the given resources so the screen is the configured design width in dp.
 */
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    public static void autoConvertDensityOfGlobal(Resources resources) {
        int designWidth = AutoSizeConfig.getInstance().getDesignWidthInDp();
        if (resources == null || designWidth <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.widthPixels * 1f / designWidth;
        float scaledDensity = AutoSizeConfig.getInstance().isExcludeFontScale() ? density : density * (metrics.scaledDensity / metrics.density);
        metrics.density = density;
        metrics.densityDpi = (int) (density * 160);
        metrics.scaledDensity = scaledDensity;
    }
}
