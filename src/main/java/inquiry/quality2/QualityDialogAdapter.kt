/*
 * Supplies QualityDialogHolder rows for a list of Quality, inflating quality_dialog_item
 * unattached for every view type.
 */
package inquiry.quality2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.inquiry9.Quality
import inquiry.R
import app.uikit.recycler.BaseRecyclerAdapter

class QualityDialogAdapter : BaseRecyclerAdapter<Quality, QualityDialogHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualityDialogHolder {
        return QualityDialogHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.quality_dialog_item,
                        parent,
                        false
                )
        )
    }
}
