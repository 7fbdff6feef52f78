package adapter

import android.view.ViewGroup
import app.inquiry6.InquiryCircleViewModel
import app.inquiry.model3.OeBean
import app.inquiry.model3.CECCirclePartBean as PartBean
import app.uikit.recycler.BaseRecyclerAdapter
import app.resids.AppResources.ResourceIdsPrimary

/**
 * Each holder is built with a reference to this adapter. The listeners set here reach rows only
 * when they are next bound.
 */
class GroupAdapter : BaseRecyclerAdapter<PartBean, InquiryViewHolder>() {
    var onAddReplacement: (OeBean?, String, Int) -> Unit = { _: OeBean?, _: String, _: Int -> }
    var onAddReplacementList: (PartBean, Int) -> Unit = { _, _ -> }
    var onMultiLook: (OeBean) -> Unit = { }
    var onSelectionChanged: (PartBean, Boolean, Int) -> Unit = { _, _, _ -> }

    var viewModel: InquiryCircleViewModel? = null
    var keyword: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InquiryViewHolder {
        val view = getInflater(parent)
            .inflate(ResourceIdsPrimary.layoutOeGroup, parent, false)
        return InquiryViewHolder(view, this)
    }

    /**
     * Listeners and the view model are assigned before super binds, so the holder sees current
     * values. onSelectionChanged is passed as bombPicListener.
     */
    override fun onBindViewHolder(holder: InquiryViewHolder, position: Int) {
        holder.viewModel = viewModel
        holder.oeSelectListener = onMultiLook
        holder.oeClickListener = onAddReplacement
        holder.itemClickListener = onAddReplacementList
        holder.bombPicListener = onSelectionChanged
        super.onBindViewHolder(holder, position)
    }


}
