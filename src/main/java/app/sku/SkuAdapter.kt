/*
 * RecyclerView adapter for MultiSkuBean rows. Each holder inflates multi_sku_item and receives the
 * same operation callback, which it calls with an action code, a position and a value.
 */
package app.sku

import android.view.ViewGroup
import app.multisku.MultiSkuBean
import app.resids.R
import app.uikit.recycler.BaseRecyclerAdapter

class SkuAdapter(private val operation: (Int, Int, Any?) -> Unit) :
    BaseRecyclerAdapter<MultiSkuBean, SkuViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuViewHolder {
        val inflater = getInflater(parent)
        val view = inflater.inflate(R.layout.multi_sku_item, parent, false)
        return SkuViewHolder(view, operation)
    }


    companion object

}
