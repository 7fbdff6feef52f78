/*
 * Builds and toggles a tooltip popup offering three display types, coded 1, 2 and 0 and shown by
 * three text views. showTypePopup inflates the layout and wires the clicks only when no popup is
 * passed in. The caller must keep the returned popup and pass it back on later calls, or a new one
 * is built each time. Each call then shows the popup if it is hidden or dismisses it if it is
 * showing. A click reports its code to the caller first and then moves the selected state with
 * applySelection.
 */
package app.ocr3

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import click.setClickAction
import com.velrovex.base.util.DensityUtil
import app.resids.R
import app.popup.ArrowDrawable
import app.popup.TooltipPopup

/**
 * 展示类型弹窗工具
 */
internal object ShowTypePopupHelper {

    /**
     * 按类型设置选中态：1 选中第一项，2 选中第二项，0 选中第三项。
     */
    fun applySelection(type: Int, tvFileShow: AppCompatTextView, tvFileMerge: AppCompatTextView, tvFileAll: AppCompatTextView) {
        // Clearing all three first leaves at most one view selected; a type other than 0, 1 or 2
        // leaves none selected.
        tvFileShow.isSelected = false
        tvFileMerge.isSelected = false
        tvFileAll.isSelected = false
        when (type) {
            1 -> tvFileShow.isSelected = true
            2 -> tvFileMerge.isSelected = true
            0 -> tvFileAll.isSelected = true
        }
    }

    /**
     * 未传入弹窗时先创建，随后在显示与隐藏之间切换。
     */
    fun showTypePopup(
        context: Context,
        anchorView: View,
        currentType: Int,
        cachedPopup: TooltipPopup?,
        onChangeShowType: (type: Int) -> Unit,
    ): TooltipPopup {
        var popup = cachedPopup
        if (popup == null) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.ocr_use_show_type_popup, null)
            val tvFileShow = contentView.findViewById<AppCompatTextView>(R.id.ocr_use_file_show)
            val tvFileMerge = contentView.findViewById<AppCompatTextView>(R.id.ocr_use_file_merge)
            val tvFileAll = contentView.findViewById<AppCompatTextView>(R.id.ocr_use_file_all)
            // currentType is applied only when the popup is created; on a reused popup it is
            // ignored, and the highlight shows the last click.
            applySelection(currentType, tvFileShow, tvFileMerge, tvFileAll)
            popup = TooltipPopup.Builder(context)
                .setContent(contentView)
                .setMargin(DensityUtil.dpToPx(context, 5f).toInt())
                .setArrowDrawable(
                    ArrowDrawable(
                        DensityUtil.dpToPx(context, 6f),
                        DensityUtil.dpToPx(context, 4f),
                        Paint.Style.FILL,
                        0f,
                        -1,
                        -1
                    )
                )
                .build()
            // Clicking an option does not dismiss the popup; it stays open until the next call to
            // showTypePopup toggles it.
            tvFileShow.setClickAction {
                onChangeShowType(1)
                applySelection(1, tvFileShow, tvFileMerge, tvFileAll)
            }
            tvFileMerge.setClickAction {
                onChangeShowType(2)
                applySelection(2, tvFileShow, tvFileMerge, tvFileAll)
            }
            tvFileAll.setClickAction {
                onChangeShowType(0)
                applySelection(0, tvFileShow, tvFileMerge, tvFileAll)
            }
        }

        // The same call both opens and closes the popup, so calling it twice in a row shows it and
        // then hides it.
        if (popup.isShowing) {
            popup.dismiss()
        } else {
            popup.showAtAnchor(anchorView)
        }
        return popup
    }
}
