/*
 * Places a CECCassSmartLabel in a FlexboxLayout and fills it from a SortAdLabelBean.
 * addLabelToLayout adds the view first, then adjusts the params that addView gave it: wrap-content
 * width, no shrinking, the given order and a 4dp end margin. bindAdLabel hides the label for the
 * fixed id or a missing style. Otherwise it picks icon-only, text-only or icon-and-text content,
 * then one of three background variants, then horizontal padding.
 */
package app.label

import android.view.View
import app.feedback.model.SortAdLabelBean
import com.velrovex.base.util.ColorUtils
import com.velrovex.base.util.DensityUtil
import com.velrovex.platform.uikit.cassLabel.CECCassSmartLabel
import com.google.android.flexbox.FlexboxLayout

fun CECCassSmartLabel.addLabelToLayout(layout: FlexboxLayout?, order: Int) {
    if (layout == null) return
    layout.addView(this)
    // The cast relies on addView having assigned FlexboxLayout params to this view.
    val lp = layoutParams as FlexboxLayout.LayoutParams
    lp.width = FlexboxLayout.LayoutParams.WRAP_CONTENT
    lp.flexShrink = 0f
    lp.order = order
    lp.marginEnd = DensityUtil.dpToPx(context, 4f).toInt()
    layoutParams = lp
}

fun CECCassSmartLabel.bindAdLabel( adLabel: SortAdLabelBean) {
    // Labels with this id are always hidden
    if (adLabel.labelId == "123123") {
        visibility = View.GONE
        return
    }
    val labelStyle = adLabel.labelStyle
    if (labelStyle == null) {
        visibility = View.GONE
        return
    }

    val tagIcon = labelStyle.tagIcon
    // Icon-only labels return here, so no background or padding is applied to them.
    if (tagIcon?.isOnlyShowIcon == true) {
        setImageOnly(
            tagIcon.iconUrl,
            DensityUtil.dpToPx(context, labelStyle.labelHeight).toInt(),
            DensityUtil.dpToPx(context, tagIcon.iconWidth).toInt(),
            DensityUtil.dpToPx(context, tagIcon.iconHeight).toInt()
        )
        return
    }

    val imgUrl = tagIcon?.iconUrl
    val border = labelStyle.border
    val background = labelStyle.background
    val font = labelStyle.font
    val text = adLabel.labelName

    // A null or empty icon URL gives a text-only label, and a null name becomes an empty string.
    if (imgUrl.isNullOrEmpty()) {
        setTextOnly(
            text ?: "",
            DensityUtil.dpToPx(context, labelStyle.labelHeight).toInt(),
            ColorUtils.withAlpha(font.color, font.opacity),
            font.size,
            font.weight
        )
    } else {
        // tagIcon is non-null here because imgUrl came from it and is not empty.
        setImageAndText(
            imgUrl, text ?: "",
            DensityUtil.dpToPx(context, labelStyle.labelHeight).toInt(),
            DensityUtil.dpToPx(context, tagIcon!!.iconWidth).toInt(),
            DensityUtil.dpToPx(context, tagIcon.iconHeight).toInt(),
            ColorUtils.withAlpha(font.color, font.opacity),
            font.size,
            font.weight
        )
    }

    // Background alone gets corner radius 0, a border brings its own radius, and with neither the
    // label's background is left untouched.
    if (background != null && border == null) {
        setRoundedBackground(0f, ColorUtils.withAlpha(background.color, background.opacity))
    } else if (background != null && border != null) {
        setStrokedFilledBackground(
            DensityUtil.dpToPx(context, border.size).toInt(),
            DensityUtil.dpToPx(context, border.radius),
            ColorUtils.withAlpha(border.color, border.opacity),
            ColorUtils.withAlpha(background.color, background.opacity)
        )
    } else if (border != null) {
        setStrokedBackground(
            DensityUtil.dpToPx(context, border.size).toInt(),
            DensityUtil.dpToPx(context, border.radius),
            ColorUtils.withAlpha(border.color, border.opacity)
        )
    }
    // The flag tells the padding whether an icon is shown.
    setHorizontalPadding(!imgUrl.isNullOrEmpty(), DensityUtil.dpToPx(context, font.paddingHorizon).toInt())
}
