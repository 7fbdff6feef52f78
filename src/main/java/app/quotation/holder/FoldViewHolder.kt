/*
 * Renders a fold row that either reports how many entries are hidden or offers to collapse them,
 * and passes clicks back to the adapter. bind runs the base binding and ignores data that is not a
 * CECFoldV3Bean. It then picks text, colors, trailing icon and background from hasFolded and
 * isInTopLayer, and hands the bean and the holder's current position to toggleSubLayerFold.
 */
package app.quotation.holder

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resids.AppResources
import app.ui.click.setOnViewClick as setClickListener
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECFoldV3Bean

/**
 * 折叠视图的 ViewHolder，管理折叠条目的文字、图标与背景。
 */
class FoldViewHolder(
    private val adapter: QuotationListAdapter,
    view: View
) : BaseQuoteViewHolder(view) {

    private val foldText: AppCompatTextView = view.findViewById(AppResources.IdRes.v3LayerFold)
    private val context: Context = itemView.context

    /**
     * 处理携带数据的折叠视图的数据绑定。
     *
     * @param data 折叠条目对应的数据模型。
     * @param position 当前条目在列表中的位置。
     * @param itemCount 透传给父类的参数。
     */
    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        super.bind(data, position, itemCount)
        if (data !is CECFoldV3Bean) {
            return
        }

        val drawableRes: Int
        if (data.hasFolded) {
            // The hidden count is the total minus the expanded entries; for totalQuantity 15 and
            // expandQuantity 3 it is 12.
            val folded = data.totalQuantity - data.expandQuantity
            val showText = context.getString(AppResources.ResIds.foldRemainderTip, folded)
            val builder = SpannableStringBuilder.valueOf(showText)
            // The digit count of the hidden number drives the span offsets below: 2 for 12, and
            // for a negative result the minus sign counts too.
            val length = folded.toString().length
            foldText.setTextColor(ContextCompat.getColor(context, AppResources.ColorRes.foldedText))
            // Colors from index 2 up to 2 plus the digit count, so the formatted string must place
            // the number at index 2; for 12 this covers indices 2 and 3. setSpan throws if a range
            // runs past the text.
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#DC1D1E")), 2, length + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Skips one character after the number and colors the next two; for 12 it covers
            // indices 5 and 6.
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#DC1D1E")),
                length + 3,
                length + 5,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The last four characters get their own color, counted from the end of the text
            // rather than from the number.
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#2490FC")),
                builder.length - 4,
                builder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            foldText.text = builder
            drawableRes = AppResources.DrawableRes.foldExpandIcon
        } else {
            foldText.setTextColor(ContextCompat.getColor(context, AppResources.ColorRes.expandedText))
            foldText.text = context.getString(AppResources.ResIds.foldCollapseTip)
            drawableRes = AppResources.DrawableRes.foldCollapseIcon
        }

        foldText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
        // The listener is rebound on every bind so that it captures the current data; the position
        // is the holder's current one.
        foldText.setClickListener {
            // bindingAdapterPosition is NO_POSITION once the holder is no longer bound, so such
            // clicks are dropped.
            val currentPosition = bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                adapter.toggleSubLayerFold(data, currentPosition)
            }
        }

        if (data.isInTopLayer) {
            itemView.setBackgroundResource(AppResources.DrawableRes.foldTopLayerBackground)
        } else {
            itemView.setBackgroundResource(AppResources.DrawableRes.foldSubLayerBackground)
        }
    }
}
