/*
 * Draws an image span whose drawable sits at the line bottom, on the baseline, or centred on the
 * text. It also reports font metrics that centre the line box on the drawable. draw translates and
 * restores the canvas, and getSize returns the drawable's right bound as the width.
 */
package ui.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(drawable: Drawable, verticalAlignment: Int) : ImageSpan(drawable, verticalAlignment) {
    override fun draw(canvas: Canvas, text: CharSequence?,
                      start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable: Drawable = getDrawable()
        canvas.save()
        val fm: Paint.FontMetricsInt = paint.getFontMetricsInt()
        var transY: Float = (bottom - drawable.getBounds().bottom).toFloat()
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fm.descent.toFloat()
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // Example: baseline y 50, ascent -30, descent 8 and drawable bottom 40 give (58 + 20)
            // / 2 - 20 = 19, so the image centre lands at 39, midway between text top 20 and text
            // bottom 58.
            transY = (y + fm.descent + y + fm.ascent) / 2f - getDrawable().getBounds().bottom / 2f
        }

        canvas.translate(x, transY)
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val drawable: Drawable = getDrawable()
        val rect: Rect = drawable.getBounds()

        if (fm != null) {
            val fmPaint: Paint.FontMetricsInt = paint.getFontMetricsInt()
            val fontHeight: Int = fmPaint.bottom - fmPaint.top
            val drHeight: Int = rect.bottom - rect.top
            val centerY: Int = drHeight / 2

            // For a 40 px drawable and a 20 px font, centerY is 20, which gives top 15 and bottom
            // 25. Ascent -25 and descent 15 then make the line exactly as tall as the drawable.
            val top: Int = centerY - fontHeight / 4
            val bottom: Int = centerY + fontHeight / 4

            fm.ascent = -bottom
            fm.top = -bottom

            fm.bottom = top
            fm.descent = top
        }
        return rect.right
    }

    companion object
}
