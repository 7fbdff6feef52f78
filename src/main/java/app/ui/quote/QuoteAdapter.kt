/*
 * Recycler adapter for supplier quote rows. It inflates item_quote_supplier and gives every
 * QuoteViewHolder the same OnCheckedListener, so a selection toggle in any row reports back
 * through one callback with that row's position.
 */
package app.ui.quote

import android.view.View
import android.view.ViewGroup
import app.compare2.PriceStoreItem
import app.resids.R
import app.uikit.recycler.BaseRecyclerAdapter

class QuoteAdapter(
    val listener: OnCheckedListener
) :
    BaseRecyclerAdapter<PriceStoreItem, QuoteViewHolder>() {
    interface OnCheckedListener {
        fun onCheckedChanged(position: Int, isChecked: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuoteViewHolder {
        val itemView: View = getInflater(parent).inflate(R.layout.item_quote_supplier, parent, false)
        return QuoteViewHolder(itemView, listener)
    }

}
