/*
 * Drives a two-column list: pinned items, one header row (type 1), then repair items, with a
 * full-width nested grid type (4). Each bean's viewType decides the holder created, its span count
 * and the offsets SectionItemDecoration gives it. Expanding sets items to 2 and collapsing to 3,
 * which falls to EmptyViewHolder. setData rebuilds the list from ReplacementData and keeps both
 * sections' expanded state. columnIndex tells the decoration which column a text cell lands in.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import com.velrovex.uikit.recyclerView.CECRecyclerView
import model.ReplacementData
import replacement.bean.CECReplacementBean as ReplacementBean

class SectionAdapter : RecyclerView.Adapter<ItemViewHolder>() {

    val items = arrayListOf<ReplacementBean>()
    val nestedAdapter = NestedAdapter()
    /**
     * TextItemViewHolder subtracts this and the header to number second-section items from 0.
     */
    var pinnedCount = 0 //固定item的数量
        private set
    private var innerRecyclerView: CECRecyclerView? = null
    /**
     * Set on attach; a nested grid created before this is set does not forward its clicks.
     */
    private var attachedRecyclerView: CECRecyclerView? = null
    /**
     * Reapplied by setData, so refreshing data keeps a collapsed section collapsed.
     */
    private var topExpanded = true
    private var bottomExpanded = true

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecyclerView = recyclerView as CECRecyclerView
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        var holder: ItemViewHolder
        // view types: 1 section header, 2 text item, 4 nested grid
        when (viewType) {
            2 -> {
                holder = TextItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(ResourceIdsPrimary.textItem, parent, false)
                )
            }

            1 -> {
                holder = PlaceholderViewHolder(
                    LayoutInflater.from(parent.context).inflate(ResourceIdsPrimary.placeholderItem, parent, false)
                )
            }

            4 -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(ResourceIdsPrimary.nestedGrid, parent, false)

                innerRecyclerView = (itemView as CECRecyclerView)

                // Grid item clicks are relayed to the outer list's item click listener.
                attachedRecyclerView?.let {
                    (itemView as CECRecyclerView).setOnItemClickListener { parent, view, position, id ->
                        it.onItemClickListener.onItemClick(parent, view, position, id)
                    }
                }
                holder = NestedGridViewHolder(itemView, nestedAdapter)
            }

            else -> {
                // Collapsed items (type 3) and any other type get a bare View with no content.
                holder = EmptyViewHolder(View(parent.context))
            }
        }
        return holder
    }

    /**
     * Walks forward from the top, turning each item into an expanded text row until it reaches the
     * header, then redraws and stops; the header and later items are untouched.
     */
    fun expandFirstSection() {
        topExpanded = true
        items.forEach {
            if (it.viewType == 1) {
                notifyDataSetChanged()
                return
            }
            it.isExpand = true
            it.viewType = 2
        }
    }

    /**
     * Walks backward from the end, so it changes the second section. The header's isExpand is set
     * before stopping, which makes PlaceholderViewHolder hide the hint.
     */
    fun expandSecondSection() {
        bottomExpanded = true
        items.asReversed().forEach {
            it.isExpand = true
            if (it.viewType == 1) {
                notifyDataSetChanged()
                return
            }
            it.viewType = 2
        }
    }

    /**
     * Items before the header become type 3, which creates EmptyViewHolder rows and receives zero
     * offsets.
     */
    fun collapseFirstSection() {
        topExpanded = false
        items.forEachIndexed { index, replacementBean ->
            if (replacementBean.viewType == 1) {
                notifyDataSetChanged()
                return
            }
            replacementBean.isExpand = false
            replacementBean.viewType = 3
        }
    }

    /**
     * First drops every item of type 5 or marked selected, across the whole list, pinned items
     * included. It then hides the rest from the end back to the header and clears the header's
     * isExpand so its hint shows.
     */
    fun collapseSecondSection() {
        bottomExpanded = false
        val tempItems = items.filter {
            it.type != 5 && !it.isSelected
        }
        val tempItems1 = tempItems.toMutableList()
        items.clear()
        items.addAll(tempItems1)

        items.asReversed().forEach {
            it.isExpand = false
            if (it.viewType == 1) {
                notifyDataSetChanged()
                return
            }
            it.viewType = 3
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    /**
     * A collapsed section's items become type 3; an expanded section keeps each item's own
     * viewType and only gets isExpand set.
     */
    fun setData(data: ReplacementData) {
        data.fixedItems().forEach {
            it.isExpand = topExpanded
            if (!topExpanded) {
                it.viewType = 3
            }
        }
        // Counts every fixed item, including ones hidden as type 3.
        pinnedCount = data.fixedItems().size
        data.repairItems().forEach {
            it.isExpand = bottomExpanded
            if (!bottomExpanded) {
                it.viewType = 3
            }
        }
        items.clear()
        items.addAll(data.fixedItems())

        // A new header is built on each call, and its isExpand follows the second section's state.
        val placeholder = ReplacementBean("维修件", arrayOf())

        placeholder.apply {
            isExpand = bottomExpanded
            viewType = 1
        }
        items.add(placeholder)
        items.addAll(data.repairItems())
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * The header and nested grid span both columns; every other type takes one.
     */
    fun spanOf(position: Int): Int {
        return when (items[position].viewType) {
            1, 4 -> 2
            else -> 1
        }
    }

    /**
     * Replays spans from the top to find whether item target sits in column 0 or 1. A full-width
     * item that would start in the right column skips the empty cell, counted in nudged. With
     * spans 1,2,1: at i=1 the sum 1 is odd, so nudged=1; accSpan ends at 4, and (4-1+1)%2=0 puts
     * the third item on the left. Each call costs time in proportion to target.
     */
    fun columnIndex(target: Int): Int {
        var accSpan = 0
        var nudged = 0
        for (i in 0..target) {
            val span = spanOf(i)
            if (span == 2 && (accSpan + nudged) % 2 == 1) {     // misaligned → slide right
                nudged += 1
            }
            accSpan += span
        }
        return (accSpan - 1 + nudged) % 2
    }

    /**
     * Inner class so bind can read pinnedCount.
     */
    inner class TextItemViewHolder(itemView: View) : ItemViewHolder(itemView) {
        override fun bind(data: ReplacementBean, position: Int) {
            val view = itemView as TextView
            view.text = data.standard
            // With 3 pinned items, type 2 at position 4 gets the string plus 0; other items use
            // their raw position.
            if (data.type == 2) {
                itemView.contentDescription =
                    itemView.context.getString(ResIds.selectedItemDescription) + (position - pinnedCount - 1)
            } else {
                itemView.contentDescription = itemView.context.getString(ResIds.itemDescription) + position
            }
        }
    }
}
