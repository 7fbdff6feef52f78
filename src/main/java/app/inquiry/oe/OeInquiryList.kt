package app.inquiry.oe

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.inquiry.model3.ItemState
import app.inquiry.model3.CECCirclePartBean as PartBean

/**
 * The part list an OeInquiryViewHolder row belongs to. Two lists share the row: the OE circle list
 * (ReplacementGroupAdapter: InquiryViewModel, picks kept by InquiryCircleSelectHelper) and the hq
 * circle list (adapter.GroupAdapter: InquiryCircleViewModel, picks kept by InquiryCart). The row
 * reads and changes the picks only through these members.
 */
interface OeInquiryList {
    /** The search text that part names are highlighted with. */
    val searchKey: String

    /** Redraws every row of the list. */
    fun refreshRows()

    /** The EPC state of each picked OE (label = OE code), or null. */
    fun pickedOeStates(): List<ItemState?>?

    /** Marks the part published (with [multiple], each of its OEs too) from the part OE info. */
    fun syncPublished(part: PartBean, multiple: Boolean)

    /** Marks the part selected (with [multiple], each of its OEs too) from the picks. */
    fun syncSelected(part: PartBean, multiple: Boolean)

    /** Marks a part without OE selected when it is picked by its name. */
    fun syncSelectedByName(part: PartBean)

    /** Unpicks the part's first OE. */
    fun removeFirstOe(part: PartBean)

    /** Unpicks every OE of the part. */
    fun removeAllOes(part: PartBean)

    /** Unpicks a part without OE, picked by its name. */
    fun removeByName(part: PartBean)

    /** Picks a part without OE by its name. */
    fun addByName(context: Context, part: PartBean, position: Int)

    /**
     * Shows the part's OEs in the row's nested list. The first call gives [oeList] its adapter;
     * that adapter keeps the keyword, position and view model of the first call.
     */
    fun bindOes(oeList: RecyclerView, part: PartBean, position: Int)
}
