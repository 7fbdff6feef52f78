/*
 * Shows one row per delivery package of an order, labelling each row by its 1-based position and
 * summarising its waybill products. updateData stores the list and works out which row is
 * selected. Each bind paints that row's background as selected or unselected. A click hands the
 * tapped delivery to the fragment's selectDelivery.
 */
package app.order.way

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.DrawableRes
import app.analytics2.LayoutIds
import app.analytics2.OrderStrings
import app.analytics2.ResourceIds
import app.ui.click.setOnViewClick as onClick
import com.velrovex.order.detail.CECOrderDetailFragment
import com.velrovex.order.detail.bean.CECOrderDeliveryResponse

class OrderDeliveryAdapter(private val fragment: CECOrderDetailFragment) : RecyclerView.Adapter<OrderDeliveryAdapter.ViewHolder>() {

    private var deliveryList: List<CECOrderDeliveryResponse>? = null
    /**
     * Becomes -1 when updateData's current item is not in the list, and then no row gets the
     * selected background.
     */
    var selectedIndex: Int = 0

    override fun getItemCount(): Int = deliveryList.isNullOrEmpty().let { empty -> if (empty) 0 else deliveryList!!.size }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val deliveryResList = deliveryList ?: return
        if (deliveryResList.isEmpty()) return

        // Packages are numbered from 1, so position 0 shows the label followed by 1.
        holder.packageNameView.text = fragment.context?.getString(OrderStrings.packageLabel) + (position + 1)
        val waybillProductList = deliveryResList[position].waybillProductList
        if (!waybillProductList.isNullOrEmpty()) {
            var quantity = 0
            val sb = StringBuilder()
            // Sums quantities, counting null items or quantities as 0, and joins product names
            // with single spaces and no trailing space; quantities 2 and 3 give a total of 5.
            waybillProductList.forEachIndexed { index, waybillProduct ->
                quantity += waybillProduct?.quantity?.toInt() ?: 0
                sb.append(waybillProduct?.productName)
                if (index != waybillProductList.size - 1){
                    sb.append(" ")
                }
            }
            // The text reads: quantity label, total, unit label, then the joined names with no
            // separator before them.
            val quantityStr = StringBuilder().append(fragment.context?.getString(OrderStrings.quantityLabel)).append(quantity).append(fragment.context?.getString(OrderStrings.unitLabel)).toString()
            val content = quantityStr + sb.toString()

            holder.packageContentView.text = content
        } else {
            holder.packageContentView.text = ""
        }

        // Both branches set a drawable because recycled rows would otherwise keep the background
        // of the row they showed before.
        if (position == selectedIndex) {
            holder.packageLayout.setBackgroundResource(DrawableRes.selectedBackground)
        } else {
            holder.packageLayout.setBackgroundResource(DrawableRes.unselectedBackground)
        }

        // The click reads deliveryList when it fires, using the position captured at bind time.
        holder.packageLayout.onClick {
            deliveryList?.let {
                fragment.selectDelivery(it[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(fragment.context).inflate(LayoutIds.deliveryPackageItem, parent, false)
        return ViewHolder(itemView)
    }

    fun updateData(data: List<CECOrderDeliveryResponse>, currentSelectItem: CECOrderDeliveryResponse) {
        deliveryList = data
        // indexOf compares with equals and takes the first match, so duplicate entries resolve to
        // the earliest one.
        selectedIndex = data.indexOf(currentSelectItem)
    }

    /**
     * Looks up the three views once per inflated row so every bind reuses them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val packageNameView: AppCompatTextView = itemView.findViewById(ResourceIds.packageNameTv)
        val packageContentView: AppCompatTextView = itemView.findViewById(ResourceIds.packageContentTv)

        val packageLayout: ConstraintLayout = itemView.findViewById(ResourceIds.packageParentLayout)
    }
}
