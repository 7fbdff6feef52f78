/*
 * Shows InquiryChannel rows in a list where at most one row is selected, marked through the icon's
 * selected state. A tap goes through setSelectedPosition, which redraws the old and new rows, and
 * then calls onItemClick. -1 means no row is selected.
 */
package app.compare.select

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.inquiry11.InquiryChannel
import app.resids.R

class SingleSelectAdapter : RecyclerView.Adapter<ItemViewHolder>() {
    private var items: List<InquiryChannel>? = null
    private var selectedPosition = -1
    var onItemClick: (Int) -> Unit = {}
    private var previousPosition = -1

    /**
     * Both the new and the previous positions are redrawn, so the old icon loses its selected
     * state. -1 on either side is skipped. For example, moving from 2 to 5 refreshes rows 5 and 2.
     */
    fun setSelectedPosition(position: Int) {
        previousPosition = selectedPosition
        selectedPosition = position

        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }
    }

    fun setItems(items: List<InquiryChannel>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onClick: (Int) -> Unit) {
        onItemClick = onClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.select_insurance_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.icon?.isSelected = selectedPosition == position
        holder.title?.text = items?.get(position)?.displayName
        // The position is fixed when the row is bound. Tapping the row that is already selected
        // does nothing. The selection is updated before onItemClick runs, so the callback sees the
        // new state.
        holder.itemView.setOnClickListener {
            if (selectedPosition == position) {
                return@setOnClickListener // 如果重复点击同一个项，不做任何操作
            }
            setSelectedPosition(position)
            onItemClick(position)
        }
        // A null or empty remark shows as an empty subtitle instead of keeping text left over from
        // a recycled row.
        val customerEnquiryDetail = items?.get(position)?.remark
        holder.subtitle?.text=if(customerEnquiryDetail.isNullOrEmpty()) "" else customerEnquiryDetail
    }

    /**
     * With no items set, the list shows no rows.
     */
    override fun getItemCount(): Int = items?.size?:0
}
