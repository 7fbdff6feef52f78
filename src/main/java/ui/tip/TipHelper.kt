/*
 * Inflates a text view holding the tip, wraps it in a BubblePopup builder and measures the popup
 * against the anchor.
 */
package ui.tip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.resids.R
import com.velrovex.base.util.DensityUtil
import popup.BubblePopup

object TipHelper {
    /** 显示气泡提示 */
    fun showTip(context: Context?, anchorView: View?, tips: String?) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_tip_bubble, null) as AppCompatTextView
        view.text = tips

        val bubblePopupBuilder = BubblePopup.Builder.create(context, null).content(view)
        // anchorView must not be null; the !! throws otherwise.
        val posType = bubblePopupBuilder.measure(anchorView!!)

        // A negative measurement result switches the bubble to an alternate background.
        if (posType < 0) {// 测量结果为负时换用另一种背景与内边距
            view.setBackgroundResource(R.drawable.bg_tip_bubble_alt)
            // Padding is given in dp (left 10, top 6, right 10, bottom 12) and converted to pixels
            // for this context.
            view.setPadding(
                DensityUtil.dpToPx(context, 10F).toInt(),
                DensityUtil.dpToPx(context, 6F).toInt(),
                DensityUtil.dpToPx(context, 10F).toInt(),
                DensityUtil.dpToPx(context, 12F).toInt())
        }
    }
}
