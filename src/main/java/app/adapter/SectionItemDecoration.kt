/*
 * Sets the gaps around SectionAdapter rows by view type. Hidden rows get none, the header gets a 6
 * px bottom gap, and the nested grid gets side and bottom spacing. Text cells get column-aware
 * gaps from columnIndex, which only works with a SectionAdapter because of the cast.
 */
package app.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SectionItemDecoration(private var spacing: Int) : RecyclerView.ItemDecoration() {
    var mode = 0
    private var columns = 2

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val pos = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return
        when (adapter.getItemViewType(pos)) {
            // hidden item
            3 -> {}
            // section header
            1 -> {
                outRect.bottom = 6
            }

            // nested grid
            4 -> {
                // Works out to -spacing + 8, pulling the grid up into the gap above it; spacing 20
                // gives -12.
                outRect.top = spacing - 2 * spacing + 8
                outRect.left = spacing
                outRect.right = spacing
                outRect.bottom = spacing
            }

            else -> {
                val widthPos = (adapter as SectionAdapter).columnIndex(pos)

                // With spacing 20, a left cell gets left 20 and right 10, and a right cell gets
                // left 10 and right 20.
                outRect.left = spacing - widthPos * spacing / columns
                outRect.right = (widthPos + 1) * spacing / columns

                // Positions 0 and 1 get top spacing; position 2 also does when it lands in the
                // right column.
                if (pos < columns) {
                    outRect.top = spacing
                } else {
                    if (pos == 2) {
                        if (widthPos == 1)
                            outRect.top = spacing
                    }
                }
                outRect.bottom = spacing
            }
        }
    }
}
