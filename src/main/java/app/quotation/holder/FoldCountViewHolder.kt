/*
 * Draws a fold/expand toggle row for a CECFoldV3Bean and sends taps back to
 * QuotationListAdapter.toggleFold. bind runs the base binding and then applyFoldState, which picks
 * one of two looks. The folded look shows the hidden-item count with coloured spans; the expanded
 * look shows a fixed text. Both set the trailing arrow drawable. The click listener is replaced on
 * each bind and reads bindingAdapterPosition at tap time, so a row already removed from the
 * adapter ignores the tap.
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
import click.setClickAction as onViewClick
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECFoldV3Bean
import resids.AppResources

internal class FoldCountViewHolder(
    val adapter: QuotationListAdapter,
    itemView: View
) : BaseQuoteViewHolder(itemView) {

    private val foldTextView: AppCompatTextView = itemView.findViewById(AppResources.IdRes.v3QuoteFold)
    private val context: Context = itemView.context

    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        super.bind(data, position, itemCount)

        if (data is CECFoldV3Bean) {
            applyFoldState(data, position)
        }
    }

    /**
     * Both branches set text, text colour and arrow, because the holder is reused for other fold
     * rows and nothing may carry over from the previous one.
     */
    private fun applyFoldState(bean: CECFoldV3Bean, position: Int) {
        val drawableRes: Int

        if (bean.hasFolded) {
            drawableRes = AppResources.DrawableRes.foldedArrow
            // Number of items still hidden; for example, totalQuantity 10 and expandQuantity 3
            // give 7.
            val foldCountText = bean.totalQuantity - bean.expandQuantity
            val displayText = context.getString(AppResources.ResIds.foldedCountText, foldCountText)

            foldTextView.setTextColor(ContextCompat.getColor(context, AppResources.ColorRes.foldedTextColor))
            val spannable = SpannableStringBuilder.valueOf(displayText)
            // The span offsets below depend on how many digits the hidden count has. For a count
            // of 12, foldLength is 2, so the spans cover [2,4), [5,7) and the last four
            // characters. The formatted resource string must be long enough for these ends, or
            // setSpan throws IndexOutOfBoundsException.
            val foldLength = foldCountText.toString().length

            val colorDC1D1E = Color.parseColor("#DC1D1E")
            val color2490FC = Color.parseColor("#2490FC")

            spannable.setSpan(ForegroundColorSpan(colorDC1D1E), 2, foldLength + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(colorDC1D1E), foldLength + 3, foldLength + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(color2490FC), spannable.length - 4, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            foldTextView.text = spannable
        } else {
            drawableRes = AppResources.DrawableRes.expandedArrow
            foldTextView.setTextColor(ContextCompat.getColor(context, AppResources.ColorRes.expandedTextColor))
            foldTextView.text = context.getString(AppResources.ResIds.foldExpandedText)
        }

        foldTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)

        // The listener is set again on every bind, so it uses this bind's bean and the holder's current position.
        foldTextView.onViewClick {
            val currentPosition = bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                // Copies hasFolded, as it is before toggleFold runs, into the attached decode
                // result item, if there is one.
                bean.decodeResultItem?.lastOutOfExpandedState = bean.hasFolded
                adapter.toggleFold(bean, currentPosition)
            }
        }
    }
}
