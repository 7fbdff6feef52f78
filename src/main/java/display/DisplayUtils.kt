package display

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.util.TypedValue
import android.content.res.Resources

/** Screen size and unit conversions of the media screens' views. */
object DisplayUtils {

    /** The screen size in pixels, or null without a context. */
    fun getScreenSize(context: Context?): Point? {
        val metrics = getDisplayMetrics(context) ?: return null
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    fun getDisplayMetrics(context: Context?): DisplayMetrics? = context?.resources?.displayMetrics

    fun dp2px(context: Context?, dp: Float): Int {
        val metrics = getDisplayMetrics(context) ?: Resources.getSystem().displayMetrics
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f).toInt()
    }

    fun sp2px(sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)
}
