/*
 * Configures the AutoSize screen-adaptation library with logging on, font scale excluded and
 * device size off. When the context has no application context, it falls back to an Application
 * found by reflection; the method always returns true.
 */
package me.jessyan.autosize;

import android.app.Application;
import android.content.Context;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AutoSizeInitHelper {
    public static boolean init(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = AutoSizeUtils.getApplicationByReflect();
        }
        AutoSizeConfig.getInstance()
                .setLog(true)
                .setExcludeFontScale(true)
                .setUseDeviceSize(false)
                .init((Application) appContext);
        return true;
    }
}
