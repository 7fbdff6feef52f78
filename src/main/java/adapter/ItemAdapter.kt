/*
 * Shows one group's OE entries and copies its callbacks, view model, keyword and group index onto
 * every holder at bind time, so holders always use the values set last. The list is replaced only
 * through setItems.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resids.AppResources.ResourceIdsPrimary
import app.inquiry6.InquiryCircleViewModel
import app.inquiry.model3.OeBean

class ItemAdapter : RecyclerView.Adapter<adapter.ItemViewHolder>() {
    var onItemDetailClick: (OeBean?, String, Int) -> Unit = { _: OeBean?, _: String, _: Int -> }
    var onItemClick: (OeBean) -> Unit = { }
    var onRefresh: () -> Unit = { }

    var sortOption: InquiryCircleViewModel? = null
    /**
     * Entries may be null; holders skip binding a null entry.
     */
    private var items: List<OeBean?>? = ArrayList<OeBean?>()
    var keyword: String = ""
    var selectedIndex: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): adapter.ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ResourceIdsPrimary.layoutOeItem, parent, false)
        return adapter.ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: adapter.ItemViewHolder, position: Int) {
        holder.viewModel = sortOption
        holder.selectedIndex = selectedIndex
        // The keyword is handed over as the holder's imageUri, which the holder only forwards to
        // onDetailClick.
        holder.imageUri = keyword
        holder.onRefresh = onRefresh
        holder.onDetailClick = onItemDetailClick
        holder.onItemClick = onItemClick
        holder.bind(items?.get(position),position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun setItems(items: List<OeBean>?) {
        // A null list keeps the current items. Every row is rebound, as the size may change.
        if (items != null) {
            this.items = items
            notifyDataSetChanged()
        }
    }
}
