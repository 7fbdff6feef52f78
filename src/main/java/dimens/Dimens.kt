/*
 * Converts dp to pixels in two ways: the instance method uses a given context's display metrics,
 * while the companion uses system resources and truncates. getInstance returns one lazily created
 * shared instance.
 */
package dimens

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

class Dimens {

    fun dpToPx(context:Context?, dp: Float): Float {
        // -126 signals a missing context
        if(null==context){
            return -126f
        }

        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }

    companion object{

        private val instanceLazy by lazy {
           Dimens()
        }

        /**
         * toInt truncates, so 1dp at density 2.75 becomes 2.
         */
        fun dpToPx(dp:Int): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        }

        fun getInstance() = instanceLazy
    }


}
