/*
 * Saves bitmaps as JPEGs into the DCIM folder of external storage and asks the media scanner to
 * index them. saveBitmapFromPath decodes a file and hands it to saveBitmap, which writes the file,
 * starts MediaScannerConnection.scanFile and, from its callback, sends a scan broadcast through
 * onMediaScanned. When hasToast is set, saveBitmap shows a toast on success or on failure.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object MediaStoreUtils {

    @JvmStatic
    fun onMediaScanned(context: Context?, path: String?, uri: Uri?) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        context?.sendBroadcast(intent)
    }

    fun saveBitmapFromPath(
        context: Context?,
        imagePath: String?,
        imageName: String,
        quality: Int,
        hasToast: Boolean
    ) {
        // An unreadable path gives a null bitmap, which saveBitmap reports as a failure.
        val bitmap = BitmapFactory.decodeFile(imagePath)
        saveBitmap(context, bitmap, imageName, quality, hasToast)
    }

    fun saveBitmap(
        context: Context?,
        bitmap: Bitmap?,
        fileName: String?,
        quality: Int,
        hasToast: Boolean
    ) {
        if (bitmap == null || bitmap.isRecycled) {
            if (hasToast) {
                ToastUtils.showToast(context, "保存失败，请重试")
            }
            return
        }

        var tempQuality = quality
        // Clamps quality into 0..100: -5 becomes 0 and 120 becomes 100.
        if (tempQuality <= 0) {
            tempQuality = 0
        }
        if (tempQuality >= 100) {
            tempQuality = 100
        }

        val fileDir = File.separator + Environment.DIRECTORY_DCIM + File.separator
        // Writes <external storage>/DCIM/<fileName>.jpg, so a repeated name replaces the earlier
        // image.
        val file = File(Environment.getExternalStorageDirectory(), fileDir + fileName + ".jpg")

        try {
            // delete removes any older file with the same name, and createNewFile then creates
            // an empty file that the stream writes.
            file.delete()
            file.createNewFile()
            val os: OutputStream = BufferedOutputStream(FileOutputStream(file))
            os.use {
                // A false return from compress becomes an IOException so that it reaches the
                // failure toast below.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, tempQuality, os)) {
                    throw IOException("Bitmap compress failed")
                }
                os.flush()
            }

            MediaScannerConnection.scanFile(
                context,
                arrayOf(file.absolutePath), null
            ) { s, uri ->
                onMediaScanned(
                    context,
                    s,
                    uri
                )
            }

            // The success toast follows the scan request and does not wait for the scan to finish.
            if (hasToast) {
                ToastUtils.showToast(context, "已保存至相册")
            }
        } catch (e: IOException) {
            if (hasToast) {
                ToastUtils.showToast(context, "保存失败，请重试");
            }
        }
    }

    fun scanFile(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.setData(uri)
        context.sendBroadcast(intent)
    }
}
