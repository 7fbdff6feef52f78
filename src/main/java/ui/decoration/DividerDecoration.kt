/*
 * Draws a thin horizontal divider over the list under each visible child except the one holding
 * the adapter's last item, spanning from a fixed left inset to the full screen pixel width rather
 * than the RecyclerView's width.
 */
package ui.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.resid.ColorIds
import com.velrovex.base.util.DensityUtil

/**
 * 基于 RecyclerView.ItemDecoration 实现列表项分割线
 */
class DividerDecoration(context: Context?) : RecyclerView.ItemDecoration() {
    private var rightEdge = 0
    private var paint: Paint? = null
    private var dividerHeight = 0f
    private var leftInset = 0f

    /**
     * With a null context, paint stays null and every drawRect call below is skipped.
     */
    init {
        if (context != null) {
            rightEdge = context.resources?.displayMetrics?.widthPixels!!
            paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
                color = context.resources?.getColor(ColorIds.divider)!!
            }
            dividerHeight = DensityUtil.dpToPx(context, 0.5f)
            leftInset = DensityUtil.dpToPx(context, 72f)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val adapter = parent.adapter ?: return
        val childCount = parent.childCount
        val itemCount = adapter.itemCount
        var i = 0
        while (i < childCount) {
            val child: View = parent.getChildAt(i)
            val absPosition = parent.getChildAdapterPosition(child)
            val top: Float = child.bottom.toFloat()
            val bottom = top + dividerHeight
            // Example with 5 items: children at positions 0 to 3 get a divider, and reaching
            // position 4 ends the loop, so no child after it gets one. A child without an adapter
            // position (-1) also passes this test.
            if (absPosition < itemCount - 1) {
                paint?.let { c.drawRect(leftInset, top, rightEdge.toFloat(), bottom, it) }
            } else {
                //最后一个
                paint?.let { c.drawRect(0f, 0f, 0f, 0f, it) }
                return
            }
            i++
        }
    }
}
