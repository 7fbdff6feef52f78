/*
 * Fills a plain text row with the bean's standard text; the cast requires the row's root view to
 * be a TextView.
 */
package app.inquiry.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import replacement.bean.CECReplacementBean as ReplacementBean

/**
 * 适配器类语义：通用文本view holder，用于展示数据
 */
internal class TextItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(data: ReplacementBean) {
        (itemView as TextView).text = data.standard
    }
}
