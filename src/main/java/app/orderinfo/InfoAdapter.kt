/*
 * Adapter for OrderInfo rows; each view holder inflates order_info_item and receives
 * onButtonClick, which it calls with the row's item and a button index.
 */
package app.orderinfo

import android.view.ViewGroup
import com.zalrivik.price.R
import app.uikit.recycler.BaseRecyclerAdapter
import app.uikit.recycler.BaseViewHolder2
import inquiry.bean.OrderInfo

class InfoAdapter(
    var onButtonClick: (OrderInfo, Int) -> Unit
) : BaseRecyclerAdapter<OrderInfo, BaseViewHolder2<OrderInfo>>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder2<OrderInfo> {
        val view = getInflater(parent).inflate(R.layout.order_info_item, parent, false)
        return InfoViewHolder(view, onButtonClick)
    }

}
