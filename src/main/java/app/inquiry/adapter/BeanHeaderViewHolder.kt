/*
 * Renders a disabled title row of the OE list, showing the OE name when present and otherwise the
 * bean's original name.
 */
package app.inquiry.adapter

import android.view.View
import android.widget.TextView
import app.resids.IdRes
import replacement.bean.ReplacementOeBean

/**
 * 不可点击的标题项viewholder
 */
internal class BeanHeaderViewHolder(itemView: View) :
    BeanBaseViewHolder(itemView) {
    init {
        // Set once at creation and never re-enabled by bind, so the row stays disabled after
        // recycling.
        itemView.isEnabled = false
    }

    override fun bind(bean: ReplacementOeBean) {
        val oeTv = itemView.findViewById<TextView>(IdRes.search_view_tv_item)
        val oeDetail = bean.fastOeDetail
        //无Oe名称时使用原始名称
        val text = oeDetail?.oeName ?: bean.originName
        oeTv.text = text

    }

}
