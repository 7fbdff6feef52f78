/*
 * Sets margins for GroupedListAdapter rows by view type: none for collapsed rows, a small bottom
 * gap under titles, edge margins around nested grids, and column-aware margins for text cells.
 */
package app.inquiry.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 间距设置类
 */
internal class SectionSpacingDecoration(var spacing: Int) : RecyclerView.ItemDecoration() {
    private var spanCount: Int = 2//列数恒定为2
    var section = 0
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return
        when (adapter.getItemViewType(position)) {
            3 -> {//不需要任何间距
            }
            1 -> {//group header
                outRect.bottom = 6
            }
            // The top offset is negative, so the grid is pulled up toward its title; a spacing of
            // 20 gives -12.
            4 -> {//表格
                //表头与表格的间距
                outRect.top = -spacing + 8

                //表格左右间距为spacing
                outRect.left = spacing
                outRect.right = spacing

                //底部间距为spacing
                outRect.bottom = spacing
            }
            else -> {
                // Cells rely on GroupedListAdapter.getColumn, so this branch works only with that
                // adapter. With a spacing of 20, column 0 gets left 20 and right 10, and column 1
                // gets left 10 and right 20, so two cells split 20 between them.
                val columnIndex = (adapter as GroupedListAdapter).getColumn(position)

                //需要重新设置一下左右间距
                outRect.left = spacing - columnIndex * spacing / spanCount
                outRect.right = (columnIndex + 1) * spacing / spanCount

                //当索引值的位置小于2，则肯定在第一行
                if (position < spanCount) {
                    // Positions 0 and 1 get a top margin; position 2 also gets one when it sits in
                    // the right column, as it does after a title at position 0.
                    outRect.top = spacing
                }else if(position == 2 && columnIndex == 1){//如果在第一行展开
                    outRect.top = spacing
                }
                //底部间距统一设置
                outRect.bottom = spacing
            }
        }
    }
}
