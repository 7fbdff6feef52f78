/*
 * On each vertical scroll, updates the owning list's remark and ceiling, then reads the first
 * visible item. When that item's grouping differs from currentGrouping, it reports the change
 * through mOnGroupScrollListener. currentGrouping is kept on the recycler view, so the callback
 * fires once per group change and not on every scroll step.
 */
package app.quotation7

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.util.StringUtils3
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.widget.CECQuotationV3RecyclerView

/**
 * 滚动事件
 */
class QuotationV3ScrollListener(private val recyclerView: CECQuotationV3RecyclerView) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(filteredRecyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(filteredRecyclerView, dx, dy)
        // Scroll events with no vertical movement are ignored.
        if (dy == 0) {
            return
        }
        val layoutManager = filteredRecyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstItem = layoutManager.findFirstVisibleItemPosition()
            // These run before the position check, so they also receive -1 when no item is
            // visible.
            recyclerView.updateRemarkByPosition(firstItem, layoutManager)
            recyclerView.updateCeiling()
            if (firstItem < 0) {
                return
            }
            val mListAdapter = recyclerView.mListAdapter
            val dataSource = mListAdapter?.items
            // Stops on a first visible position past the end of the data, for example position 5
            // when there are only 5 items.
            if (StringUtils3.isNotEmpty(dataSource) && firstItem + 1 > dataSource!!.size) {
                return
            }
            if (dataSource != null && dataSource.size > 0) {
                val item = dataSource[firstItem] as CECBaseQuotationV3Bean?
                    ?: return
                if (recyclerView.currentGrouping != (item.grouping)) {
                    recyclerView.currentGrouping = (item.grouping)
                    recyclerView.mOnGroupScrollListener?.onGroupChanged(item.grouping)
                }
            }
        }
    }
}
