/*
 * Adapts a list of strings into rows of the dialog_item layout. Each row shows its string and,
 * when clicked, passes its position and text to the optional listener.
 */
package app.dialog2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.res.R

internal class ItemAdapter(private val items: List<String>, private val listener: OptionDialogBuilder.OnItemClickListener?) : RecyclerView.Adapter<ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_item, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item
        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound. A null listener makes the click do
            // nothing.
            listener?.onItemClick(position, item)
        }
    }

    override fun getItemCount(): Int = items.size
}
