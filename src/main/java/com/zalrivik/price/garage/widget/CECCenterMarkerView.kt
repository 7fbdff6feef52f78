/*
 * Builds the view that CECMapView renders into the bitmap of its centre-point marker: a background
 * drawable plus a text bubble. The dp sizes are converted once in the companion and shared by
 * every instance. addLabelView must run before the view is rendered, as CECMapView does inside
 * apply.
 */
package com.zalrivik.price.garage.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.popup.ArrowDrawable
import com.velrovex.base.util.DensityUtil
import res.DrawableRes

class CECCenterMarkerView(context: Context, label: String) : FrameLayout(context) {

    companion object {
        private val strokeWidth = DensityUtil.dpToPx(1.0f)

        private val paddingTop = DensityUtil.dpToPx(2.0f).toInt()

        private val cornerRadius = DensityUtil.dpToPx(4.0f).toInt()

        private val borderRadius = DensityUtil.dpToPx(5.0f)

        private val paddingBottom = DensityUtil.dpToPx(7.0f)

        private val markerBottomMargin = DensityUtil.dpToPx(22.0f).toInt()

    }

    /**
     * Always replaced in init by the constructor argument, so this default is never shown.
     */
    private var label = "当前位置"

    init {
        setBackgroundResource(DrawableRes.CENTER_MARKER)
        this.label = label
    }

    fun addLabelView(){
        val centerLabel = AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
            setTextColor(Color.parseColor("#FFFD8629"))
            // The horizontal padding reuses the 4dp cornerRadius value; the top is 2dp and the
            // bottom 7dp.
            setPadding(cornerRadius, paddingTop, cornerRadius, paddingBottom.toInt())
            // The arrow height reuses cornerRadius (4dp), while the drawable's own corner radius
            // is borderRadius (5dp).
            background = ArrowDrawable(
                arrowHeight = cornerRadius.toFloat(),
                cornerRadius = borderRadius,
                style = Paint.Style.FILL_AND_STROKE,
                strokeWidth = strokeWidth,
                strokeColor =  Color.parseColor("#FFFD8629"),
                fillColor = Color.WHITE
            ).apply {
                setArrowDirection(1)
            }
            includeFontPadding = false
            text = label
        }

        val args = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // With centre gravity in a FrameLayout, a bottom margin shifts the child up, lifting
            // the bubble 22dp above the exact centre.
            bottomMargin = markerBottomMargin
            gravity = Gravity.CENTER
        }
        addView(centerLabel, args)
    }

}
