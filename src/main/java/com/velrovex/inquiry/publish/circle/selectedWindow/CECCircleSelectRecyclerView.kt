/*
 * A RecyclerView that measures as usual and then clamps its height to three quarters of the screen
 * width, leaving shorter results untouched.
 */
package com.velrovex.inquiry.publish.circle.selectedWindow

import android.content.Context
import android.util.AttributeSet
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.uikit.recyclerView.CECRecyclerView

/**
 * 已选配件抽屉
 */
class CECCircleSelectRecyclerView: CECRecyclerView {

    //最大高度
    private val maxHeight: Double = 0.75 * ScreenUtils2.getScreenWidth(context)

    constructor(context: Context, set: AttributeSet?) : super(context, set)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // Example: on a 1080 px wide screen the cap is 810.0, so a measured height of 1200 becomes
        // 810, while 600 is kept.
        if (measuredHeight > maxHeight) {
            setMeasuredDimension(measuredWidth, maxHeight.toInt())
        }
    }

}
