/*
 * Defines the base holder used by BeanListAdapter, so its header and item rows share one bind call
 * that takes a ReplacementOeBean.
 */
package app.inquiry.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import replacement.bean.ReplacementOeBean

/**
 * Oe列表view holder
 */
internal abstract class BeanBaseViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    abstract fun bind(bean: ReplacementOeBean)
}
