/*
 * Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly.crashreport.CrashReport). The
 * served SDK needs its native library and reports to its own servers; this one keeps the device id
 * and app id and logs uncaught crashes before handing them on.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static String deviceId;
    private static String appId;

    public static void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void initCrashReport(Context context, String id, boolean debug) {
        if (appId != null) {
            return;
        }
        appId = id;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e("CrashReport", "crash on " + thread.getName() + " device " + deviceId, error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }
}
