/*
 * Draws a vertical dashed line down the left edge of the view, from top to bottom. The line is
 * 0.5dp wide, with 3dp dashes and 1.5dp gaps, in the color from AppResources.dashLineColor.
 * getColor returns that color.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.velrovex.base.util.DensityUtil
import resids.AppResources

class CECVerticalDashLine(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {


    val paint = Paint()


    /**
     * The two-argument form used for XML inflation forwards -1 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private val lineColor = context.resources.getColor(AppResources.dashLineColor)
    private val strokeWidth = DensityUtil.dpToPx(context, 0.5f)
    private val dashLength = DensityUtil.dpToPx(context, 3f)
    private val gapLength = DensityUtil.dpToPx(context, 1.5f)
    private val dashEffect: DashPathEffect =
        DashPathEffect(floatArrayOf(dashLength, gapLength), 0f)

    override fun draw(c: Canvas?) {
        // The line is drawn after super.draw, so it paints over the view's background and content.
        super.draw(c)

        //画虚线
        paint.color = lineColor
        // The paint is reconfigured on every draw from values computed once at construction.
        paint.strokeWidth = strokeWidth // 设置画笔宽度
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.pathEffect = dashEffect // 设置虚线效果
        c?.drawLine(
            0f,
            0f,
            0f,
            this.height.toFloat(),
            paint
        );
    }


    fun getColor(): Int {
        return lineColor
    }
}
