/*
 * Defines the base holder for rows of GroupedListAdapter and NestedGridAdapter; each subclass
 * fills its view from one bean and its adapter position.
 */
package app.inquiry.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import replacement.bean.CECReplacementBean as ReplacementBean

/**
 * 适配器类语义：base item view holder
 */
internal abstract class BaseItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    abstract fun bind(data: ReplacementBean, position: Int)
}
