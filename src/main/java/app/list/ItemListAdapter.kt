/*
 * Shows cause items as clickable text rows in a RecyclerView. Rows with isSelected set get the
 * selected colour and background. A tap reports the row's position and item to the click callback.
 * setItems replaces the whole list and rebinds every row; selection state lives in each item, not
 * in the adapter.
 */
package app.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import click.setClickAction as setClickListener
import com.velrovex.base.util.ResourceUtils
import app.feedback.model.CauseItem
import resids.Colors
import resids.Drawables
import resids.Ids
import app.resids.ResourceIdsPrimary

class ItemListAdapter(private val context: Context) :
    RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {

    /**
     * Callers can read the list, but it changes only through setItems.
     */
    var data: List<CauseItem>? = null
        private set

    private var onItemClick:((position: Int, item: CauseItem?) -> Unit)? = null

    /**
     * Keeps the caller's list reference; notifyDataSetChanged rebinds every row, so highlights
     * refresh when setItems is called again.
     */
    fun setItems(data: List<CauseItem>){
        this.data = data
        notifyDataSetChanged()
    }

    fun setOnItemClick(onClick: ((position: Int, item: CauseItem?) -> Unit)?){
        this.onItemClick = onClick
    }

    /**
     * A null list counts as zero rows.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(viewHold: ItemViewHolder, position: Int) {
        if (data.isNullOrEmpty())return
        viewHold.titleView?.text = data?.get(position)?.title
        // A null item or a false flag both get the normal style.
        if (data?.get(position)?.isSelected == true){
            viewHold.titleView?.setTextColor(ResourceUtils.getColorById(Colors.selectedText))
            viewHold.titleView?.setBackgroundResource(Drawables.selectedBackground)
        }else{
            viewHold.titleView?.setTextColor(ResourceUtils.getColorById(Colors.normalText))
            viewHold.titleView?.setBackgroundResource(Drawables.normalBackground)
        }
        // The listener is reassigned on each bind, so a recycled row reports the position it was
        // last bound to.
        viewHold.titleView?.setClickListener {
            onItemClick?.invoke(position,data?.get(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(ResourceIdsPrimary.itemCauseLayout, parent, false)
        return ItemViewHolder(view)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The nullable cast gives null when the id is missing, but throws if the view is not an
         * AppCompatTextView.
         */
        var titleView = itemView.findViewById<View>(Ids.itemTitle) as AppCompatTextView?
    }
}
