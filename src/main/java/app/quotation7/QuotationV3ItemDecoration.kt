/*
 * Adds extra bottom spacing under the last item of each supplier group in a quotation list: 40 dp
 * when that item is also the last one in the adapter, 10 dp otherwise. Every other item, and any
 * list whose adapter is not a BaseRecyclerAdapter, gets the default offsets.
 */
package app.quotation7

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.util.DensityUtil
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import app.uikit.recycler.BaseRecyclerAdapter

class QuotationV3ItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val mAdapter = parent.adapter as? BaseRecyclerAdapter<*, *>
        //adapter 为空或者不是 BaseRecyclerAdapter 直接调用原方法
        if (null == mAdapter) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }
        //获取对应位置的item
        val position = parent.getChildAdapterPosition(view)
        val isSupplierLast =
            (position >= 0 && position < mAdapter.items.size) && ((mAdapter.items[position] as CECBaseQuotationV3Bean?)?.isSupplierLast
                ?: false)
        //供应商最后一项的额外间距
        if (isSupplierLast) {
            // For example, with 12 items, position 11 gets 40 dp and a group ending at position 4
            // gets 10 dp.
            if (position == mAdapter.items.size - 1) {
                outRect.bottom = DensityUtil.dpToPx(parent.context, 40f).toInt()
            } else {
                outRect.bottom = DensityUtil.dpToPx(parent.context, 10f).toInt()
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
