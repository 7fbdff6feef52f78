package app.plate

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * Files of the scan screens: captured and cropped pictures live in the app's external pictures
 * directory ("scan"), named by time and, when given, by the recognised code.
 */
object ImageFileUtils {

    private fun scanDir(context: Context): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "scan")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * A new JPEG path in the scan directory. With named set the name carries [name] (a plate
     * number, "nameplate"); otherwise only the time.
     */
    @JvmStatic
    fun createFilePath(context: Context, named: Boolean, name: String?): String {
        val time = System.currentTimeMillis()
        val fileName = if (named && !name.isNullOrEmpty()) "${name}_$time.jpg" else "$time.jpg"
        return File(scanDir(context), fileName).absolutePath
    }

    /** A new path for a picture of the given kind ("vin"). */
    @JvmStatic
    fun newPicturePath(context: Context, kind: String): String {
        return File(scanDir(context), "${kind}_${System.currentTimeMillis()}.jpg").absolutePath
    }

    @JvmStatic
    fun getPicturePath(context: Context, kind: String): String = newPicturePath(context, kind)

    /**
     * Saves the bitmap as a JPEG named after the code (empty when nothing was read) and returns
     * its path, or "" when it could not be written.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, context: Context, code: String?): String {
        if (bitmap == null || bitmap.isRecycled) return ""
        val path = createFilePath(context, !code.isNullOrEmpty(), code)
        return try {
            FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            path
        } catch (e: Exception) {
            ""
        }
    }

    /** The file path behind a picked picture's uri (file or media store). */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if ("file" == uri.scheme) return uri.path
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (index >= 0) return cursor.getString(index)
            }
        }
        return uri.path
    }

    /** A content uri of the file through the app's FileProvider. */
    @JvmStatic
    fun getImageUriFromFile(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    }

    /** The media-store uri of the image file, inserting it when it is not there yet. */
    @JvmStatic
    fun getImageContentUri(context: Context, file: File): Uri? {
        val path = file.absolutePath
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=?", arrayOf(path), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val id = cursor.getLong(0)
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString())
            }
        }
        if (!file.exists()) return null
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, path)
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }
}
