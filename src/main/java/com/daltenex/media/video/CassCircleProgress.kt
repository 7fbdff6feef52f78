/*
 * Draws a circular progress ring: a full track circle in one color and, over it, a clockwise arc
 * starting at the top. The arc's sweep is mProgress divided by mMaxProgress times 360 degrees.
 * Colors and stroke width come from the styled attributes at construction. The progress color is
 * replaced by the launcher handler's record button color when a handler exists. Setting mProgress
 * redraws the view.
 */
package com.daltenex.media.video

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.media3.GalteVikLauncher
import app.resid.StyleableIds
import java.lang.Math

class CassCircleProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : View(context, attrs) {
    private var trackColor: Int = Color.WHITE
    private var progressColor: Int = Color.BLUE
    private var strokeWidth: Int = 0
    var mMaxProgress = 10
    private lateinit var mPaint: Paint
    private var arcRect: RectF? = null
    var mProgress = 0
        set(value) {
            // Values at or above mMaxProgress are clamped to it, and values below zero are kept as
            // given. Changing mMaxProgress later does not re-clamp the stored value.
            field = if (value >= mMaxProgress) mMaxProgress else value
            invalidate()
        }
    
    init {
        initAttributes(context, attrs)
    }
    
    private fun initAttributes(context: Context, attrs: AttributeSet) {
        // 初始化属性集
        val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.styleableAttrs)
        trackColor = typedArray.getColor(StyleableIds.thirdIndex, Color.WHITE)
        progressColor = typedArray.getColor(StyleableIds.firstIndex, Color.WHITE)
        // When a handler is present, its color overrides the styled progress color.
        GalteVikLauncher.instanceProvider.handler?.let { handler ->
            progressColor = ContextCompat.getColor(context, handler.recordBtnColor)
        }
        // The stroke width defaults to 20 px when the attribute is absent.
        strokeWidth = typedArray.getDimensionPixelSize(StyleableIds.secondIndex, 20)
        typedArray.recycle()
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = strokeWidth.toFloat()
        mPaint.style = Paint.Style.STROKE
    }
    
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val actWidth = width
        val actHeight = height
        // 以较小的边为准绘制圆
        val size: Int = if (actWidth != actHeight) {
            // 如果宽度和高度不一样，取j较小的值
            Math.min(actWidth, actHeight)
        } else {
            // 如果宽度和高度一样，则取宽度为尺寸
            actWidth
        }
        // Built once on the first draw from that draw's size, so later size changes keep the first
        // rectangle. It is inset by half the stroke so the centered stroke stays inside the view:
        // a stroke of 20 and a size of 200 give 10 to 190 on both axes.
        if (arcRect == null) {
            arcRect = RectF(
                (strokeWidth / 2).toFloat(),
                (strokeWidth / 2).toFloat(),
                (size - strokeWidth / 2).toFloat(),
                (size - strokeWidth / 2).toFloat()
            )
        }
        // 绘制底色
        mPaint.color = trackColor
        canvas.drawArc(arcRect!!, -90f, 360f, false, mPaint)
     
        // 绘制进度条
        mPaint.color = progressColor
        // Starts at -90 degrees, the top of the circle; a progress of 5 out of 10 sweeps 180
        // degrees, ending at the bottom.
        canvas.drawArc(arcRect!!, -90f, mProgress.toFloat() / mMaxProgress * 360, false, mPaint)
    }
}
