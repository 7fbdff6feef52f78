/*
 * Converts dp to whole pixels with the system display metrics, truncating the result, and offers a
 * lazily created shared instance.
 */
package app.core

import android.content.res.Resources
import android.util.TypedValue

class DpConverter{
    companion object {
        fun dpToPx(dp:Int):Int = (TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            Resources.getSystem().displayMetrics
        )).toInt()
        val lazyInstance:Lazy<DpConverter> = lazy{ DpConverter() }
    }
}
