/*
 * Header row between the pinned section and the repair section. It always shows the split, blanks
 * the text, and shows the hint only while isExpand is false.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import app.resids.IdRes
import replacement.bean.CECReplacementBean as ReplacementBean

class PlaceholderViewHolder(itemView: View) :
    ItemViewHolder(itemView) {

    override fun bind(
        data: ReplacementBean,
        position: Int
    ) {
        val text: TextView = itemView.findViewById(IdRes.placeholderText)
        val hint: View = itemView.findViewById(IdRes.placeholderHint)
        val split: View = itemView.findViewById(IdRes.placeholderSplit)
        split.visibility = View.VISIBLE
        text.text = ""
        if (data.isExpand) {
            hint.visibility = View.GONE
        } else {
            hint.visibility = View.VISIBLE
        }
    }
}
