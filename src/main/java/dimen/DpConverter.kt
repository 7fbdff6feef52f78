/*
 * Converts dp values to pixels using the given context's display metrics, through a single lazily
 * created shared instance.
 */
package dimen

import android.content.Context
import android.util.TypedValue

class DpConverter {

    companion object {
        val instance: DpConverter by lazy {
            DpConverter()
        }
    }

    //dp转为px
    fun toPx(context: Context?,dp:Float):Float{
        if (context == null){
            return -126f
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.resources.displayMetrics)
    }
}
