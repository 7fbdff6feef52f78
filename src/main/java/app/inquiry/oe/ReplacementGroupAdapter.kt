/*
 * Lists groups of parts. Each group row is an OeInquiryViewHolder that receives this adapter as
 * its OeInquiryList. The overrides send selection changes to InquiryCircleSelectHelper.SelectOps
 * and read picked states from the view model. bindOes fills each group's nested list with an
 * ItemAdapter, so item taps reach this adapter's listeners and a removal in any group redraws all
 * group rows.
 */
package app.inquiry.oe

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resids.AppResources.ResourceIdsPrimary
import app.uikit.recycler.BaseRecyclerAdapter
import app.inquiry.model3.OeBean
import app.inquiry.model3.CECCirclePartBean as PartBean
import inquiry.circle.InquiryCircleSelectHelper
import inquiry5.InquiryViewModel

class ReplacementGroupAdapter : BaseRecyclerAdapter<PartBean, OeInquiryViewHolder>(), OeInquiryList {

    override var searchKey = ""
    var listListener: (PartBean, Int) -> Unit = { _, _ -> }
    var replaceListener: (OeBean, String, Int) -> Unit = { _, _, _ -> }
    var clickListener: (OeBean) -> Unit = {}
    var viewModel: InquiryViewModel? = null
    var bombPicListener: (PartBean, Boolean, Int) -> Unit = { _, _, _, -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OeInquiryViewHolder {
        val view = getInflater(parent).inflate(ResourceIdsPrimary.layoutOeGroup, parent, false)
        return OeInquiryViewHolder(view, this)
    }

    override fun onBindViewHolder(holder: OeInquiryViewHolder, position: Int) {
        // The listeners are assigned before the base bind runs.
        holder.actionListener = listListener
        holder.bombPicListener = bombPicListener
        super.onBindViewHolder(holder, position)
    }

    /**
     * Redraws every group row from 0 to size minus 1. A null list gives an empty range.
     */
    override fun refreshRows() = notifyItemRangeChanged(0, items?.size ?: 0)

    /**
     * Returns null when there is no view model or the live value is unset.
     */
    override fun pickedOeStates() = viewModel?.selectedPartsLive?.value

    override fun syncPublished(part: PartBean, multiple: Boolean) =
        InquiryCircleSelectHelper.SelectOps.syncPictureSelection(part, multiple, viewModel)

    override fun syncSelected(part: PartBean, multiple: Boolean) =
        InquiryCircleSelectHelper.SelectOps.syncSelection(part, multiple)

    override fun syncSelectedByName(part: PartBean) =
        InquiryCircleSelectHelper.SelectOps.updateSelectedState(part)

    override fun removeFirstOe(part: PartBean) =
        InquiryCircleSelectHelper.SelectOps.clearPartsMatching(part)

    override fun removeAllOes(part: PartBean) =
        InquiryCircleSelectHelper.SelectOps.removePartsByCode(part)

    override fun removeByName(part: PartBean) =
        InquiryCircleSelectHelper.SelectOps.removeSelectedPart(part)

    override fun addByName(context: Context, part: PartBean, position: Int) =
        InquiryCircleSelectHelper.SelectOps.addPart(context, part, position)

    override fun bindOes(oeList: RecyclerView, part: PartBean, position: Int) {
        // An ItemAdapter already attached is reused. The view model is handed over only when a new
        // adapter is created, so a later change to viewModel does not reach adapters that already
        // exist.
        val adapter = oeList.adapter as ItemAdapter? ?: ItemAdapter().also {
            it.viewModel = viewModel
            oeList.adapter = it
        }
        // A null stdName becomes an empty key. The key travels to the rows as imageUri and back
        // out through replaceListener.
        adapter.itemKey = part.stdName.orEmpty()
        // The group position becomes selectedIndex, which the rows pass to replaceListener.
        adapter.selectedIndex = position
        // The callbacks are reassigned on every bind so the nested rows use the current listeners.
        adapter.refreshAction = { refreshRows() }
        adapter.replaceListener = replaceListener
        adapter.clickListener = clickListener
        // The list is set last because its setter redraws the rows, and they must find the key,
        // index and callbacks already in place. A null oeList leaves the previous list showing.
        adapter.items = part.oeList
    }
}
