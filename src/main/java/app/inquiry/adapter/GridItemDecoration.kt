/*
 * Spaces the items of a two-column grid. The outer edge of each column gets edgeSpacing, the two
 * cells of a row share gutter between them, and every row gets verticalSpacing below it.
 */
package app.inquiry.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

//表格间距
class GridItemDecoration(
    var edgeSpacing: Int,
    var gutter: Int,
    var verticalSpacing: Int
) : RecyclerView.ItemDecoration() {
    private var spanCount: Int = 2//默认2列
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        //计算边距
        val adapterPosition = parent.getChildAdapterPosition(view)
        // Even positions form the left column. With a gutter of 16 px each side gets 8, giving a
        // 16 px gap; an odd gutter loses one pixel to integer division.
        if (adapterPosition % spanCount == 0) {//最左端
            outRect.left = edgeSpacing
            outRect.right = gutter / 2
        } else {
            outRect.left = gutter / 2
            outRect.right = edgeSpacing
        }

        //第一行顶部间距
        if (adapterPosition < spanCount) {
            // The first row also gets a top margin of verticalSpacing plus a fixed 8 px.
            outRect.top = verticalSpacing + 8
        }
        //设置底部间距,不同行与行之间的间距为verticalSpacing
        outRect.bottom = verticalSpacing
    }
}
