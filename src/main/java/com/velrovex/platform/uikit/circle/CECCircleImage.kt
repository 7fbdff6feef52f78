/*
 * Shows a bitmap scaled down to fit inside imageSourceParent and centred in this frame, with a
 * CECCircleView overlay for drawing a loop around part of it. setImageBitmap records the scale and
 * the image's offsets. The listener wrapper uses them to turn the drawn box back into bitmap pixel
 * coordinates. The child views are found in onFinishInflate, so setImageBitmap relies on inflation
 * and layout having given them sizes.
 */
package com.velrovex.platform.uikit.circle

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import com.velrovex.base.util.DensityUtil
import com.velrovex.platform.uikit.circle.CECCircleImage.Companion.CircleCompleteListener


import app.resources.LayoutRes
import app.resources.ViewIds

class CECCircleImage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private var imageView: AppCompatImageView? = null
    private lateinit var imageSourceParent: View
    private var circleView: CECCircleView? = null
    private var scale = 1f
    private var offsetX = 0f
    private val extraPaddingPx = DensityUtil.dpToPx(context, 42f)
    var offsetY = 0f
    /**
     * Scale is the largest ratio by which the bitmap exceeds the parent, never below 1, so images
     * are only shrunk. For example, a 2000x1000 bitmap in a 1000x800 parent gives scale 2 and a
     * 1000x500 display size.
     */
    fun setImageBitmap(sourceBitmap: Bitmap) {
        val workBitmap = Bitmap.createBitmap(sourceBitmap)
        val bitmapWidth = workBitmap.width.toFloat()
        var bitmapHeight = workBitmap.height.toFloat()

        // An empty bitmap returns early, keeping the previous image, scale and offsets.
        if (bitmapWidth == 0f || bitmapHeight == 0f) {
            return
        }
        scale = 1f
        if (bitmapWidth > imageSourceParent.width) {
            scale = scale.coerceAtLeast(bitmapWidth / imageSourceParent.width)
        }
        if (bitmapHeight > imageSourceParent.height) {
            scale = scale.coerceAtLeast(bitmapHeight / imageSourceParent.height)
        }
        var calculatedWidth = bitmapWidth.toInt()
        if (scale > 1.0f) {
            calculatedWidth = (bitmapWidth / scale).toInt()
            bitmapHeight /= scale
        }
        val calculatedHeight = bitmapHeight.toInt()

        // Drawing is enabled only once an image has been shown.
        circleView?.canPerformCircle = true
        val layoutParams = imageView?.layoutParams
        layoutParams?.width = calculatedWidth
        layoutParams?.height = calculatedHeight
        imageView?.layoutParams = layoutParams
        imageView?.setImageBitmap(workBitmap)

        // These offsets centre the displayed image in this view; the vertical one adds
        // extraPaddingPx (42dp) to the height before halving.
        offsetX = (width - calculatedWidth) / 2f
        offsetY = (height + extraPaddingPx - calculatedHeight) / 2f
    }

    /**
     * Only the drawable is cleared; scale, offsets and canPerformCircle keep their last values.
     */
    fun clearImage() {
        imageView?.setImageDrawable(null)
    }

    companion object {
        /**
         * Receives the bounding box of a completed circle gesture.
         */
        interface CircleCompleteListener {
            fun onComplete(minX: Float, maxX: Float, minY: Float, maxY: Float)
        }
    }

    /**
     * For example, offsetX 100 and scale 2 turn a drawn minX of 150 into 100 in bitmap pixels.
     */
    fun setOnCircleCompleteListener(listener: CircleCompleteListener) {
        // 將畫面座標換算為原圖座標
        circleView?.setOnCircleCompleteListener(object : CircleCompleteListener {
            override fun onComplete(minX: Float, maxX: Float, minY: Float, maxY: Float) {
                listener.onComplete(
                    (minX - offsetX) * scale,
                    (maxX - offsetX) * scale,
                    (minY - offsetY) * scale,
                    (maxY - offsetY) * scale
                )
            }
        })
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView = findViewById(ViewIds.imageView)
        imageSourceParent = findViewById(ViewIds.imageSourceParent)
        circleView = findViewById(ViewIds.circleView)
    }

    init {
        View.inflate(context, LayoutRes.circleImage, this)
    }
}
