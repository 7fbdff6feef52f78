/*
 * Holds a row that draws nothing; GroupedListAdapter uses it for collapsed type 3 rows and for any
 * type it has no layout for.
 */
package app.inquiry.adapter

import android.view.View
import replacement.bean.CECReplacementBean as ReplacementBean

internal class EmptyItemViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
    override fun bind(data: ReplacementBean, position: Int) {
        //do nothing
    }
}
