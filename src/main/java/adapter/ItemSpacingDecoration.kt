/*
 * Puts a one-dp gap above every row except adapter position 0, and adds nothing while the list has
 * no adapter.
 */
package adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.util.DensityUtil

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    private val spacingPx = DensityUtil.dpToPx(1f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.adapter == null) return

        // A view without an adapter position yields -1, so it also gets the gap.
        val position = parent.getChildAdapterPosition(view)
        if (position != 0) {
            outRect.top = spacingPx.toInt()
        }
    }
}
