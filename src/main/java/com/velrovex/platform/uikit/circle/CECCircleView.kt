/*
 * Lets the user draw a freehand stroke and reports the stroke's bounding box when the finger
 * lifts. Touches are ignored until canPerformCircle is set. onDraw draws the path, and the path is
 * reset on release, so the stroke disappears once the box is delivered.
 */
package com.velrovex.platform.uikit.circle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.velrovex.platform.uikit.circle.CECCircleImage.Companion.CircleCompleteListener

import app.resources.ColorRes

class CECCircleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : View(context, attrs) {
    /**
     * CornerPathEffect rounds the joins between the short line segments added on each move.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(4F)
        strokeWidth = 4F
        color = ContextCompat.getColor(context, ColorRes.circleStroke)
    }

    private val path = Path()
    private var minX = 0f
    private var maxX = 0f
    private var minY = 0f
    private var maxY = 0f

    private var completeListener: CircleCompleteListener? = null

    var canPerformCircle = false

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return
        canvas.drawPath(path, paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true even on null or when disabled means this view consumes every touch event
        // it receives.
        event ?: return true
        if (!canPerformCircle) return true
        val ex = event.x
        // Only y is clamped to 0..height; x is used as reported, so the box can extend past the
        // left or right edge.
        val ey = if (event.y >= 0) {
            if (event.y <= this.height) {
                event.y
            } else {
                this.height.toFloat()
            }
        } else {
            0f
        }
        when (event.action) {
            // A new stroke starts the box at the touch point.
            MotionEvent.ACTION_DOWN -> {
                path.moveTo(ex, ey)
                minX = ex
                maxX = ex
                minY = ey
                maxY = ey
            }
            MotionEvent.ACTION_MOVE -> {
                path.lineTo(ex, ey)
                if (ex < minX) minX = ex
                if (ex > maxX) maxX = ex
                if (ey < minY) minY = ey
                if (ey > maxY) maxY = ey
                invalidate()
            }
            // A tap with no moves reports a zero-size box at the down point, and a cancel reports
            // the box just as a lift does.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                path.reset()
                invalidate()
                completeListener?.onComplete(minX, maxX, minY, maxY)
            }
            else -> return true
        }
        return true
    }

    fun setOnCircleCompleteListener(listener: CircleCompleteListener) {
        completeListener = listener
    }
}
