package com.velrovex.base.util

import android.content.res.Resources

/**
 * dp to whole pixels with the system display metrics (no context needed).
 */
object DensityUtils {

    @JvmStatic
    fun dpToPx(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp2px(dp: Number): Int = dpToPx(dp)

    @JvmStatic
    fun dp(dp: Number): Int = dpToPx(dp)
}
