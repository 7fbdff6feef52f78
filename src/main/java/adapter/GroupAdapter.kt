/*
 * Lists part groups, each row holding a nested list of its OE entries, and acts as the
 * OeInquiryList handed to every row holder. Cart and selection calls go straight to InquiryCart,
 * and saved OE states come from the view model's history list. Callers set the callbacks,
 * viewModel and keyword before rows bind, since binding copies them onto holders and nested
 * adapters.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.inquiry.cart.InquiryCart
import app.inquiry.oe.OeInquiryList
import app.inquiry.oe.OeInquiryViewHolder
import app.inquiry6.InquiryCircleViewModel
import app.inquiry.model3.OeBean
import app.inquiry.model3.CECCirclePartBean as PartBean
import app.uikit.recycler.BaseRecyclerAdapter
import app.resids.AppResources.ResourceIdsPrimary

class GroupAdapter : BaseRecyclerAdapter<PartBean, OeInquiryViewHolder>(), OeInquiryList {
    var onAddReplacement: (OeBean?, String, Int) -> Unit = { _: OeBean?, _: String, _: Int -> }
    var onAddReplacementList: (PartBean, Int) -> Unit = { _, _ -> }
    var onMultiLook: (OeBean) -> Unit = { }
    var onSelectionChanged: (PartBean, Boolean, Int) -> Unit = { _, _, _ -> }

    var viewModel: InquiryCircleViewModel? = null
    var keyword: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OeInquiryViewHolder {
        val view = getInflater(parent)
            .inflate(ResourceIdsPrimary.layoutOeGroup, parent, false)
        return OeInquiryViewHolder(view, this)
    }

    /**
     * Listeners are assigned before super binds, so the holder sees current values.
     * onSelectionChanged is passed as bombPicListener.
     */
    override fun onBindViewHolder(holder: OeInquiryViewHolder, position: Int) {
        holder.actionListener = onAddReplacementList
        holder.bombPicListener = onSelectionChanged
        super.onBindViewHolder(holder, position)
    }

    override val searchKey: String get() = keyword

    /**
     * Rebinds every group row; with no items the range is empty. Nested rows trigger it after a
     * cart removal.
     */
    override fun refreshRows() = notifyItemRangeChanged(0, items?.size ?: 0)

    override fun pickedOeStates() = viewModel?.historyList?.value

    override fun syncPublished(part: PartBean, multiple: Boolean) =
        InquiryCart.updateAllowedSelection(part, multiple, viewModel)

    override fun syncSelected(part: PartBean, multiple: Boolean) =
        InquiryCart.updateSelectionState(part, multiple)

    override fun syncSelectedByName(part: PartBean) = InquiryCart.syncSelectionWithCart(part)

    override fun removeFirstOe(part: PartBean) = InquiryCart.removeFirstFromCart(part)

    override fun removeAllOes(part: PartBean) = InquiryCart.removeAllFromCart(part)

    override fun removeByName(part: PartBean) = InquiryCart.removeSelectedItem(part)

    override fun addByName(context: Context, part: PartBean, position: Int) =
        InquiryCart.addToCart(context, part, position)

    override fun bindOes(oeList: RecyclerView, part: PartBean, position: Int) {
        // A recycled row keeps its nested adapter, so only its data and callbacks change. The view
        // model is set only when the adapter is created, and the cast throws if another adapter
        // type is attached.
        val adapter = oeList.adapter as ItemAdapter? ?: ItemAdapter().also {
            it.sortOption = viewModel
            oeList.adapter = it
        }
        // Nested rows pass this name and this group's position to onAddReplacement. For example,
        // tapping an unselected OE in group 3 calls onAddReplacement(oe, stdName, 3).
        adapter.keyword = part.stdName.orEmpty()
        adapter.selectedIndex = position
        // The callbacks are reassigned on every bind so the nested rows use the current listeners.
        adapter.onRefresh = { refreshRows() }
        adapter.onItemDetailClick = onAddReplacement
        adapter.onItemClick = onMultiLook
        adapter.setItems(part.oeList)
    }
}
