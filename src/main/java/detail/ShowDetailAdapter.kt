/*
 * Recycler adapter that inflates detailItem rows into DetailViewHolder and pushes one shared
 * expanded flag into every holder before binding.
 */
package detail

import android.view.LayoutInflater
import android.view.ViewGroup
import app.quote.model.PartProduct
import app.resources.LayoutRes
import app.uikit.recycler.BaseRecyclerAdapter

class ShowDetailAdapter : BaseRecyclerAdapter<PartProduct, DetailViewHolder>() {

    private var expanded = true

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        // The flag is set before delegating, so any bind the base adapter performs reads the
        // current value instead of the holder's earlier one.
        holder.setExpanded(expanded)
        super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(
        holder: DetailViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        holder.setExpanded(expanded)
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        return DetailViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutRes.detailItem,
                parent,
                false
            )
        )
    }

    /**
     * Only stores the flag; rows already on screen change only when they are bound again.
     */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }
}
