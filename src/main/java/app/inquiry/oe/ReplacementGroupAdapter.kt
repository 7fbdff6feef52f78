package app.inquiry.oe

import android.view.ViewGroup
import app.resids.AppResources.ResourceIdsPrimary
import app.uikit.recycler.BaseRecyclerAdapter
import app.inquiry.model3.OeBean
import app.inquiry.model3.CECCirclePartBean as PartBean
import inquiry5.InquiryViewModel

/**
 * Each row is one PartBean group. Its nested OeBean rows are reported through the listeners below.
 */
class ReplacementGroupAdapter : BaseRecyclerAdapter<PartBean, OeInquiryViewHolder>() {

    var searchKey = ""
    var listListener: (PartBean, Int) -> Unit = { _, _ -> }
    var replaceListener: (OeBean, String, Int) -> Unit = { _, _, _ -> }
    var clickListener: (OeBean) -> Unit = {}
    var viewModel: InquiryViewModel? = null
    var bombPicListener: (PartBean, Boolean, Int) -> Unit = { _, _, _, -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OeInquiryViewHolder {
        val view = getInflater(parent).inflate(ResourceIdsPrimary.layoutOeGroup, parent, false)
        // The holder gets this adapter as well as the view.
        return OeInquiryViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: OeInquiryViewHolder, position: Int) {
        // The listeners are assigned before delegating to the base bind, so they are in place when
        // the row binds.
        holder.viewModel = viewModel
        holder.oeItemListener = clickListener
        holder.oeSelectListener = replaceListener
        holder.actionListener = listListener
        holder.bombPicListener = bombPicListener
        super.onBindViewHolder(holder, position)
    }
}
