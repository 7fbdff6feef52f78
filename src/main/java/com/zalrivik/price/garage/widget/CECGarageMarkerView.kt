/*
 * A vertical stack of a text bubble above a numbered badge, both centred horizontally. The
 * constructor sets fixed text styles and a small badge. updateMarker then sets the text, the
 * bubble colours and the badge size and number for one item.
 */
package com.zalrivik.price.garage.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.velrovex.base.util.DensityUtils
import app.popup.ArrowDrawable
import com.velrovex.base.util.DensityUtil
import res.DrawableRes

class CECGarageMarkerView(context: Context) : LinearLayout(context) {

    companion object {

        private val padding = DensityUtil.dpToPx(2.0f).toInt()

        /**
         * Kept as a Float because it also serves as the bubble's arrow height and corner radius in
         * updateMarker.
         */
        private val bottomPadding = DensityUtil.dpToPx(4.0f)
    }

    val textView = AppCompatTextView(context)

    val markerSerial = AppCompatTextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // 初始化 TextView
        textView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.WHITE)
            setPadding(padding, padding, padding, bottomPadding.toInt())
        }

        addView(textView, LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        markerSerial.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.WHITE)
            setBackgroundResource(DrawableRes.SERIAL_BADGE_SMALL)
            gravity = Gravity.CENTER

        }

        // Same 14x19dp size as the small branch of updateMarker, so a marker that was never
        // updated shows the small badge.
        addView(markerSerial, LayoutParams(
            DensityUtils.dpToPx(14f),
            DensityUtils.dpToPx(19f)
        ))
    }

    /**
     * 更新标记内容
     */
    fun updateMarker(text: CharSequence, isHighlighted: Boolean, index: Int) {
        textView.text = text

        // 配置背景
        val bgColor = if (isHighlighted) Color.parseColor("#FFFD8629") else Color.parseColor("#80000000")
        // Highlighted markers use opaque orange for both fill and stroke; other markers use
        // half-transparent black.
        val borderColor = if (isHighlighted) Color.parseColor("#FFFD8629") else Color.parseColor("#80000000")

        // A new drawable is built on each call, with a zero stroke width, so only the fill shows.
        val arrowDrawable = ArrowDrawable(
            arrowHeight = bottomPadding,
            cornerRadius = bottomPadding,
            style = Paint.Style.FILL_AND_STROKE,
            strokeWidth = 0f,
            strokeColor = borderColor,
            fillColor = bgColor
        ).apply {
            setArrowDirection(1)
        }


        textView.background = arrowDrawable


        // Indexes of 9 and above show numbers of 10 or more, so the badge switches to the larger
        // 18x24dp background.
        if (index >= 9) {
            val layoutParams = LayoutParams(
                DensityUtils.dpToPx(18f),
                DensityUtils.dpToPx(24f)
            )

            markerSerial.setBackgroundResource(DrawableRes.SERIAL_BADGE_LARGE)

            // Assigning new layout params makes the badge lay out again at the new size.
            markerSerial.layoutParams = layoutParams
        } else {
            val layoutParams = LayoutParams(
                DensityUtils.dpToPx(14f),
                DensityUtils.dpToPx(19f)
            )

            markerSerial.setBackgroundResource(DrawableRes.SERIAL_BADGE_SMALL)

            markerSerial.layoutParams = layoutParams
        }

        // The badge is one-based: index 0 shows "1", and index 9 shows "10", the first two-digit
        // number, which matches the large-badge threshold above.
        markerSerial.text = (index + 1).toString()
    }
}
