/*
 * Reads strings, arrays, colours, drawables and dimensions by resource id from the application
 * context, not from an activity. Values therefore follow the app-level configuration. The shorter
 * names are aliases.
 */
package com.velrovex.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.apptype.AppApplication;

/**
 * Resources of the application, by id.
 */
public class ResourceUtils {

    /**
     * Needs AppApplication to have set its context before any call.
     */
    private static Context context() {
        return AppApplication.getAppContext();
    }

    public static String getStringById(int id) {
        return context().getString(id);
    }

    /**
     * Fills the resource's format placeholders with formatArgs, as String.format does.
     */
    public static String getStringById(int id, Object... formatArgs) {
        return context().getString(id, formatArgs);
    }

    public static String getString(int id) {
        return getStringById(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return getStringById(id, formatArgs);
    }

    public static String[] getStringArrayById(int id) {
        return context().getResources().getStringArray(id);
    }

    /**
     * ContextCompat resolves colour state and themes consistently across API levels.
     */
    public static int getColorById(int id) {
        return ContextCompat.getColor(context(), id);
    }

    public static Drawable getDrawableById(int id) {
        return ContextCompat.getDrawable(context(), id);
    }

    public static Drawable getDrawable(int id) {
        return getDrawableById(id);
    }

    /**
     * Rounds the dimension to whole pixels and gives at least 1 for any non-zero value.
     */
    public static int getDimensionPixelSizeById(int id) {
        return context().getResources().getDimensionPixelSize(id);
    }

    public static int getDimensionPixelSize(int id) {
        return getDimensionPixelSizeById(id);
    }
}
