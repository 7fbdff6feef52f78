/*
 * Static helpers for three jobs: spotting a translucent or floating window theme through
 * reflection on hidden platform members, clearing an activity's screen orientation on API 26 when
 * that theme is present, and reading media rows. needsOrientationFix combines the SDK check with
 * isTranslucentTheme, and fixOrientationIfTranslucent calls setUnspecifiedOrientation only when
 * both hold. The cursor getters accept a null cursor or a missing column. queryPagedMedia builds a
 * newest-first page of rows that those getters can then read.
 */
package app.core

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore

object AppUtils {
    //Determine if the theme of this activity has been styled Translucent.
    fun isTranslucentTheme(context: Context?): Boolean {
        try {
            // Reads the hidden Window attribute array by reflection; if the class or field is
            // absent, the exception lands in the outer catch and the result is false.
            val styleable = Class.forName("com.android.internal.R\$styleable")
            val windowField = styleable.getField("Window")
            val attrs = context!!.obtainStyledAttributes(windowField[null] as IntArray)
            try {
                val method = ActivityInfo::class.java.getMethod(
                    "isTranslucentOrFloating", TypedArray::class.java
                )
                method.isAccessible = true
                // isTranslucentOrFloating is static, so it is invoked with a null receiver; the
                // TypedArray is recycled in finally whether or not the call succeeds.
                val ret = method.invoke(null, attrs) as Boolean
                method.isAccessible = false
                return ret
            } finally {
                attrs.recycle()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    //Set this activity's screenOrientation attribute to unspecified via reflection.
    fun setUnspecifiedOrientation(activity: Activity?): Boolean {
        try {
            // Writes straight into the activity's private ActivityInfo; a null activity or an
            // absent field makes get or getDeclaredField throw, which is reported as false.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.setAccessible(true)
            (field.get(activity) as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.setAccessible(false)
        } catch (ex: Exception) {
            ex.printStackTrace()
            return false
        }
        return true
    }

    //Call this in your activity if you are using translucent theme.
    fun fixOrientationIfTranslucent(context: Activity) {
        if (needsOrientationFix(context)) {
            setUnspecifiedOrientation(context)
        }
    }

    //Check if your activity is running under Android 8.0 and has translucent theme.
    fun needsOrientationFix(context: Context?): Boolean {
        // Only API 26 exactly qualifies, and short-circuit && skips the reflective theme check on
        // every other level.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentTheme(
            context
        )
    }

    fun getStringColumn(cursor: Cursor?, columnName: String): String? {
        // getColumnIndex returns -1 for an unknown column, which takeIf turns into null rather
        // than reading a bad index.
        return if(cursor == null)
            null
        else
            cursor.getColumnIndex(columnName).takeIf{it>=0}?.let{cursor.getString(it)}

    }

    fun getIntColumn(cursor: Cursor?, columnName: String): Int {
        // Same lookup as getStringColumn, with 0 returned for a null cursor or an unknown column.
        return if(cursor == null)
            0
        else
            cursor.getColumnIndex(columnName).takeIf{it>=0}?.let{cursor.getInt(it)}?:0

    }

    fun getLongColumn(cursor: Cursor?, columnName: String): Long {
        return if(cursor == null)
            0L
        else
            cursor.getColumnIndex(columnName).takeIf{it>=0}?.let{cursor.getLong(it)}?:0L

    }

    fun queryPagedMedia(
        resolver: ContentResolver?,
        uri: Uri,
        offset: Int,
        pageSize: Int,
        projection: Array<String> = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_MODIFIED
        )
    ): Cursor? {
        // A null resolver yields a null cursor without querying.
        if (resolver == null)
            return null

        // From API 30, sorting and paging go through query-argument Bundle keys; the cancellation
        // signal is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return resolver.query(uri, projection, Bundle().apply {
                // Sort order
                putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.MediaColumns.DATE_MODIFIED)
                )
                // Limit & Offset
                putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
                putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
            }, null)
        } else {
            // Older levels put paging into the sort-order string, e.g. pageSize 50 and offset 100
            // give date_modified DESC limit 50 offset 100.
            return resolver.query(
                uri, projection, null, null, MediaStore.MediaColumns.DATE_MODIFIED +
                        " DESC limit " + pageSize + " offset " + offset
            )
        }
    }
}
