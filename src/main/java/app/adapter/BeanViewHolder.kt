/*
 * Common base for BeanAdapter rows; each subclass fills its row from one ReplacementOeBean.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import replacement.bean.ReplacementOeBean

abstract class BeanViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun bind(
        bean: ReplacementOeBean
    )
}
