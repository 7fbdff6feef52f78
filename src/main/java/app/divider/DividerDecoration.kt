/*
 * Draws horizontal separators between rows of a RecyclerView and a taller filled band under its
 * last row. getSpanCount takes the column count from a CECFormLayoutManger, and isFirstRow and
 * isLastRow sort each adapter position into a row class. getItemOffsets reserves bottom space
 * according to that class, and onDraw paints a rectangle of the same height into it, so both
 * methods must classify positions the same way. A first row that is not also the last row gets
 * neither a gap nor a line.
 */
package app.divider

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.inquiry.proposal.form.CECFormLayoutManger
import com.velrovex.base.util.DensityUtil

class DividerDecoration : RecyclerView.ItemDecoration() {

    // 分隔线相关
    private val lineHeight = DensityUtil.dpToPx(0.5f).toFloat()
    private var linePaint: Paint? = null
    private val lineColor = Color.parseColor("#ffe8e8e8")

    // 底部分隔空白相关
    private val sectionSpacing = DensityUtil.dpToPx(50f).toFloat()
    private var sectionPaint: Paint? = null
    private val sectionColor = Color.parseColor("#fff1f2f3")

    init {
        linePaint = Paint()
        linePaint?.isAntiAlias = true
        linePaint?.color = lineColor
        sectionPaint = Paint()
        sectionPaint?.isAntiAlias = true
        sectionPaint?.color = sectionColor
    }

    // 获取列数：适配不同LayoutManager
    private fun getSpanCount(parent: RecyclerView): Int {
        // Any layout manager other than CECFormLayoutManger is treated as a single column, so
        // every item is its own row.
        val layoutManager = parent.getLayoutManager()
        return if (layoutManager is CECFormLayoutManger) {
            layoutManager.getColumnCount()
        } else {
            1
        }
    }

    /**
     * 判断是否为第一行
     */
    private fun isFirstRow(position: Int, spanCount: Int): Boolean {
        // Positions 0 through spanCount - 1 form the first row; with 3 columns, these are
        // positions 0, 1 and 2.
        return position < spanCount
    }

    /**
     * 判断是否最后一行
     */
    private fun isLastRow(itemCount: Int, position: Int, spanCount: Int): Boolean {
        // When the items divide evenly, the whole final row counts. For example, 6 items in 3
        // columns gives positions 3 to 5. Otherwise the partial final row counts, e.g. 8 items in
        // 3 columns gives positions 6 and 7.
        val lastRowItemCount = itemCount % spanCount
        // A spanCount of 0 would already have thrown ArithmeticException at the modulo above, so
        // getSpanCount must return at least 1.
        if (lastRowItemCount == 0) {
            return position >= itemCount - (if (lastRowItemCount != 0) lastRowItemCount else spanCount)
        } else {
            return position >= itemCount - lastRowItemCount
        }
    }

    /*************************** 布局计算核心方法 ****************************/
    /**
     * 设置子View的偏移量（核心：控制每个条目的布局空间）
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = getSpanCount(parent)
        // For a view that is being removed this can be RecyclerView.NO_POSITION (-1), which
        // isFirstRow counts as the first row, so such a view gets no offset.
        val itemPosition = parent.getChildAdapterPosition(view)

        // 1. 判断条目位置
        val lastRow = isLastRow(state.getItemCount(), itemPosition, spanCount)
        val firstRow = isFirstRow(itemPosition, spanCount)

        // 2. 第一行不设置偏移
        if (!firstRow && !lastRow) {
            // Middle rows get a bottom gap of lineHeight, truncated to whole pixels.
            outRect.set(0, 0, 0, lineHeight.toInt())
        }

        // 3. 最后一行：底部预留分隔区域
        if (lastRow) {
            // This runs after the check above and wins when a row is both first and last; for
            // example, 2 items in 3 columns both get the 50dp band.
            outRect.set(0, 0, 0, sectionSpacing.toInt())
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = getSpanCount(parent)
        val itemCount = state.getItemCount()
        val childCount = parent.getChildCount()

        // 遍历所有可见条目
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            // 1. 判断位置
            val isLastRow = isLastRow(itemCount, position, spanCount)
            val isFirstRow = isFirstRow(position, spanCount)

            // 2. 绘制普通横线
            if (!isFirstRow && !isLastRow) {
                linePaint?.let { paint ->
                    canvas.drawRect(
                        child.getLeft().toFloat(),
                        (child.getBottom().toFloat()),
                        child.getRight().toFloat(),
                        (child.getBottom().toFloat() + lineHeight),
                        paint
                    )
                }
            }

            // 3. 绘制最后一行 → 绘制底部分隔空白
            if (isLastRow) {
                sectionPaint?.let { paint ->
                    canvas.drawRect(
                        child.getLeft().toFloat(),
                        (child.getBottom().toFloat()),
                        child.getRight().toFloat(),
                        (child.getBottom().toFloat() + sectionSpacing),
                        paint
                    )
                }
            }
        }
    }
}
