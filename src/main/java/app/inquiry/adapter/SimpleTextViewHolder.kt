/*
 * Shows a nested grid cell as the bean's standard text; the position is ignored, and the cell's
 * layout root must be a TextView.
 */
package app.inquiry.adapter

import android.view.View
import android.widget.TextView
import replacement.bean.CECReplacementBean as ReplacementBean

/**
 * 适配器类语义：简单的文本数据viewholder
 */
internal class SimpleTextViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
    override fun bind(data: ReplacementBean, position: Int) {
        (itemView as TextView).text = data.standard
    }
}
