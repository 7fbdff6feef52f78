/*
 * Paints a rectangular bubble with a triangular pointer on its top or bottom edge, for use as a
 * view background. Each draw rebuilds the shared Path from the current bounds, arrow direction and
 * arrow shift, then sets up the single Paint for a fill pass, a stroke pass or both. Changing the
 * direction or shift does not redraw anything by itself; the new values are used at the next draw.
 * The paint's CornerPathEffect rounds the corners, not the path.
 */
package app.popup

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class ArrowDrawable(
    private val arrowHeight: Float,
    cornerRadius: Float,
    private val style: Paint.Style,
    private val strokeWidth: Float,
    private val strokeColor: Int,
    private val fillColor: Int
) : Drawable() {
    /**
     * The colour starts as strokeColor, but every branch of draw sets style and colour again
     * before drawing. This block therefore only fixes the cap, the corner rounding and
     * anti-aliasing.
     */
    private val paint = Paint().apply {
        color = strokeColor
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(cornerRadius)
        isAntiAlias = true
    }

    /**
     * Both path builders reuse this path and reset it first, so only the outline built last is
     * drawn.
     */
    private val path = Path()
    /**
     * How far the arrow tip sits left of the horizontal centre, in pixels; a negative value moves
     * it right.
     */
    private var arrowShift: Float = 0f
    /**
     * 0 puts the arrow on the top edge; any other value takes the bottom-edge branch.
     */
    private var arrowDirection: Int = 0

    // Outline inset by the full stroke width, used for the fill under a stroke.
    private fun buildPath() {
        val width = bounds.right - bounds.left
        val height = bounds.bottom - bounds.top
        val halfWidth = width / 2f
        // Tip x. With width 200 and arrowShift 30 the tip is at 70, and the base runs from 70 -
        // arrowHeight to 70 + arrowHeight, so the base is always twice the arrow height.
        val x1 = halfWidth - arrowShift

        path.reset()
        with(path) {
            if (arrowDirection == 0) {
                moveTo(strokeWidth, strokeWidth + arrowHeight)
                lineTo(x1 - arrowHeight, strokeWidth + arrowHeight)
                lineTo(x1, strokeWidth)
                lineTo(x1 + arrowHeight, strokeWidth + arrowHeight)
                lineTo(width - strokeWidth, strokeWidth + arrowHeight)
                lineTo(width - strokeWidth, height - strokeWidth)
                lineTo(strokeWidth, height - strokeWidth)
                lineTo(strokeWidth, strokeWidth + arrowHeight)
            } else {
                moveTo(strokeWidth, strokeWidth)
                lineTo(width - strokeWidth, strokeWidth)
                lineTo(width - strokeWidth, height - arrowHeight - strokeWidth)
                lineTo(x1 + arrowHeight, height - arrowHeight - strokeWidth)
                lineTo(x1, height - strokeWidth)
                lineTo(x1 - arrowHeight, height - arrowHeight - strokeWidth)
                lineTo(strokeWidth, height - arrowHeight - strokeWidth)
                lineTo(strokeWidth, strokeWidth)
            }
            close()
        }
    }

    // Outline inset by half the stroke width so the stroke stays inside the bounds.
    private fun buildStrokePath() {
        val width = bounds.right - bounds.left
        val height = bounds.bottom - bounds.top
        val halfWidth = width / 2f
        val x1 = halfWidth - arrowShift
        val strokeOffset = strokeWidth / 2

        path.reset()
        with(path) {
            if (arrowDirection == 0) {
                moveTo(strokeOffset, strokeOffset + arrowHeight)
                lineTo(x1 - arrowHeight, strokeOffset + arrowHeight)
                lineTo(x1, strokeOffset)
                lineTo(x1 + arrowHeight, strokeOffset + arrowHeight)
                lineTo(width - strokeOffset, strokeOffset + arrowHeight)
                lineTo(width - strokeOffset, height - strokeOffset)
                lineTo(strokeOffset, height - strokeOffset)
                lineTo(strokeOffset, strokeOffset + arrowHeight)
            } else {
                moveTo(strokeOffset, strokeOffset)
                lineTo(width - strokeOffset, strokeOffset)
                lineTo(width - strokeOffset, height - arrowHeight - strokeOffset)
                lineTo(x1 + arrowHeight, height - arrowHeight - strokeOffset)
                lineTo(x1, height - strokeOffset)
                lineTo(x1 - arrowHeight, height - arrowHeight - strokeOffset)
                lineTo(strokeOffset, height - arrowHeight - strokeOffset)
                lineTo(strokeOffset, strokeOffset)
            }
            close()
        }
    }

    override fun draw(canvas: Canvas) {
        when (style) {
            // Fills the outline inset by the whole stroke width, then strokes the half-inset
            // outline on top. With strokeWidth 4 the stroke is centred at 2 and covers 0 to 4, so
            // its inner edge meets the fill that starts at 4.
            Paint.Style.FILL_AND_STROKE -> {
                buildPath()
                paint.apply {
                    this.style = Paint.Style.FILL
                    color = fillColor
                }
                canvas.drawPath(path, paint)

                buildStrokePath()
                paint.apply {
                    this.style = Paint.Style.STROKE
                    // Inside apply, strokeWidth refers to the Paint's property, so the qualified
                    // name is needed to read the constructor value.
                    strokeWidth = this@ArrowDrawable.strokeWidth
                    color = strokeColor
                }
                canvas.drawPath(path, paint)
            }
            Paint.Style.STROKE -> {
                buildStrokePath()
                paint.apply {
                    this.style = Paint.Style.STROKE
                    strokeWidth = this@ArrowDrawable.strokeWidth
                    color = strokeColor
                }
                canvas.drawPath(path, paint)
            }
            Paint.Style.FILL -> {
                // Fill alone uses the half-inset outline, so it reaches half a stroke width closer
                // to the bounds than the fill in the combined style.
                buildStrokePath()
                paint.apply {
                    this.style = Paint.Style.FILL
                    color = fillColor
                }
                canvas.drawPath(path, paint)
            }
        }
    }

    fun getStrokeWidth(): Float = strokeWidth

    fun getArrowHeight(): Float = arrowHeight

    fun setArrowDirection(direction: Int) {
        arrowDirection = direction
    }

    fun setArrowShift(shift: Float) {
        arrowShift = shift
    }

    /**
     * Alpha and colour filters have no effect; colours come only from the constructor.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Named values for setArrowDirection; TooltipPopup passes the literals 0 and 1.
     */
    companion object {
        const val ARROW_UP = 0
        const val ARROW_DOWN = 1
    }
}
