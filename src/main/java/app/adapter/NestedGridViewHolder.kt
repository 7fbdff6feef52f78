/*
 * A row of the section list that is itself a CECRecyclerView. On creation it wires in the shared
 * NestedAdapter, a two-span GridLayoutManager, and spacing of 10, 16 and 14 dp converted to
 * pixels. Each bind picks a background from the bean's column and pushes recommendList into the
 * nested adapter.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.resids.DrawableRes
import com.velrovex.base.util.DensityUtil
import com.velrovex.uikit.recyclerView.CECRecyclerView
import replacement.bean.CECReplacementBean as ReplacementBean

class NestedGridViewHolder(
    itemView: View,
    private val nestedAdapter: NestedAdapter
) :
    ItemViewHolder(itemView) {
    private val recyclerView = itemView as CECRecyclerView

    init {
        recyclerView.adapter = nestedAdapter
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        // Added once in init; adding it in bind would stack offsets on every rebind.
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                DensityUtil.dp2px(recyclerView.context, 10f).toInt(),
                DensityUtil.dp2px(recyclerView.context, 16f).toInt(),
                DensityUtil.dp2px(recyclerView.context, 14f).toInt()
            )
        )
    }

    override fun bind(
        data: ReplacementBean,
        position: Int
    ) {
        if (data.column == 0) {
            itemView.background =
                itemView.context.resources.getDrawable(
                    DrawableRes.firstColumnBackground
                )
        } else {
            itemView.background =
                itemView.context.resources.getDrawable(
                    DrawableRes.otherColumnBackground
                )
        }

        val unitTime = data.recommendList
        // A null recommendList leaves the nested adapter's previous items showing.
        if (unitTime != null) {
            nestedAdapter.setItems(unitTime)
        }
    }
}
