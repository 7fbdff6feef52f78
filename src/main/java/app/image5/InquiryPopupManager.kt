/*
 * Builds and positions the inquiry tip bubbles and the feedback popup, and records in the
 * ec_inquiry_data preferences which supplier and hourly tips were closed, keyed by a tip prefix
 * followed by resultId. Each show method inflates a layout, sets its text, measures it with
 * unspecified specs and turns the measured widths into showAsDropDown offsets. showAfterLabel and
 * showDetailTips keep their bubble in a field and return early while it is showing, whereas the
 * remark tips build a new bubble on every call.
 */
package app.image5

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.ScreenUtils2
import com.velrovex.quotationV3.widget.interactivefb.CECInteractiveReturnBackFbView
import listener.ResultListener
import popup.BubblePopup
import popup.TipPositionHelper
import res.Drawables
import res.Ids
import res.Layouts
import app.storage.PrefsHelper

/**
 * 询价相关 PopupWindow 的集中管理。
 */
object InquiryPopupManager {

    /**
     * This cache field is not checked by showAfterLabel; it does not show or hold anything
     * itself.
     */
    @JvmField
    var afterLabelPopupCache: BubblePopup? = null
    /**
     * Set by showAfterLabel; while this instance is showing, further calls do nothing.
     */
    @JvmField
    var afterLabelPopup: BubblePopup? = null
    /**
     * Set by showDetailTips, which returns early while it is showing.
     */
    @JvmField
    var detailTipsPopup: BubblePopup? = null
    /**
     * Not assigned anywhere in this object; dismissAll and dismissSupplierTip only read it.
     */
    @JvmField
    var supplierTipPopup: PopupWindow? = null
    /**
     * Read by dismissAll and dismissHourlyReachTip, never assigned here.
     */
    @JvmField
    var hourlyTipPopup: PopupWindow? = null

    @JvmField
    var detailTipsEnabled = true
    @JvmField
    var remarkTipsEnabled = true

    fun setDetailTipsEnabled(enabled: Boolean) {
        this.detailTipsEnabled = enabled
    }

    fun setRemarkTipsEnabled(enabled: Boolean) {
        this.remarkTipsEnabled = enabled
    }

    /**
     * Closes only the two PopupWindow tips; the BubblePopup fields are left untouched.
     */
    fun dismissAll() {
        supplierTipPopup?.dismiss()
        hourlyTipPopup?.dismiss()
    }

    /**
     * 显示标签提示 Popup
     */
    @SuppressLint("InflateParams")
    fun showAfterLabel(context: Context?, anchor: View?, tip: String?) {
        // Null or blank text shows nothing, and an already showing label bubble is not replaced.
        if (tip.isNullOrBlank()) return
        if (afterLabelPopup?.isShowing == true) return

        val popContent = LayoutInflater.from(context)
                .inflate(Layouts.after_label_layout, null)

        val text: AppCompatTextView = popContent.findViewById(Ids.tv_label)

        text.text = tip

        this.afterLabelPopup =
            BubblePopup.Builder.create(context, null).setContentView(popContent)

        popContent.measure(0, 0)
        val width = popContent.measuredWidth
        val pxOffset = DensityUtil.dpToPx(context, 10f).toInt()
        // Example: a width of 200 px with 10 dp equal to 30 px gives an xOffset of 170, so the
        // bubble is shifted 170 px left.
        val xOffset = width - pxOffset
        afterLabelPopup?.showAsDropDown(anchor, -xOffset, 0, Gravity.END)
    }

    /**
     * 显示详情提示 Popup
     */
    @SuppressLint("InflateParams")
    fun showDetailTips(context: Context?, anchor: View?, detailTips: String?) {
        if (detailTipsPopup?.isShowing == true) return

        val popContent =
            LayoutInflater.from(context).inflate(Layouts.detail_tips_layout, null)
        val speechBubble: TextView = popContent.findViewById(Ids.tv_tips)
        val bubbleArrow: AppCompatImageView = popContent.findViewById(Ids.iv_arrow)
        speechBubble.text = detailTips

        this.detailTipsPopup =
            BubblePopup.Builder.create(context, null).setContentView(popContent)

        val realAnchor = anchor

        val location = IntArray(2)
        realAnchor?.getLocationOnScreen(location)
        popContent.measure(0, 0)
        val width = popContent.measuredWidth
        // A null anchor leaves the location at 0, 0 and its width at 0, which falls into the
        // left-half branch.
        val realAnchorWidth = realAnchor?.measuredWidth ?: 0
        val layoutParams =
            bubbleArrow.layoutParams as (ConstraintLayout.LayoutParams)

        // Three placements: the anchor is right of the screen centre and within 30 dp of the right
        // edge, right of centre but farther in, or in the left half; each branch shifts the bubble
        // left and moves the arrow by a matching start margin plus 2 dp.
        if (location[0] > ScreenUtils2.getScreenWidth(context) / 2) {
            if (ScreenUtils2.getScreenWidth(context) - location[0] <= DensityUtil.dpToPx(
                    context,
                    30f
                ).toInt()
            ) {
                layoutParams.marginStart =
                    (width - realAnchorWidth) + DensityUtil.dpToPx(context, 2f).toInt()
                detailTipsPopup?.showAsDropDown(anchor, -width, 0, Gravity.END)
            } else {
                // Example: a bubble width of 300, an anchor width of 40 and 2 dp as 6 px give
                // pxOffset 200 and an arrow margin of 166, with the bubble shifted 200 px left.
                val pxOffset: Int = (width * 2) / 3
                val arrowOffset = pxOffset - realAnchorWidth
                layoutParams.marginStart =
                    arrowOffset + DensityUtil.dpToPx(context, 2f).toInt()
                detailTipsPopup?.showAsDropDown(anchor, -pxOffset, 0, Gravity.END)
            }
        } else {
            // Example: a width of 300 and an anchor width of 40 give pxOffset 70 and arrowOffset
            // 30; a wide anchor can make both negative, which moves the bubble right.
            val pxOffset: Int = (width / 2) - 2 * realAnchorWidth
            val arrowOffset = pxOffset - realAnchorWidth
            layoutParams.marginStart =
                arrowOffset + DensityUtil.dpToPx(context, 2f).toInt()
            detailTipsPopup?.showAsDropDown(anchor, -pxOffset, 0, Gravity.END)
        }
    }

