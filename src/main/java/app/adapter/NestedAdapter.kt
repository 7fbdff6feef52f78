/*
 * Feeds the text cells of the inner two-column grid. SectionAdapter owns one instance, and
 * NestedGridViewHolder refills it from the bean's recommendList on each bind.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resids.ResourceIdsPrimary
import replacement.bean.CECReplacementBean as ReplacementBean

class NestedAdapter : RecyclerView.Adapter<TextViewHolder>() {

    val items = arrayListOf<ReplacementBean>()
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TextViewHolder {
        val holder: TextViewHolder
        val view = LayoutInflater.from(parent.context).inflate(ResourceIdsPrimary.nestedTextItem, parent, false)
        holder = TextViewHolder(view)

        return holder
    }

    /**
     * Replaces instead of appending, so the grid shows only the latest recommendations.
     */
    fun setItems(items: List<ReplacementBean>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        holder.bind(items[position],position)
    }

    override fun getItemCount() = items.size
}
