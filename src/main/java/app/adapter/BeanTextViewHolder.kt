/*
 * Holder for unpublished beans that writes displayName into the beanName view, looking the view up
 * again on every bind.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import app.beanresids.ViewIds
import replacement.bean.ReplacementOeBean

class BeanTextViewHolder(itemView: View) :
    BeanViewHolder(itemView) {
    override fun bind(bean: ReplacementOeBean) {
        val tvBeanName = itemView.findViewById<TextView>(ViewIds.beanName)
        tvBeanName.text = bean.displayName
    }
}
