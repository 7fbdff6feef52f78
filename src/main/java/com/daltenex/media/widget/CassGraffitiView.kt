package com.daltenex.media.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view the user draws on with a finger while edit is on. Each stroke is kept as a path
 * over the image; undo removes the last one. The strokes are part of what draw() paints, so a
 * snapshot of the view holds them.
 */
class CassGraffitiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val paths = ArrayList<Path>()
    private var currentPath: Path? = null
    private var editable = false
    private var undoChangeListener: ((Boolean) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.STROKE
        strokeWidth = 6f * context.resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    fun setEdit(edit: Boolean) {
        editable = edit
    }

    /** Told whether there is a stroke left to undo, after each stroke and each undo. */
    fun setUndoChangelistener(listener: (Boolean) -> Unit) {
        undoChangeListener = listener
    }

    fun getPathList(): List<Path> = paths

    /** Removes the last stroke; returns true when no stroke is left. */
    fun undo(): Boolean {
        if (paths.isNotEmpty()) {
            paths.removeAt(paths.size - 1)
            invalidate()
        }
        undoChangeListener?.invoke(paths.isNotEmpty())
        return paths.isEmpty()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!editable) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                currentPath = Path().apply { moveTo(event.x, event.y) }.also { paths.add(it) }
            }
            MotionEvent.ACTION_MOVE -> currentPath?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentPath?.lineTo(event.x, event.y)
                currentPath = null
                undoChangeListener?.invoke(paths.isNotEmpty())
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (path in paths) {
            canvas.drawPath(path, paint)
        }
    }
}
