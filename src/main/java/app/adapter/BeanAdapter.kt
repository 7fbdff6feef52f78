/*
 * Shows ReplacementOeBean items as two kinds of row, chosen per item. Published beans get the
 * title layout with a disabled BeanTitleViewHolder, and all other beans get the text layout with a
 * BeanTextViewHolder. getItemViewType picks the kind, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder passes the bean to that holder's bind. setItems replaces the whole
 * list and forces a full rebind.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.beanresids.LayoutIds
import app.beanresids.StringIds
import app.beanresids.ViewIds
import replacement.bean.ReplacementOeBean

class BeanAdapter : RecyclerView.Adapter<BeanViewHolder>() {

    val items = arrayListOf<ReplacementOeBean>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BeanViewHolder {
        var holder: BeanViewHolder
        if (viewType == 2) {
            // Inflated with a null root, so the parent's layout params are not applied to the
            // row's root view.
            val view = View.inflate(parent.context, LayoutIds.beanTitleItem, null)
            holder = BeanTitleViewHolder(view)
        } else {
            val view = View.inflate(parent.context, LayoutIds.beanTextItem, null)
            holder = BeanTextViewHolder(view)
        }
        return holder
    }

    fun setItems(items: List<ReplacementOeBean>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BeanViewHolder, position: Int) {
        holder.bind(items[position])
        // Only text rows (type 1) get accessibility descriptions, each the resource string
        // followed by the position; position 3 gives the string plus "3".
        if (1 == getItemViewType(position)) {
            holder.itemView.apply {
                findViewById<TextView>(ViewIds.beanName).contentDescription =
                    context.getString(StringIds.beanNameDescription) + position
                findViewById<ImageView>(ViewIds.beanIcon).contentDescription =
                    context.getString(StringIds.beanIconDescription) + position
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * Published maps to 2 and everything else to 1; onCreateViewHolder treats any type but 2 as a
     * text row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].isPublished) {
            2
        } else {
            1
        }
    }
}
