/*
 * Inflates the quality-selection layout and limits its height to a band of the screen height. When
 * the view has not been laid out yet, each measure pass clamps the measured content height to
 * between 45% and 75% of the screen. Once the view has a height, the check is skipped, so the
 * clamp applies only before the first layout.
 */
package com.velrovex.inquiry.compare.window

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrovex.base.util.ScreenUtils2
import app.resids.ResourceIdsPrimary

/**
 * 比价表格选择品质视图
 */
class CECQualitySelectView(context: Context) : ConstraintLayout(context) {

    init {
        LayoutInflater.from(context).inflate(ResourceIdsPrimary.qualitySelectView, this, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 原始高度大于0，无需调整高度
        if (height > 0) return

        val contentHeight = measuredHeight
        val screenHeight = ScreenUtils2.getScreenHeight(context)

        // 计算最大高度和最小高度（px）
        val maxHeight = (screenHeight * 0.75f).toInt()
        // Example: with a 2000 px screen, the maximum is 1500 px and the minimum is 900 px.
        // Content measuring 600 px is raised to 900 px, and content measuring 1800 px is cut to
        // 1500 px.
        val minHeight = (screenHeight * 0.45f).toInt()

        // Content between the two limits keeps its measured height and is not changed here.
        when {
            contentHeight > maxHeight -> {
                // Writes a fixed height into the layout params and asks for another layout pass,
                // which then measures with that height.
                layoutParams = layoutParams.apply { this.height = maxHeight }
                requestLayout()
            }
            contentHeight < minHeight -> {
                layoutParams = layoutParams.apply { this.height = minHeight }
                requestLayout()
            }
        }
    }
}
