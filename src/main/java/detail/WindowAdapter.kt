/*
 * Recycler adapter that inflates windowItem rows into WindowViewHolder. Each holder gets the
 * expanded value fixed at construction, and no member here changes it afterwards.
 */
package detail

import android.view.LayoutInflater
import android.view.ViewGroup
import app.quote.model.PartProduct
import app.resources.LayoutRes
import app.uikit.recycler.BaseRecyclerAdapter

class WindowAdapter(private var expanded: Boolean) : BaseRecyclerAdapter<PartProduct, WindowViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WindowViewHolder {
        return WindowViewHolder(
            LayoutInflater.from(parent.context).inflate(
                LayoutRes.windowItem,
                parent,
                false
            ),
            expanded
        )
    }
}
