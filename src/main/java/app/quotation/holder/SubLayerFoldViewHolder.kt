/*
 * Draws the fold/expand toggle for a sub-layer of quotes from a CECFoldV3Bean and sends taps to
 * QuotationListAdapter.toggleFold. The folded look shows the hidden count through an HTML string
 * resource; the expanded look shows a fixed text. Both set the arrow drawable. The divider shows
 * only when everything is folded away. Background and side margins depend on isInTopLayer and
 * isCloseToTopLayerFold, and each branch sets all of them because holders are reused.
 */
package app.quotation.holder

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import click.setClickAction as onViewClick
import com.velrovex.base.util.DensityUtil
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECFoldV3Bean
import resids.AppResources

internal class SubLayerFoldViewHolder(
    val adapter: QuotationListAdapter,
    itemView: View
) : BaseQuoteViewHolder(itemView) {

    private val foldTextView: AppCompatTextView = itemView.findViewById(AppResources.IdRes.v3QuoteFold)
    private val contentLayout: View = itemView.findViewById(AppResources.IdRes.quoteFoldContent)
    private val dividerView: View = itemView.findViewById(AppResources.IdRes.quoteFoldDivider)
    private val context: Context = itemView.context

    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        super.bind(data, position, itemCount)

        if (data is CECFoldV3Bean) {
            applySubLayerFold(data, position)
        }
    }

    private fun applySubLayerFold(bean: CECFoldV3Bean, position: Int) {
        val drawableRes: Int

        // The divider shows only when the row is folded and nothing is expanded; for example,
        // expandQuantity 0 with hasFolded true.
        dividerView.setVisibility(if (bean.hasFolded && bean.expandQuantity == 0) View.VISIBLE else View.GONE)

        if (bean.hasFolded) {
            drawableRes = AppResources.DrawableRes.subLayerFoldedArrow
            // Count passed into the HTML resource; for example, totalQuantity 8 and expandQuantity
            // 2 give 6.
            val hiddenCount = bean.totalQuantity - bean.expandQuantity
            val html = context.getString(AppResources.ResIds.subLayerFoldedCountText, hiddenCount)
            // The flag-taking Html.fromHtml exists from API 24 (N); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                foldTextView.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            } else {
                foldTextView.text = Html.fromHtml(html)
            }
        } else {
            drawableRes = AppResources.DrawableRes.subLayerExpandedArrow
            foldTextView.text = context.getString(AppResources.ResIds.subLayerExpandedText)
        }

        foldTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)

        // Rebound on each bind, so the click captures this bind's bean and the holder's current position.
        foldTextView.onViewClick {
            val currentPosition = bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                // Copies hasFolded, as it is before toggling, into the sub-layer item when there
                // is one; then the adapter toggles at the current position.
                bean.subLayerItem?.lastQuoteExpandedState = bean.hasFolded
                adapter.toggleFold(bean, currentPosition)
            }
        }

        // 设置背景和边距
        val layoutParams = contentLayout.layoutParams as ConstraintLayout.LayoutParams

        // Holders are recycled, so both branches set the backgrounds and both margins. The values
        // from a previous item must not carry over.
        if (bean.isInTopLayer) {
            if (bean.isCloseToTopLayerFold) {
                itemView.setBackgroundColor(Color.WHITE)
            } else {
                itemView.setBackgroundResource(AppResources.DrawableRes.topLayerFoldBackground)
            }
            contentLayout.setBackgroundColor(Color.WHITE)
            layoutParams.rightMargin = 0
            layoutParams.leftMargin = 0
        } else {
            itemView.setBackgroundColor(Color.WHITE)
            contentLayout.setBackgroundResource(AppResources.DrawableRes.subLayerContentBackground)
            // Outside the top layer, the content gets 8dp side margins and a rounded background,
            // while the row itself stays white.
            layoutParams.rightMargin = DensityUtil.dp2px(itemView.context, 8f).toInt()
            layoutParams.leftMargin = DensityUtil.dp2px(itemView.context, 8f).toInt()
        }
    }
}
