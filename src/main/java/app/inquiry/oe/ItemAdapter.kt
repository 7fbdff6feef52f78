/*
 * Shows a list of OeBean rows. On each bind the adapter copies its current view model, selected
 * index, key and callbacks into the holder before binding the bean, so recycled holders never keep
 * stale settings.
 */
package app.inquiry.oe

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.inquiry.model3.OeBean
import app.resids.AppResources.ResourceIdsPrimary
import inquiry5.InquiryViewModel

class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {

    var viewModel: InquiryViewModel? = null
    /**
     * Assigning null is ignored and keeps the current list. A non-null list replaces it and
     * redraws every row.
     */
    var items: List<OeBean>? = ArrayList()
        set(value) {
            value?.let {
                field = it
                notifyDataSetChanged()
            }
        }
    var itemKey: String = ""
    var refreshAction: () -> Unit = {}
    var selectedIndex = -1
    var replaceListener: (OeBean, String, Int) -> Unit = { _, _, _ -> }
    var clickListener: (OeBean) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val viewItem = LayoutInflater.from(parent.context).inflate(ResourceIdsPrimary.layoutOeItem, parent, false)
        return ItemViewHolder(viewItem)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.viewModel = viewModel
        holder.selectedIndex = selectedIndex
        // The adapter's itemKey reaches the holder as imageUri, which the holder later passes to
        // replaceListener.
        holder.imageUri = itemKey
        holder.refreshAction = refreshAction
        holder.replaceListener = replaceListener
        holder.clickListener = clickListener
        items?.get(position)?.let { holder.bind(it, position) }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return items?.size ?: 0
    }

}
