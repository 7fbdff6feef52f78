/*
 * Adds a 10dp bottom gap under every item except the adapter's last one, and does nothing while
 * the list has no adapter.
 */
package app.quotation.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.util.DensityUtil

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter ?: return
        // With itemCount 5, position 4 gives 4 + 1 == 5, so the last item gets no gap.
        if (parent.getChildAdapterPosition(view) + 1 == adapter.itemCount) return
        outRect.bottom = DensityUtil.dpToPx(parent.context, 10f).toInt()
    }
}