    /**
     * 显示备注提示 Popup
     */
    @SuppressLint("InflateParams")
    fun showRemarkTips(
        context: Context?,
        anchorView: View,
        itemView: View,
        remarkTip: String?
    ) {
        val popContent =
            LayoutInflater.from(context).inflate(Layouts.remark_tips_layout, null)

        val pop = BubblePopup.Builder.create(context, null).setContentView(popContent)

        val tip: TextView = popContent.findViewById(Ids.tv_tips)

        tip.text = remarkTip

        popContent.measure(0, 0)
        val anchorWidth = anchorView.measuredWidth
        val itemWidth = itemView.measuredWidth
        // Example: an item width of 600, an anchor width of 100 and 15 dp as 45 px give 545, so
        // the bubble is shifted 545 px left.
        val xOffset = itemWidth - anchorWidth + DensityUtil.dpToPx(context, 15f).toInt()
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val anchorPosition =
            TipPositionHelper.getPosition(anchorView, popContent, location[1])

        // 返回 1 时显示在锚点上方
        if (anchorPosition == 1) {
            // Raising the bubble by the anchor height plus its own height places it above the
            // anchor instead of below.
            pop.showAsDropDown(
                anchorView,
                -xOffset,
                -(anchorView.measuredHeight + popContent.measuredHeight),
                Gravity.START
            )
            tip.setBackgroundResource(Drawables.bg_tips_above)
        } else {
            pop.showAsDropDown(anchorView, -xOffset, 0, Gravity.START)
        }
    }

    /**
     * 显示备注提示 Popup，偏移为负时更换气泡背景
     */
    @SuppressLint("InflateParams")
    fun showRemarkTipsIfClipped(
        context: Context?,
        anchorView: View,
        remarkTip: String?
    ) {
        val popContent =
            LayoutInflater.from(context).inflate(Layouts.remark_tips_layout, null)

        val pop = BubblePopup.Builder.create(context, null).setContentView(popContent)

        val tip: TextView = popContent.findViewById(Ids.tv_tips)

        tip.text = remarkTip

        // A negative clip offset from the bubble for this anchor switches the text to the
        // bg_tips_above background.
        if (pop.getClipOffset(anchorView) < 0) {
            tip.setBackgroundResource(Drawables.bg_tips_above)
        }
    }

    /**
     * 返回反馈 Popup
     */
    fun showReturnBackFeedback(
        context: Activity,
        inquiryId: String,
        isSubmitted: Boolean,
        listener: ResultListener?
    ) {
        val view = CECInteractiveReturnBackFbView(context)
        view.bindInquiry(inquiryId, isSubmitted)
        view.setListenerCallback(listener)
        // The popup is built as not cancelable and is shown centred on the activity's decor view
        // only when the window exists; the view receives it through setPopWindow in either case.
        val popupWindow = BubblePopup.Builder.create(context, null)
            .setCancelable(false)
            .setContentView(view)
        view.measure(0, 0)
        if (context.window != null && context.window.decorView != null) {
            popupWindow.showAtLocation(context.window.decorView, Gravity.CENTER, 0, 0)
        }
        view.setPopWindow(popupWindow)
    }

    /**
     * 关闭供应商提示弹窗，并记录已关闭状态
     */
    fun dismissSupplierTip(resultId: String) {
        // The closed flag is written only when the popup was actually showing.
        if (supplierTipPopup?.isShowing == true) {
            supplierTipPopup?.dismiss()
            PrefsHelper.putBoolean(
                "ec_inquiry_data",
                "INQUIRY_SUPPLIER_TIP_POP" + resultId,
                true
            )
        }
    }

    /**
     * 关闭整点提醒弹窗
     */
    fun dismissHourlyReachTip(resultId: String) {
        if (hourlyTipPopup?.isShowing == true) {
            hourlyTipPopup?.dismiss()
            // After closing, both the hourly and the supplier flags for this resultId are stored
            // as true.
            showHourlyReachTip(resultId)
        }
    }

    /**
     * 标记整点提醒已提示并记录供应商提示已关闭状态
     */
    fun showHourlyReachTip(resultId: String) {
        // Writes flags only and shows nothing; the two keys differ only in the prefix placed
        // before resultId.
        PrefsHelper.putBoolean(
            "ec_inquiry_data",
            "INQUIRY_HOURLY_REACH_TIP_POP" + resultId,
            true
        )
        PrefsHelper.putBoolean(
            "ec_inquiry_data",
            "INQUIRY_SUPPLIER_TIP_POP" + resultId,
            true
        )
    }
}
