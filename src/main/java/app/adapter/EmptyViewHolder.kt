/*
 * Holder for hidden or unknown section types, so its bind draws nothing.
 */
package app.adapter

import android.view.View
import replacement.bean.CECReplacementBean as ReplacementBean

class EmptyViewHolder(itemView: View) : ItemViewHolder(itemView) {
    override fun bind(
        data: ReplacementBean,
        position: Int
    ) {
    }
}
