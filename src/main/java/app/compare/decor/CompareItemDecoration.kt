/*
 * Draws hairline grid lines around cells of a compare table. getItemOffsets reserves room on the
 * right and bottom edges of each cell, and onDraw paints a strip into that room. Offsets are only
 * set when the parent is a CECCompareRecycleView with an adapter, but onDraw paints every child
 * that has a size.
 */
package app.compare.decor

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.compare2.CompareItem
import com.velrovex.base.util.DensityUtil
import com.velrovex.inquiry.compare.widget.CECCompareRecycleView

/**
 * 比较表格的分隔线
 */
class CompareItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Used as a Float in the drawing code and truncated with toInt for the offsets. For example, a
     * value of 1.5 reserves 1 px but paints a strip 1.5 px wide.
     */
    private val dividerWidth = DensityUtil.dp2px(0.5f)
    private val dividerColor = Color.parseColor("#C8C9CC")
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        color = dividerColor
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // For any other parent, or one with no adapter yet, outRect is not changed here.
        if (parent is CECCompareRecycleView && parent.compareAdapter != null) {
            // 获取当前 item 位置
            val position = parent.getChildAdapterPosition(view)
            val item: CompareItem? = parent.compareAdapter?.getItem(position) as CompareItem?
            if (item?.didCellShow == true && (item.supplierState?.selected ?: true)
            ) {
                outRect.set(0, 0, dividerWidth.toInt(), dividerWidth.toInt())
            } else {
                outRect.set(0, 0, 0, dividerWidth.toInt())
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        l@ for (i in 0 until childCount) {
            val childAt = parent.getChildAt(i)
            // Cells with zero width or height are skipped, so hidden cells leave no stray lines.
            if (childAt.width == 0 || childAt.height == 0) continue@l
            // The bottom strip is extended by dividerWidth past the right edge so it meets the
            // right strip and fills the corner.
            c.drawRect(
                childAt.left.toFloat(),
                childAt.bottom.toFloat(),
                childAt.right+dividerWidth,
                childAt.bottom+dividerWidth,
                paint
            )
            c.drawRect(
                childAt.right.toFloat(),
                childAt.top.toFloat(),
                childAt.right+dividerWidth,
                childAt.bottom+dividerWidth,
                paint
            )
        }
    }

}
