package com.velrovex.base.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Status bar colour and icon mode of a screen.
 */
public class StatusBarUtil {

    /**
     * Sets the status bar colour. darkMode asks for dark icons (for a light bar); translucent lets
     * the content draw under the bar.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean translucent, boolean darkMode, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (darkMode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Sets the status bar colour with the given alpha (0 opaque .. 255 clear) over it.
     */
    public static void setStatusBarColor(Activity activity, int alpha, int color) {
        int a = 255 - Math.max(0, Math.min(255, alpha));
        activity.getWindow().setStatusBarColor((color & 0x00ffffff) | ((color >>> 24) * a / 255 << 24));
    }

    /** Colours the status bar of a screen whose content sits in a DrawerLayout. */
    public static void setDrawerStatusBarColorDefault(Activity activity, DrawerLayout drawerLayout, int color) {
        setStatusBarColor(activity, color);
        if (drawerLayout != null) {
            drawerLayout.setStatusBarBackgroundColor(color);
        }
    }
}
