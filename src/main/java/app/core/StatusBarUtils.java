/*
 * Sets status bar color and icon contrast. setStatusBarMode drives the rest: it toggles dark icons
 * through vendor-specific window flags found by reflection. Then, on API 23+, it sets system UI
 * flags and the bar color through setStatusBarColor, which can darken a color with blendColor.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.resid.IdIds;

public class StatusBarUtils {
    public static final int lightStatusColor = IdIds.statusBarLight;
    public static final int darkStatusColor = IdIds.statusBarDark;

    /**
     * FLAG_TRANSLUCENT_STATUS must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for
     * setStatusBarColor to paint the bar. An alpha of 0 leaves the color as given.
     */
    public static void setStatusBarColor(Activity activity, int statusColor, int alpha) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int color = blendColor(statusColor, alpha);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setMiuiDarkMode(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            // Reflection failures, including ClassNotFoundException on devices without this class,
            // are only logged at debug level.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask, so passing 0 with the flag as mask clears
            // the dark-icon bit.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception ex) {
            Logger.debug(ex.getMessage());
        }
    }

    public static void setMeizuDarkMode(Activity activity, boolean darkMode) {
        try {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            Field flag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlag = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            flag.setAccessible(true);
            meizuFlag.setAccessible(true);
            // The flag constant is static, hence the null target. The instance's meizuFlags gets
            // the bit set or cleared, and setAttributes reapplies the edited params.
            int flagBit = flag.getInt(null);
            int meizuBit = meizuFlag.getInt(layoutParams);
            if (darkMode) {
                meizuBit |= flagBit;
            } else {
                meizuBit &= (~flagBit);
            }
            meizuFlag.setInt(layoutParams, meizuBit);
            activity.getWindow().setAttributes(layoutParams);
        } catch (Exception ex) {
            Logger.debug(ex.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setStatusBarMode(Activity activity, boolean lightStatusBar, boolean darkStatusBar, int blendAlpha) {
        if (darkStatusBar) {
            setMiuiDarkMode(activity, true);
            setMeizuDarkMode(activity, true);
        } else {
            setMiuiDarkMode(activity, false);
            setMeizuDarkMode(activity, false);
        }
        // API 级别高于23的手机
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Starting from 0 means setSystemUiVisibility replaces every earlier flag.
            // LAYOUT_FULLSCREEN lets content draw under the bar, and LIGHT_STATUS_BAR asks for
            // dark icons.
            int code = 0;
            if (lightStatusBar) {
                code |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            if (darkStatusBar) {
                code |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(code);
            // blendAlpha is passed as the color, with alpha 0, so the value is applied unchanged.
            setStatusBarColor(activity, blendAlpha, 0);
        }
    }

    public static int blendColor(int color, int alpha) {
        if (alpha == 0)
            return color;
        // Scales each color byte by 1 - alpha/255 with rounding and forces full opacity: alpha 51
        // gives a factor of 0.8, so a 255 channel becomes 204. Alpha 0 returns the color
        // untouched, its own alpha included.
        float alp = 1 - alpha / 255f;
        int red = (int) ((color & 0xFF) * alp + 0.5);
        int green = (int) (((color >> 8) & 0xFF) * alp + 0.5);
        int blue = (int) (((color >> 16) & 0xFF) * alp + 0.5);
        return 0xff000000 | (blue << 16) | (green << 8) | red;
    }

}
