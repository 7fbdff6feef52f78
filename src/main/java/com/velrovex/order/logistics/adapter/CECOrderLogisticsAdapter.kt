/*
 * Binds each LogisticBean to a list row, reducing its marked-up message to display text by cutting
 * at the first "</br>", turning "<br/>" into line breaks and replacing the first anchor tag with
 * its inner text. If that inner text is 8 to 15 digits, it becomes a clickable span that passes
 * the number to TrackingUtils.trackReturnDetail. The row at adapter position 1 gets highlight
 * colors and a bold message, and every other row is gray.
 */
package com.velrovex.order.logistics.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.analytics2.ColorRes
import app.analytics2.ResourceIds
import app.analytics2.TrackingUtils
import com.velrovex.order.logistics.bean.LogisticBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.Locale
import java.util.regex.Pattern

class CECOrderLogisticsAdapter(val context: Context, layoutResId:Int):
    BaseQuickAdapter<LogisticBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder?, item: LogisticBean) {
        // With a null holder nothing is bound.
        holder?.let {
            val msgView = it.getView<TextView>(ResourceIds.logisticsMessage)
            val s = item.message
            val index = s.indexOf("</br>")
            // Only the text before the first "</br>" is shown
            var newStr = if (index != -1) s.slice(0 until index) else s
            // This runs after the cut, so only line breaks that come before the first "</br>"
            // survive.
            newStr = newStr.replace("<br/>", "\n")
            // When there is no match this stays empty, and the length check below then rejects it
            // even though isDigitsOnly("") is true.
            var orderNo = ""
            val p = Pattern.compile(REGEX_A)
            val m = p.matcher(newStr)
            try {
                if (m.find()) {
                    val start = m.start()
                    val end = m.end()
                    orderNo = m.group(1)
                    // Example: "Return <a href=x>12345678</a> ok" becomes "Return 12345678 ok"
                    // with orderNo "12345678".
                    newStr = newStr.replaceRange(start, end, orderNo)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A link text of 8 to 15 digits is made clickable
            if (TextUtils.isDigitsOnly(orderNo) && orderNo.length in 8..15) {
                val sss = SpannableString(newStr)
                // The span covers the first place the number appears in the whole text.
                val start = sss.indexOf(orderNo)
                val end = start + orderNo.length
                sss.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ContextCompat.getColor(context, ColorRes.colorLink)
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }

                    override fun onClick(widget: View) {
                        TrackingUtils.trackReturnDetail(orderNo)
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                msgView.text = sss
                // Without LinkMovementMethod, the TextView does not send taps to the
                // ClickableSpan.
                msgView.movementMethod = LinkMovementMethod.getInstance()
            } else {
                // Otherwise the processed message is shown without a link.
                msgView.text = newStr
            }

            // Rows are recycled, so color and typeface are set in both branches to clear the
            // previous row's styling.
            val isCurrent = it.adapterPosition==1
            msgView.setTextColor(ContextCompat.getColor(context, if(isCurrent) ColorRes.colorHighlight else ColorRes.colorGray))
            msgView.setTypeface(Typeface.DEFAULT, if (isCurrent) Typeface.BOLD else Typeface.NORMAL)

            val userView = it.getView<TextView>(ResourceIds.operateUser)
            userView.text = String.format(Locale.CHINESE,
                "操作人：%s",
                item.operateUsername.run { if (isNullOrBlank()) "-" else this })
            userView.setTextColor(ContextCompat.getColor(context, if(isCurrent) ColorRes.colorAccent else ColorRes.colorGray))
        }
    }

    companion object {
        /**
         * The match is lazy, so it takes the first anchor only, and "." does not cross a "\n"
         * produced from "<br/>".
         */
        private const val REGEX_A = "<a.*?>(.*?)</a>"
    }

}
