/*
 * Inflates item_replacement_oe rows for ReplacementOeBean data and passes the adapter's
 * InquiryViewModel listener to each holder.
 */
package replacement.view

import android.view.ViewGroup
import app.R
import app.uikit.recycler.BaseRecyclerAdapter
import inquiry5.InquiryViewModel
import replacement.bean.ReplacementOeBean

class ReplacementAdapter : BaseRecyclerAdapter<ReplacementOeBean, ReplacementViewHolder>() {

    var listener: InquiryViewModel? = null

    override fun onBindViewHolder(holder: ReplacementViewHolder, position: Int) {
        // The listener is set before the base bind runs, so a recycled holder never keeps a stale
        // listener.
        holder.listener = listener
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ReplacementViewHolder {
        val inflate = getInflater(viewGroup).inflate(R.layout.item_replacement_oe, viewGroup, false)
        return ReplacementViewHolder(inflate)
    }
}
