/*
 * Base for SectionAdapter and NestedAdapter holders; bind receives the bean and its adapter
 * position, which some holders use in accessibility text.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import replacement.bean.CECReplacementBean as ReplacementBean

abstract class ItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun bind(
        data: ReplacementBean,
        position: Int
    )
}
