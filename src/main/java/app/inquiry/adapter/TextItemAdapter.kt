/*
 * Lists beans as plain text rows, each showing the bean's standard through TextItemViewHolder;
 * replaceItems swaps the data and redraws every row.
 */
package app.inquiry.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resids.ResourceIdsPrimary
import replacement.bean.CECReplacementBean as ReplacementBean

/**
 * 文本项列表
 * 适配器类语义：该适配器类用于展示文本列表数据
 *
 */
internal class TextItemAdapter : RecyclerView.Adapter<TextItemViewHolder>() {
    val items = ArrayList<ReplacementBean>()

    /**
     * Every view type inflates the same layout; the bean's type only keeps a separate recycling
     * pool for each type.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemViewHolder {
        val itemView =
            View.inflate(parent.context, ResourceIdsPrimary.search_view_inquiry_choose_item_layout2, null)
        return TextItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TextItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    fun replaceItems(data: List<ReplacementBean>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
