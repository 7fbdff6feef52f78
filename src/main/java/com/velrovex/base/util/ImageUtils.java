package com.velrovex.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.common.util.UriUtil;

import java.io.IOException;
import java.util.LinkedList;

import app.apptype.AppApplication;
import app.core.MediaStoreUtils;

/**
 * Image helpers of the base layer.
 */
public class ImageUtils {

    /**
     * Decodes the image file upright: the rotation its EXIF orientation asks for is applied.
     * Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap loadRotatedBitmap(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException ignore) {
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the image file at a reduced size: halved until its longer side is at most 1280
     * pixels. Returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1280) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the bitmap to the gallery (DCIM/<name>.jpg) when storage access is granted. Without it,
     * access is asked for on the top activity and the user saves again once it is granted.
     */
    public static void requestPermissionAndSave(Bitmap bitmap, String name, int quality, boolean hasToast) {
        Context context = AppApplication.getAppContext();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(context, storage[0]) == PackageManager.PERMISSION_GRANTED) {
            MediaStoreUtils.INSTANCE.saveBitmap(context, bitmap, name, quality, hasToast);
            return;
        }
        LinkedList<Activity> activities = AppApplication.getActivities();
        if (activities != null && !activities.isEmpty()) {
            ActivityCompat.requestPermissions(activities.getLast(), storage, 1001);
        }
    }

    /** Copies the image file at path to the gallery as name.jpg. */
    public static void saveFileUriToGallery(String path, String name) {
        requestPermissionAndSave(loadRotatedBitmap(path), name, 100, true);
    }

    /** The image loader's URI of a drawable resource of the app. */
    public static Uri resourceToUri(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }
}
