/*
 * Dims the whole view except a centered clear window whose size comes from setInsets. On every
 * draw, onDraw recomputes four rectangles from the current width, height and insets and fills them
 * with maskPaint. Because of this, the window stays centered when the view is resized.
 */
package com.daltenex.media.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CassCameraFinderView constructor(context: Context?, attrs: AttributeSet?):View(context!!, attrs){
    private var horizontalInset = 0f
    private var verticalInset = 0f

    private val maskPaint = Paint()

    /**
     * Kept as fields and refilled in each onDraw, so drawing allocates no new rectangles.
     */
    private val topRect = RectF()
    private val bottomRect = RectF()
    private val leftRect = RectF()
    private val rightRect = RectF()

    init {
        maskPaint.setColor(Color.parseColor("#cc000000"));
    }
    fun setInsets(hIn: Float,vIn:Float){
        horizontalInset = hIn
        verticalInset=vIn
        requestLayout()
        // A layout of the same size does not redraw, so the new window is drawn on request.
        invalidate()
    }
    /**
     * Example: a 1000x2000 view with insets 600 and 400 gets a top band over y 0..800 and a bottom
     * band over y 1200..2000, both full width. The side bands cover x 0..200 and x 800..1000
     * between y 800 and 1200. This leaves a clear 600x400 window.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        topRect.left = 0f
        topRect.top = 0f
        topRect.right = w
        topRect.bottom = (h - verticalInset) / 2

        bottomRect.left = 0f
        bottomRect.top = (h - verticalInset) / 2 + verticalInset
        bottomRect.right = w
        bottomRect.bottom = h

        leftRect.left = 0f
        leftRect.top = (h - verticalInset) / 2
        leftRect.right = (w - horizontalInset) / 2
        leftRect.bottom = (h - verticalInset) / 2 + verticalInset

        rightRect.left = (w - horizontalInset) / 2 + horizontalInset
        rightRect.top = (h - verticalInset) / 2
        rightRect.right = w
        rightRect.bottom = (h - verticalInset) / 2 + verticalInset

        canvas?.drawRect(topRect,maskPaint)
        canvas?.drawRect(bottomRect,maskPaint)
        canvas?.drawRect(leftRect,maskPaint)
        canvas?.drawRect(rightRect,maskPaint)
    }
}
