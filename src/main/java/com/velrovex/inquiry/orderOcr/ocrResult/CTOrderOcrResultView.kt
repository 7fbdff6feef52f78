/*
 * Shows a photographed order through an explicit image matrix and draws each recognised item's
 * location polygon over it, with the selected item in red. Item points are image pixels: drawing
 * maps them forward through the image matrix, and a tap maps back through its inverse to find the
 * item whose bounding box holds it. centerImage fits the image whenever the bitmap or view size
 * changes, and scrollToItem shifts that matrix to centre one item. Drawing, touch, setItems and
 * focusOnItem all share the selection.
 */
package com.velrovex.inquiry.orderOcr.ocrResult

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.velrovex.inquiry.orderOcr.bean.CECOrderOcrResultItem
import ocr.OcrResultListener

/**
 * The photographed work order with the outline of every recognised text item drawn over it.
 * Item locations are in image pixels; a tap on an outline selects that item.
 */
class CTOrderOcrResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var listener: OcrResultListener? = null
    private var items: List<CECOrderOcrResultItem> = emptyList()
    private var selected: CECOrderOcrResultItem? = null
    private var showPath = true
    /**
     * When false, onTouchEvent returns false at once, so taps neither select an item nor are
     * consumed.
     */
    private var enable = true
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.parseColor("#ff2a7fff")
    }
    private val selectedPaint = Paint(linePaint).apply { color = Color.parseColor("#fff42c2c") }

    init {
        // MATRIX makes the view draw with exactly the matrix that centerImage and scrollToItem
        // set.
        scaleType = ScaleType.MATRIX
    }

    fun setListener(listener: OcrResultListener?) {
        this.listener = listener
    }

    fun setItems(items: List<CECOrderOcrResultItem>?) {
        this.items = items ?: emptyList()
        // A selection survives a new list only if that list contains it; otherwise it is dropped.
        if (selected !in this.items) selected = null
        invalidate()
    }

    fun setShowPath(show: Boolean) {
        showPath = show
        invalidate()
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    fun getSelectedItem(): CECOrderOcrResultItem? = selected

    fun clearSelection() {
        selected = null
        invalidate()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        centerImage()
    }

    /** Fits the whole image into the view, centred. */
    fun centerImage() {
        val d = drawable ?: return
        // Before layout the view size is 0 and nothing is set; onSizeChanged calls this again once
        // a size exists.
        if (width == 0 || height == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        val m = Matrix()
        // Example: a 2000x1000 image in a 1000x1000 view scales by 0.5 to 1000x500 and moves down
        // 250 to centre it.
        m.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        imageMatrix = m
        invalidate()
    }

    /** Moves the image so that the item's outline is in the middle of the view. */
    fun scrollToItem(item: CECOrderOcrResultItem) {
        val box = bounds(item) ?: return
        // The box is mapped into view coordinates. The added translation then moves its centre
        // onto the view's centre and keeps the current scale.
        imageMatrix.mapRect(box)
        val m = Matrix(imageMatrix)
        m.postTranslate(width / 2f - box.centerX(), height / 2f - box.centerY())
        imageMatrix = m
        invalidate()
    }

    /** Selects the item and brings it to the middle of the view. */
    fun focusOnItem(item: CECOrderOcrResultItem) {
        selected = item
        scrollToItem(item)
    }

    /** The part of the image inside the item's outline box, or null without an image or location. */
    fun cropItemBitmap(item: CECOrderOcrResultItem): Bitmap? {
        val bitmap = (drawable as? BitmapDrawable)?.bitmap ?: return null
        val box = bounds(item) ?: return null
        // Clamping keeps the crop inside the bitmap and at least 1 pixel wide and high. For
        // example, a box from x -5 to 50 on a 40-wide bitmap crops x 0 to 40.
        val left = box.left.toInt().coerceIn(0, bitmap.width - 1)
        val top = box.top.toInt().coerceIn(0, bitmap.height - 1)
        val right = box.right.toInt().coerceIn(left + 1, bitmap.width)
        val bottom = box.bottom.toInt().coerceIn(top + 1, bitmap.height)
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerImage()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showPath) return
        for (item in items) {
            val path = path(item) ?: continue
            // A new path is built for each draw, so transforming it into view coordinates never
            // accumulates.
            path.transform(imageMatrix)
            canvas.drawPath(path, if (item === selected) selectedPaint else linePaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enable) return false
        if (event.action == MotionEvent.ACTION_UP) {
            val inverse = Matrix()
            imageMatrix.invert(inverse)
            val point = floatArrayOf(event.x, event.y)
            inverse.mapPoints(point)
            // The hit test uses the bounding box, not the polygon, and the first item in list
            // order wins where boxes overlap. A tap on no box leaves the selection unchanged.
            val hit = items.firstOrNull { bounds(it)?.contains(point[0], point[1]) == true }
            if (hit != null) {
                selected = hit
                invalidate()
                listener?.onItemSelected(hit)
            }
        }
        // Consuming every event keeps the gesture here until ACTION_UP arrives.
        return true
    }

    private fun path(item: CECOrderOcrResultItem): Path? {
        // An outline needs two or more points while bounds accepts one, so a single-point item
        // draws nothing but still crops to a 1-pixel bitmap.
        val points = item.location?.takeIf { it.size > 1 } ?: return null
        val path = Path()
        path.moveTo(points[0].x.toFloat(), points[0].y.toFloat())
        for (i in 1 until points.size) path.lineTo(points[i].x.toFloat(), points[i].y.toFloat())
        path.close()
        return path
    }

    private fun bounds(item: CECOrderOcrResultItem): RectF? {
        val points = item.location?.takeIf { it.isNotEmpty() } ?: return null
        return RectF(points.minOf { it.x }.toFloat(), points.minOf { it.y }.toFloat(),
            points.maxOf { it.x }.toFloat(), points.maxOf { it.y }.toFloat())
    }
}
