/*
 * Renders a list of freight entries as one styled, multi-line text block, one line per entry, with
 * price parts colored and struck through. The init block fixes the look (background, 12sp bold
 * text, padding, line spacing) before any data arrives. setPostageDetail builds plain text in a
 * StringBuilder and, for each entry, records SpanRange offsets measured from the builder's length
 * before that entry is appended. Only after all text is built does it wrap it in a SpannableString
 * and apply every recorded span at once.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.resids.ColorRes
import app.resids.DrawableRes
import com.velrovex.base.util.DensityUtils
import discount.bean.InquiryFreight

class CECPostageDetailView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        setBackgroundResource(DrawableRes.postage_detail_bg)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(ContextCompat.getColor(context, ColorRes.postage_detail_text))
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        setPadding(DensityUtils.dp2px(12f), DensityUtils.dp2px(7f), DensityUtils.dp2px(12f), DensityUtils.dp2px(15f))
        setLineSpacing(5f, 1.0f)
    }

    /**
     * Each call replaces the whole text. A null or empty list ends with an empty, unstyled text.
     */
    fun setPostageDetail(list: List<InquiryFreight>?) {
        val stringBuilder = StringBuilder()
        val span = ArrayList<SpanRange>()
        list?.forEach {
            // Each entry's offsets are relative to this start. The second entry's index therefore
            // counts the first line and its newline.
            val index = stringBuilder.length
            // Only the exact string "Y" counts as free postage. Any other value, including null,
            // takes the paid branch.
            if ("Y" == it.freePost) {
                val applyObjectName = "${it.applyObjectName}已享包邮 "
                val totalFee = "¥${it.totalFeeAmount}"
                // The color and strikethrough cover only the total fee, which follows the name
                // text. For example, with index 0, a name text of length 6 and "¥10", the range is
                // 6 to 9.
                span.add(
                    SpanRange(
                        ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.crossed_price)),
                        index + applyObjectName.length,
                        index + applyObjectName.length + totalFee.length
                    )
                )
                span.add(
                    SpanRange(
                        StrikethroughSpan(),
                        index + applyObjectName.length,
                        index + applyObjectName.length + totalFee.length
                    )
                )
                stringBuilder.append(applyObjectName)
                stringBuilder.append(totalFee)
                stringBuilder.append("\n")
            } else {
                val applyObjectName = "${it.applyObjectName}运费 "
                // This text is built every time but appended only when balanceAmount is non-empty.
                // It comes after all spanned parts, so the recorded offsets hold either way.
                val soonPostageInfo = "，再选购${it.balanceAmount}可包邮"
                val actualPay = "¥${it.payFeeAmount}"
                // When the paid and total fees are equal, the crossed-out total is left out and
                // the line shows only the amount actually paid.
                val postage = if (it.payFeeAmount == it.totalFeeAmount) "" else "¥${it.totalFeeAmount}"
                //添加普通运费颜色
                span.add(
                    SpanRange(
                        ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.highlight)),
                        index + applyObjectName.length,
                        index + applyObjectName.length + actualPay.length
                    )
                )
                //添加划销运费颜色
                span.add(
                    SpanRange(
                        ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.crossed_price)),
                        index + applyObjectName.length + actualPay.length,
                        index + applyObjectName.length + actualPay.length + postage.length
                    )
                )
                span.add(
                    SpanRange(
                        StrikethroughSpan(),
                        index + applyObjectName.length + actualPay.length,
                        index + applyObjectName.length + actualPay.length + postage.length
                    )
                )
                stringBuilder.append(applyObjectName)
                stringBuilder.append(actualPay)
                stringBuilder.append(postage)
                //再选购多少可以包邮
                if (!it.balanceAmount.isNullOrEmpty()) {
                    stringBuilder.append(soonPostageInfo)
                }
                stringBuilder.append("\n")
            }
        }
        // drop the trailing line break
        if (stringBuilder.isNotEmpty()) {
            // Every entry ends with "\n", so this removes only the final break. No span reaches
            // that last character, because spans end before each line's text ends.
            stringBuilder.setLength(stringBuilder.length - 1)
        }
        val spannableString = SpannableString(stringBuilder)
        span.forEach {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            spannableString.setSpan(it.span, it.start, it.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text = spannableString
    }

    /**
     * Holds a span object with its start and end offsets in the final text until the
     * SpannableString exists to receive it.
     */
    class SpanRange(val span: Any, val start: Int, val end: Int)

}
