/*
 * Renders a selectable OE row of BeanListAdapter: the bean's display name, plus a background
 * chosen by whether the bean is already added.
 */
package app.inquiry.adapter

import android.view.View
import android.widget.TextView
import app.resids.ColorRes
import app.resids.IdRes
import replacement.bean.ReplacementOeBean

/**
 * Oe项展示item
 *
 */
internal class BeanItemViewHolder(itemView: View) :
    BeanBaseViewHolder(itemView) {
    override fun bind(bean: ReplacementOeBean) {
        val oeTv = itemView.findViewById<TextView>(IdRes.search_view_tv_item)
        oeTv.text = bean.displayName
        // Both branches set a background, so a recycled row never keeps the colour of its previous
        // bean.
        if (bean.isExistAdd) {
            itemView.setBackgroundResource(ColorRes.search_view_bean_oe_item_color1)
        } else {
            itemView.setBackgroundResource(ColorRes.search_view_bean_oe_item_color2)
        }


    }
}
