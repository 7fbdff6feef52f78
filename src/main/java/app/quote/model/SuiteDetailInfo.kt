/*
 * Pairs a product id and version with one SuiteDetail and offers two views of that suite.
 * describeSuite builds a text summary, and showDetailWindow shows the same SuiteDetail in a
 * tooltip popup anchored to a view.
 */
package app.quote.model

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import app.popup.ArrowDrawable
import app.popup.TooltipPopup
import com.velrovex.base.util.DensityUtil
import com.velrovex.platform.uikit.kit.CECKitDetailWindow
import com.velrovex.uikit.text.CECKitDetailTextView
import java.io.Serializable

/**
 * 描述：套件详情信息
 */
data class SuiteDetailInfo(
    val productId: String? = null,
    val version: String? = null,
    val suiteDetail: SuiteDetail? = null
) : Serializable {
    /**
     * 获取描述信息
     */
    fun describeSuite(isWithSuiteRemark: Boolean): String {
        val suiteRemark = suiteDetail
        val partProducts = suiteDetail?.products
        // If suiteDetail is null or its product list is null or empty, the result is an empty
        // string, even when a remark exists. The remark is added only when it is requested and not
        // empty, and it is followed by a Chinese full stop.
        return if (suiteRemark != null && !partProducts.isNullOrEmpty()) {
            val builderRemark = StringBuilder()
            if (isWithSuiteRemark) {
                if (!suiteRemark.remark.isNullOrEmpty()) {
                    builderRemark.append(suiteRemark.remark)
                    builderRemark.append("。")
                }
            }
            builderRemark.append("套件含")
            // Each part becomes name, "x", quantity. Parts are joined by " + " and the last one
            // ends with a full stop, so parts A×2 and B×1 give 套件含Ax2 + Bx1。
            for (i in partProducts.indices) {
                if (i == (partProducts.size - 1)) {
                    builderRemark.append(partProducts[i].partName)
                    builderRemark.append("x")
                    builderRemark.append(partProducts[i].quantity)
                    builderRemark.append("。")
                } else {
                    builderRemark.append(partProducts[i].partName)
                    builderRemark.append("x")
                    builderRemark.append(partProducts[i].quantity)
                    builderRemark.append(" + ")
                }
            }
            builderRemark.toString()
        } else {
            ""
        }
    }

    /**
     * 展示信息
     */
    fun showDetailWindow(view: View) {
        val win = CECKitDetailWindow(view.context)
        // The arrow offset comes from the view only when the view is a CECKitDetailTextView. Any
        // other view, or a null offset, gives 0, and the value is truncated to whole pixels.
        val moreTextOffset: Float =
            ((view as? CECKitDetailTextView)?.getMoreTextOffset()) ?: 0f
        win.setData(suiteDetail)
        // Each call builds a new window and popup. The margin and arrow size are converted from dp
        // to pixels, and the arrow is drawn in white.
        TooltipPopup.Builder.create(view.context)
            .setContent(win)
            .setMargin(DensityUtil.dpToPx(view.context, 8f).toInt())
            .setArrowOffset(moreTextOffset.toInt())
            .setArrowDrawable(
                ArrowDrawable(
                    DensityUtil.dpToPx(view.context, 7f),
                    DensityUtil.dpToPx(view.context, 6f),
                    Paint.Style.FILL_AND_STROKE,
                    1f,
                    Color.WHITE,
                    Color.WHITE
                )
            )
            .build()
            .showAtAnchor(view)
    }

    override fun toString(): String {
        return "CECSuiteDetailInfo(productId=$productId, version=$version, suiteDetail=$suiteDetail" +
            ")"
    }
}
