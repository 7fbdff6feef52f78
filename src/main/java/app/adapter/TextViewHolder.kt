/*
 * Grid cell for NestedAdapter whose row view is itself the TextView showing the bean's standard
 * text; position is unused.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import replacement.bean.CECReplacementBean as ReplacementBean

class TextViewHolder(itemView: View) :
    ItemViewHolder(itemView) {
    override fun bind(
        data: ReplacementBean,
        position: Int
    ) {
        val view = itemView as TextView
        view.text = data.standard
    }
}
