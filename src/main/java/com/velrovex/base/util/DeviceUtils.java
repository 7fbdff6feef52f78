/*
 * Reads device and app facts from Android services, Build fields and /proc/cpuinfo, and most
 * readers return a fallback value instead of throwing. isMainProcess compares the process name
 * that getProcessName finds for the current pid with the package name. The two CPU readers scan
 * /proc/cpuinfo for the first line holding a key. Several methods fall back to the empty Uri's
 * string form.
 */
package com.velrovex.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class DeviceUtils {
    public static boolean isHuawei() {
        // getManufacturer lowercases its result, so for example a maker reported as "HONOR"
        // becomes "honor" and matches here.
        String m = getManufacturer();
        return m.contains("HUAWEI") || m.contains("OCE") || m.contains("huawei") || m.contains("honor");
    }

    /**
     * Unwraps ContextWrapper chains through getBaseContext until an Activity turns up; a chain
     * with no Activity ends at a base context that is neither type and gives null.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static String getVersionCode(Context ctx) {
        int versionCode = 0;
        PackageManager packageManager = ctx.getPackageManager();

        // Returned unchanged when the package lookup fails.
        String code = Uri.EMPTY.toString();
        try {
            versionCode = packageManager.getPackageInfo(ctx.getPackageName(), 0).versionCode;
            code = String.valueOf(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage());
        }
        return code;
    }

    public static String getVersionName(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Retrieves the device manufacturer name in lower case.
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty Build.MANUFACTURER gives "unknown", so callers such as isHuawei never
        // see null.
        if (manufacturer != null && manufacturer.length() > 0) {
            return manufacturer.toLowerCase();
        }
        return "unknown";
    }


    public static String getProcessName(Context context) {
        try {
            if (context == null) {
                return Uri.EMPTY.toString();
            }
            android.app.ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return Uri.EMPTY.toString();
            }
            // A null list fails in the loop below and is caught, giving the fallback name.
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();

            String processName = Uri.EMPTY.toString();
            int pid = android.os.Process.myPid();
            // Finds this process by matching its pid; when nothing matches, the empty fallback is
            // returned.
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }

            return processName;
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return Uri.EMPTY.toString();
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a Looper, which gives false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String processName = getProcessName(context);
        String packageName = context.getPackageName();
        // TextUtils.equals accepts nulls; a process running under a name other than the package
        // name, or a failed lookup, gives false.
        return TextUtils.equals(processName, packageName);
    }

    public static String getAppPackageName(Context ctx) {
        String packageName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            // For the app's own package this is the same name as ctx.getPackageName(); it stays
            // null when the lookup throws, including for a null ctx.
            packageName = packageManager.getPackageInfo(ctx.getPackageName(), 0).packageName;
            return packageName;
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return packageName;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getCpuProcessor() {
        // try-with-resources closes both readers on every exit, including the early return from
        // inside the loop.
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String aLine;
            while ((aLine = br.readLine()) != null) {
                // The match is case-sensitive, so lowercase "processor" entries are skipped.
                if (aLine.contains("Processor")) {
                    // Returns the text after the first colon with its leading space kept, e.g.
                    // "Processor : X" gives " X".
                    return aLine.split(":")[1];
                }
            }
            br.close();
        } catch (IOException e) {
            Logger.error(e.getMessage());
        }
        return Uri.EMPTY.toString();
    }

    public static String getCpuHardware() {
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String aLine;
            while ((aLine = br.readLine()) != null) {
                if (aLine.contains("Hardware")) {
                    // Same case-sensitive first-match rule as getCpuProcessor, returning the text
                    // after the first colon.
                    return aLine.split(":")[1];
                }
            }
            br.close();
        } catch (IOException e) {

            Logger.error(e.getMessage());
        }
        return Uri.EMPTY.toString();
    }
}
