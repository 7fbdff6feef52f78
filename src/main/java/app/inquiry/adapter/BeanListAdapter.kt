/*
 * Feeds the OE choice list from a flat bean list, where each bean's isPublished flag picks either
 * a disabled header row or a normal item row. replaceItems swaps the whole list and redraws every
 * row. getItemViewType and onCreateViewHolder agree on the two type codes. onBindViewHolder adds
 * position-numbered accessibility labels only to item rows.
 */
package app.inquiry.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import replacement.bean.ReplacementOeBean

/**
 * 适配器类语义：OE列表适配器
 */
internal class BeanListAdapter : RecyclerView.Adapter<BeanBaseViewHolder>() {
    /**
     * Public and mutable; after editing it directly the caller must notify the adapter, which
     * replaceItems does on its own.
     */
    val items = ArrayList<ReplacementOeBean>()
    override fun onBindViewHolder(holder: BeanBaseViewHolder, position: Int) {
        holder.bind(items[position])
        // Only item rows get labels, and the suffix is the adapter position: position 3 gives the
        // label string followed by 3.
        if (VIEW_TYPE_BEAN == getItemViewType(position)) {
            holder.itemView.findViewById<TextView>(IdRes.search_view_tv_item)
                .contentDescription =
                holder.itemView.context.getString(ResIds.oe_item_content_description) + position
            holder.itemView.findViewById<ImageView>(IdRes.search_view_iv_item_checked)
                .contentDescription =
                holder.itemView.context.getString(ResIds.oe_item_checked_content_description) + position
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position].isPublished) VIEW_TYPE_HEADER
        else VIEW_TYPE_BEAN
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BeanBaseViewHolder {
        // View.inflate with a null root drops the layout root's layout_ attributes, so the row
        // takes the RecyclerView's default layout params.
        return if (viewType == VIEW_TYPE_HEADER) {//作为header
            val itemView = View.inflate(
                parent.context,
                ResourceIdsPrimary.search_view_inquiry_choose_bean__header_layout, null
            )
            BeanHeaderViewHolder(itemView)
        } else { //vtype=1
            // Any view type other than the header code gets the item layout.
            val itemView = View.inflate(
                parent.context,
                ResourceIdsPrimary.search_view_inquiry_choose_bean_layout, null
            )
            BeanItemViewHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun replaceItems(list: List<ReplacementOeBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 2
        private const val VIEW_TYPE_BEAN = 1
    }
}
