/*
 * Supplies InquiryQualityHolder rows for a list of QualityItem. It inflates inquiry_quality_item
 * for every view type without attaching it, since the RecyclerView adds the row view itself.
 */
package inquiry.quality2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.inquiry9.QualityItem
import inquiry.R
import app.uikit.recycler.BaseRecyclerAdapter

class InquiryQualityAdapter : BaseRecyclerAdapter<QualityItem, InquiryQualityHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InquiryQualityHolder {
        return InquiryQualityHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.inquiry_quality_item,
                        parent,
                        false
                )
        )
    }
}
