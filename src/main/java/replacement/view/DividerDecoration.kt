/*
 * Reserves a 0.5dp gap below each item and fills that gap with a fixed-colour rectangle.
 */
package replacement.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.util.DensityUtil

class DividerDecoration : RecyclerView.ItemDecoration() {
    private val dividerHeight = DensityUtil.dpToPx(0.5f)

    private val dividerColor = Color.parseColor("#E8E8E8")

    private var dividerPaint: Paint = Paint().apply {
        this.isAntiAlias = true
        this.color = dividerColor
    }


    /**
     * Walks only the attached children and skips zero-sized ones. Each rectangle runs from the
     * child's bottom edge down by dividerHeight, which matches the offset reserved in
     * getItemOffsets.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (child.width != 0 && child.height != 0) {
                val left = child.left.toFloat()
                val top = child.bottom.toFloat()
                val right = child.right.toFloat()
                val bottom = child.bottom + dividerHeight
                c.drawRect(left, top, right, bottom, dividerPaint)
            }
        }
    }

    /**
     * The pixel height is truncated, so a 1.5px divider reserves 1px while onDraw paints 1.5px.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, dividerHeight.toInt())
    }
}
