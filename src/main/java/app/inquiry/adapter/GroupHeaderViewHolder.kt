/*
 * Renders a group title row in GroupedListAdapter. It shows the bean's standard text, always shows
 * the divider, and toggles the arrow from the bean's isExpand flag.
 */
package app.inquiry.adapter

import android.view.View
import android.widget.TextView
import app.resids.IdRes
import replacement.bean.CECReplacementBean as ReplacementBean

/**
 * 适配器类语义：group header
 */
internal class GroupHeaderViewHolder(itemView: View) :
    BaseItemViewHolder(itemView) {
    override fun bind(data: ReplacementBean, position: Int) {
        val standardTitleTextView = itemView.findViewById<TextView>(IdRes.search_view_tv_item_title)
        val arrowIv = itemView.findViewById<View>(IdRes.search_view_iv_item_title_arrow)
        itemView.findViewById<View>(IdRes.search_view_divider).visibility = View.VISIBLE
        standardTitleTextView.text = data.standard
        // Both branches set visibility, so a recycled header never keeps another group's arrow
        // state; the arrow shows only while the group is collapsed.
        if (data.isExpand) {
            arrowIv.visibility = View.GONE
        } else {
            arrowIv.visibility = View.VISIBLE
        }

    }

}
