/*
 * Supplies the cells of the nested two-column grid. NestedGridViewHolder fills it with a bean's
 * recommendList, and each cell shows one bean's standard text through SimpleTextViewHolder.
 */
package app.inquiry.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resids.ResourceIdsPrimary
import replacement.bean.CECReplacementBean as ReplacementBean

/**
 * 适配器类语义：表格式列表适配器
 */
internal class NestedGridAdapter : RecyclerView.Adapter<SimpleTextViewHolder>() {
    val items = ArrayList<ReplacementBean>()
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleTextViewHolder {
        //表格型
        val itemView = LayoutInflater.from(parent.context)
            .inflate(
                ResourceIdsPrimary.search_view_inquiry_choose_text_item_layout,
                parent,
                false
            )
        return SimpleTextViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: SimpleTextViewHolder,
        position: Int
    ) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces every cell and redraws the whole grid; items is also public, so direct edits need
     * their own notify.
     */
    fun replaceItems(list: List<ReplacementBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}
