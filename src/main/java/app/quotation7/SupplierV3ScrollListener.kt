/*
 * Refreshes the supplier list's enabled state and its store header once scrolling comes to rest,
 * not on every scroll step.
 */
package app.quotation7

import androidx.recyclerview.widget.RecyclerView
import com.velrovex.quotationV3.widget.CECSupplierV3RecyclerView

/**
 * 滚动事件
 */
class SupplierV3ScrollListener(private val recyclerView: CECSupplierV3RecyclerView) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(filteredRecyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(filteredRecyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.refreshEnabledState()
            // The list that fired the event is passed on to updateStoreHeader.
            recyclerView.updateStoreHeader(filteredRecyclerView)
        }
    }

    /**
     * Only calls the parent. The parameter named recyclerView shadows the field of the same name.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }
}
