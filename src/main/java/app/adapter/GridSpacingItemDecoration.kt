/*
 * Gives each cell of a two-column grid its outer and inner gaps, extra top space on the first row
 * and a bottom gap on every row.
 */
package app.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private var leftSpacing: Int,
    private var rightSpacing: Int,
    private var bottomSpacing: Int
) :
    RecyclerView.ItemDecoration() {

    var spanCount = 2
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        // 左右边距逻辑
        if (position % spanCount == 0) {  // 列索引为偶数（左列）
            // The column comes from the adapter position, assuming every item takes one span. The
            // left cell takes the full left gap outside and half the right gap inside; the right
            // cell mirrors this.
            outRect.left = leftSpacing
            outRect.right = rightSpacing / 2
        } else {  // 列索引为奇数（右列）
            outRect.left = rightSpacing / 2
            outRect.right = leftSpacing
        }

        // 上边距逻辑：仅第一排有上边距
        if (position < spanCount) {  // 第一排
            // The first row also gets bottomSpacing plus 8 px on top; 14 gives 22.
            outRect.top = bottomSpacing + 8
        }

        // 下边距逻辑：所有项都有下边距
        outRect.bottom = bottomSpacing
    }
}
