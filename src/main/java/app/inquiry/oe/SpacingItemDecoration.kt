/*
 * Puts a 1dp gap above every item except the one at adapter position 0.
 */
package app.inquiry.oe

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.util.DensityUtil

class SpacingItemDecoration : RecyclerView.ItemDecoration() {

    private val spacingPx = DensityUtil.dp2px(1f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Adds no offset while the list has no adapter.
        parent.adapter ?: return

        val position = parent.getChildAdapterPosition(view)
        if (position != 0) {
            outRect.top = spacingPx.toInt()
        }
    }

}
