package com.velrovex.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares a file with another app through the app's file provider.
 */
public class NotificationHelper {

    /** The file's content uri; the intent is granted to read and write it. */
    public static Uri getFileUri(Context context, Intent intent, File file) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return FileProvider.getUriForFile(context, "com.zalrivik.price.selfProvider", file);
    }
}
