package app.inquiry.ocr

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resids.R
import cec.inquiry.OcrListItem
import com.velrovex.inquiry.orderOcr.widget.CECOrderOcrDetailResultRecycleView
import inquiry.callback.PartOperationListener

/**
 * Lists OCR items in an outer RecyclerView and hands each item, with its position and the shared
 * listener, to a nested result view. The selected item is highlighted by object identity.
 * Assigning data or selectedItem redraws every row.
 */
class OrderDetailAdapter(val context: Context?) : RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder>() {

    class OrderDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val resultView = itemView.findViewById<CECOrderOcrDetailResultRecycleView>(R.id.inquiry_item_ocr_rv)
    }

    var data: MutableList<OcrListItem>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var listener: PartOperationListener? = null
    var selectedItem: OcrListItem? = null
        set(itemData) {
            field = itemData
            notifyDataSetChanged()
        }

    fun toggleSelectedItem(itemData: OcrListItem?) {
        // Matching is by identity: tapping the same object clears the selection, and any other
        // item becomes selected.
        if (selectedItem === itemData) {
            selectedItem = null
        } else {
            selectedItem = itemData
        }
        notifyDataSetChanged()
    }

    fun deselectItem(itemData: OcrListItem?) {
        // Uses equality, unlike the toggle, and does nothing unless the item equals the current
        // selection.
        if (itemData == selectedItem) {
            selectedItem = null
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        return if (data.isNullOrEmpty()) 0 else data?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.cec_order_detail_result_item, parent, false)
        return OrderDetailViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: OrderDetailViewHolder, position: Int) {
        if (data.isNullOrEmpty()) return
        data?.let {
            holder.resultView.updateItem(it[position], position)
            // The listener is set again on every bind, so a recycled row gets the current one.
            holder.resultView.setOrderDetailListListener(listener)
            // An equal but distinct copy of the selected item is not highlighted.
            if (it[position] === selectedItem) {
                holder.resultView.setBackgroundResource(R.drawable.cec_order_detail_result_bg_shape)
            } else {
                holder.resultView.setBackgroundResource(R.drawable.cec_order_detail_result_bg_shape_default)
            }
        }
    }

}
