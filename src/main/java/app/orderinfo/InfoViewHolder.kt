/*
 * Binds one OrderInfo into an order row showing the title, display time, price with
 * currencySymbol, and project names. Views are looked up once in init and held as nullable fields.
 * bind fills them and attaches click listeners that pass the item and a button index to the
 * onButtonClick given by InfoAdapter.
 */
package app.orderinfo

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalrivik.price.R
import app.ui.click.setOnViewClick as setClickListener
import app.uikit.recycler.BaseViewHolder2
import com.velrovex.base.util.NumberUtils
import inquiry.bean.OrderInfo

class InfoViewHolder(itemView: View, var onButtonClick: (OrderInfo, Int) -> Unit) :
    BaseViewHolder2<OrderInfo>(itemView) {
    private val currencySymbol = "¥"
    var titleView: TextView? = null
    var subtitleView: TextView? = null
    var priceView: TextView? = null
    var projectsView: TextView? = null
    var firstButton: TextView? = null
    var secondButton: TextView? = null

    var separatorView: View? = null
    var actionView: View? = null

    init {
        titleView = itemView.findViewById(R.id.tv_title)
        subtitleView = itemView.findViewById(R.id.tv_subtitle)
        priceView = itemView.findViewById(R.id.tv_price)
        projectsView = itemView.findViewById(R.id.tv_projects)
        firstButton = itemView.findViewById(R.id.btn_first)
        secondButton = itemView.findViewById(R.id.btn_second)
        separatorView = itemView.findViewById(R.id.view_separator)
        actionView = itemView.findViewById(R.id.layout_action)

    }

    override fun bind(data: OrderInfo, position: Int, extra: Int) {
        // 绑定标题
        titleView?.text = data.billTypeName

        subtitleView?.text = data.getDisplayTime()

        // 绑定金额
        priceView?.text = "$currencySymbol ${NumberUtils.formatTwoDecimals(data.total)}"

        // 绑定项目标签
        val projectNames = data.projects?.takeIf { it.isNotEmpty() }
            ?.joinToString("，") { it.projectName } ?: "无项目"
        // For projects named A and B this reads 项目：A，B, and a null or empty list gives 项目：无项目.
        projectsView?.text = "项目：${projectNames}"

        // 按钮点击回调
        firstButton?.setClickListener {
            onButtonClick.invoke(data, 0)
        }

        secondButton?.setClickListener {
            onButtonClick.invoke(data, 1)
        }
        actionView?.setClickListener {
            onButtonClick.invoke(data, 0)
        }
        // Both branches set visibility because holders are recycled; the first row hides its
        // separator and every later row shows it.
        if (position != 0) {
            separatorView?.visibility = View.VISIBLE
        } else {
            separatorView?.visibility = View.GONE
        }
    }

    override fun bindWithPayload(data: OrderInfo, payload: Bundle, position: Int, extra: Int) {
    }
}
