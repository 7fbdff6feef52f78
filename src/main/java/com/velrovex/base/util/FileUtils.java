package com.velrovex.base.util;

import android.content.Context;

import java.io.File;

import app.apptype.AppApplication;

/**
 * File naming and the app's shared file directory.
 */
public class FileUtils {

    /** The part after the last '/', e.g. "b.jpg" for "https://host/a/b.jpg"; "" for null. */
    public static String getFileName(String path) {
        if (path == null) return "";
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The app's shared directory for downloaded voice and image files, ending in '/'. */
    public static String getVoiceDirectory() {
        Context context = AppApplication.getAppContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        File dir = new File(base, "voice");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
