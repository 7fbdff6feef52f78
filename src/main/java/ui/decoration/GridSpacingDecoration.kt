/*
 * Gives four-column grid items a bottom gap, a top gap on positions 0 to 3 and a left gap that
 * shrinks from the first column to the fourth, all derived once from the screen width minus 364
 * dp.
 */
package ui.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.util.DensityUtil

/**
 * 自定义 ItemDecoration
 */
class GridSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
    var spacingEdge = 0
    var spacingCol1 = 0
    var spacingCol2 = 0
    var spacingCol3 = 0

    init {
        // 计算每种项间距大小，此处为对整屏有效
        val spacing: Float? = context.resources?.displayMetrics?.widthPixels?.minus(DensityUtil.dpToPx(context, 364f))
        spacing?.let {
            // Example: 100 px of spacing gives a left gap of 20 for the first column and 15, 10
            // and 5 for the next three; toInt truncates, and a screen narrower than 364 dp yields
            // negative gaps.
            spacingEdge = (it / 5).toInt()
            spacingCol1 = (it * 3 / 20).toInt()
            spacingCol2 = (it * 2 / 20).toInt()
            spacingCol3 = (it / 20).toInt()
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter ?: return
        val pos = parent.getChildAdapterPosition(view)
        outRect.bottom = spacingEdge //均有底部间距
        if (pos <= 3) {
            outRect.top = spacingEdge //第一行有顶部间距
        }
        when (pos % 4) {
            //计算每一 Item 的 left
            0 -> outRect.left = spacingEdge
            1 -> outRect.left = spacingCol1
            2 -> outRect.left = spacingCol2
            3 -> outRect.left = spacingCol3
        }
    }
}
