/*
 * Binds one layer row of the quotation list: it casts the generic bean to the layer bean, shows
 * the root, sets the layer name and picks backgrounds by status. The backgrounds captured at
 * construction let a recycled view return to its inflated look after it has shown the abate style.
 */
package app.quotation.holder

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resids.DrawableRes
import app.resids.IdRes
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECLayerV3Bean

class LayerViewHolder(itemView: View) : BaseQuoteViewHolder(itemView) {

    val llRoot: ConstraintLayout? = itemView.findViewById(IdRes.ll_layer_root)
    val cl: ConstraintLayout? = itemView.findViewById(IdRes.cl_layer_content)
    /**
     * Captured once at construction, before any bind can replace them, so the else branch in
     * bindLayer can restore the inflated drawables when a recycled holder moves from an abate item
     * to another item.
     */
    private val rootDefaultBackground = llRoot?.background
    private val contentDefaultBackground = cl?.background
    val tvLayerName1: AppCompatTextView? = itemView.findViewById(IdRes.tv_layer_name)

    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        super.bind(data, position, itemCount)
        // Smart-casts data for the rest of the method; any other bean type throws
        // ClassCastException here.
        data as CECLayerV3Bean
        bindLayer(data)
    }

    fun bindLayer(item: CECLayerV3Bean) {
        llRoot?.visibility = View.VISIBLE
        tvLayerName1?.text = item.layerName
        // Status "ABATE" switches both the root and the content area to the abate backgrounds. Any
        // other status restores the backgrounds the views were inflated with.
        if (item.inquiryStatusId == "ABATE") {
            llRoot?.setBackgroundResource(DrawableRes.bg_layer_abate)
            cl?.setBackgroundResource(DrawableRes.bg_layer_content_abate)
        } else {
            llRoot?.background = rootDefaultBackground
            cl?.background = contentDefaultBackground
        }
    }
}
