/*
 * Stand-in for AutoSize's me.jessyan.autosize.utils.AutoSizeUtils (not served).
 */
package me.jessyan.autosize.utils;

import android.app.Application;

public final class AutoSizeUtils {
    /** The process's Application, found through ActivityThread as AutoSize does. */
    public static Application getApplicationByReflect() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            return (Application) activityThread.getMethod("getApplication").invoke(thread);
        } catch (Exception e) {
            throw new NullPointerException("u should init first");
        }
    }
}
