/*
 * Title row for published beans that can't be interacted with: the view is disabled on creation
 * and shows the fast detail's oeName, or originName when that is null.
 */
package app.adapter

import android.view.View
import android.widget.TextView
import app.beanresids.ViewIds
import replacement.bean.ReplacementOeBean

class BeanTitleViewHolder(itemView: View) :
    BeanViewHolder(itemView) {
    init {
        itemView.isEnabled = false
    }

    override fun bind(bean: ReplacementOeBean) {
        val tvBeanName = itemView.findViewById<TextView>(ViewIds.beanName)

        val name = bean.fastOeDetail?.oeName ?: bean.originName
        tvBeanName.text = name
    }
}
