/*
 * Turns a full-width row of GroupedListAdapter into a nested two-column grid. At creation it wires
 * the given adapter, a GridLayoutManager and a GridItemDecoration onto the row's RecyclerView.
 * bind picks a left or right background from the bean's column and loads the bean's recommendList
 * into the adapter.
 */
package app.inquiry.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.resids.DrawableRes
import com.velrovex.base.util.DensityUtil
import com.velrovex.uikit.recyclerView.CECRecyclerView
import replacement.bean.CECReplacementBean as ReplacementBean

/**
 * 适配器类语义：表格view holder
 */
internal class NestedGridViewHolder(
    itemView: View,
    private val mAdapter: NestedGridAdapter
) : BaseItemViewHolder(itemView) {

    private val recycler: CECRecyclerView = itemView as CECRecyclerView

    /**
     * Runs once per holder, so recycling does not stack decorations; the spacings are given in dp
     * and converted to pixels for the screen density.
     */
    init {

        recycler.adapter = mAdapter
        recycler.layoutManager = GridLayoutManager(recycler.context, 2)
        recycler.addItemDecoration(
            GridItemDecoration(
                edgeSpacing = DensityUtil.dpToPx(recycler.context, 10f).toInt(),
                gutter = DensityUtil.dpToPx(recycler.context, 16f).toInt(),
                verticalSpacing = DensityUtil.dpToPx(recycler.context, 14f).toInt()
            )
        )
    }

    override fun bind(data: ReplacementBean, position: Int) {
        //根据所在列设置背景
        if (data.column == 0) {
            itemView.background =
                itemView.context.resources.getDrawable(DrawableRes.search_view_bg_inquiry_choose_item_left)
        } else {
            itemView.background =
                itemView.context.resources.getDrawable(DrawableRes.search_view_bg_inquiry_choose_item_right)
        }
        //设定数据
        data.recommendList?.let {
            // A null recommendList leaves whatever cells the adapter already holds.
            mAdapter.replaceItems(it)
        }
    }
}
