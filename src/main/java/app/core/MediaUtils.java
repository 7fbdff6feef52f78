/*
 * Helpers for media files: grab a video frame, then shrink it and Base64-encode it; read image
 * size, video duration and file size; and have new files indexed by the media scanner. On the
 * failures they catch, the readers return null, 0 or (0, 0) instead of throwing, and each
 * retriever is released in finally.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class MediaUtils {

    /**
     * Takes the sync frame closest to 1 microsecond and fits it within 640x480, keeping the aspect
     * ratio. API 27+ scales inside the retriever, while older versions scale the full frame
     * afterward. Returns null if the source is rejected with IllegalArgumentException.
     */
    public static Bitmap extractFrameScaled(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = null;
        try {
            media = new MediaMetadataRetriever();
            media.setDataSource(new File(path).getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                bitmap = media.getScaledFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 640, 480);
            } else {
                bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    int videoWidth = bitmap.getWidth();
                    int videoHeight = bitmap.getHeight();
                    if (videoWidth > 640 || videoHeight > 480) {
                        Matrix matrix = new Matrix();
                        // The smaller ratio makes both sides fit: a 1920x1080 frame gives
                        // min(0.333, 0.444) = 0.333, so the result is 640x360.
                        float scale = Math.min((float) 640 / videoWidth, (float) 480 / videoHeight);
                        matrix.postScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, videoWidth, videoHeight, matrix, false);
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            bitmap = null;
            ex.printStackTrace();
        } finally {
            if (media != null) {
                try {
                    media.release();
                } catch (IOException ignore) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Compresses to JPEG at quality 20 and Base64-encodes with DEFAULT flags, which wrap lines.
     * The bitmap is recycled, so the caller must not use it afterward. A null bitmap or an
     * IOException yields "".
     */
    public static String encodeBase64(Bitmap bitmap) {
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, os);
                bitmap.recycle();
                byte[] bytes = os.toByteArray();
                os.close();
                return Base64.encodeToString(bytes, Base64.DEFAULT);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static Bitmap getVideoFrame(String videoPath) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // 1000000 microseconds puts the frame near the one-second mark.
            frame = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException ignore) {
            }
        }
        return frame;
    }

    public static Pair<Integer, Integer> getImageSize(String imagePath) {
        Pair<Integer, Integer> sizeValues = new Pair<>(0, 0);
        File imageFile = new File(imagePath);
        if (imageFile.exists() && imageFile.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, which fills outWidth and outHeight without allocating
            // pixels. A missing path or a directory gives (0, 0).
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            sizeValues = new Pair<>(options.outWidth, options.outHeight);
        }
        return sizeValues;
    }

    public static double getVideoDuration(String videoFile) {
        double duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile);
            // The duration value is in milliseconds, so 90500 becomes 90.5 seconds after the
            // division below. A missing value makes parseDouble throw, which is caught and leaves
            // 0.
            duration = Double.parseDouble(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            duration = 0;
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException ignore) {
            }
        }
        return duration / 1000;
    }

    public static Long getFileSize(String mediaFile) {
        File mediaFile2 = new File(mediaFile);
        long length = 0;
        // Missing files and directories report 0.
        if (mediaFile2.exists() && mediaFile2.isFile()) {
            length = mediaFile2.length();
        }
        return length;
    }

    public static void sendScanBroadcast(Context context, String path, Uri uri) {
        Intent scanBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanBroadcast.setData(uri);
        context.sendBroadcast(scanBroadcast);
    }

    public static void scanMedia(Context context, File mFile) {
        // When the scan completes, the callback also sends a scan broadcast for the returned uri.
        // sendScanBroadcast puts only that uri on the intent.
        MediaScannerConnection.scanFile(context, new String[]{mFile.getAbsolutePath()}, null, (path, uri) -> sendScanBroadcast(context, path, uri));

    }
}
