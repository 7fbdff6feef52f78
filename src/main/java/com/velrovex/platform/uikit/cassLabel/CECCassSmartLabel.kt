/*
 * A horizontal label row that shows a remote image, a single line of text, or both, with image and
 * text sharing one row height. Callers pick setImageAndText, setImageOnly or setTextOnly. Each of
 * these first clears state through resetImage and then sets the text style. In the image modes it
 * sizes the image from the expected dimensions, and loadImage later corrects the width from the
 * decoded image's real ratio. Background and padding helpers must be called after those methods,
 * because resetImage clears both.
 */
package com.velrovex.platform.uikit.cassLabel

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

import com.velrovex.base.util.DensityUtil
import com.velrovex.base.image.CECImageUrlView
import com.google.android.flexbox.FlexboxLayout

import com.facebook.drawee.controller.ControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.drawee.backends.pipeline.Fresco

class CECCassSmartLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)  {
    /**
     * 支援 Image + Text 的 Label UIView
     */
    private val imageView = CECImageUrlView(context)
    private val textView = AppCompatTextView(context)

    /** Image Control **/
    fun resetImage(imageUrl: String? = null, imageLayoutParams: LayoutParams? = null) {
        this.imageUrl = imageUrl
        textView.text = ""
        setPadding(0, 0, 0, 0)
        background = null
        textView.setPadding(0, 0, 0, 0)
        textView.height = 0
        if (imageLayoutParams == null) {
            // The cast holds because addView in init gives each child LinearLayout params.
            val params = imageView.layoutParams as LayoutParams
            params.width = 0
            params.height = 0
            params.marginStart = 0
        } else {
            imageView.layoutParams = imageLayoutParams
        }
        imageView.setImageUrl("")
    }

    private var imageUrl: String? = null
    /**
     * Builds a Fresco controller that reuses the old controller. Once the final image is decoded,
     * it resizes imageView to the real aspect ratio. Intermediate images and failures leave the
     * size the caller set beforehand.
     */
    private fun loadImage(imageUrl: String, maxImageHeight: Int, expectImageHeight: Int) {

        val resizeController =
            Fresco.newDraweeControllerBuilder().setOldController(imageView.controller)
                .setControllerListener(object : ControllerListener<ImageInfo> {
                    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                        // With no image info there is nothing to measure, so the layout stays as
                        // the caller sized it.
                        val info = imageInfo ?: return

                        // Same rule as the callers: an expected height that fits is kept and
                        // centred by half the leftover space, otherwise the max height is used
                        // with no margin. For example, max 40 and expected 20 give height 20 and
                        // marginStart 10.
                        val finalHeightToLayout = if (maxImageHeight >= expectImageHeight) expectImageHeight else maxImageHeight
                        val marginStart = if (maxImageHeight >= expectImageHeight) (maxImageHeight - expectImageHeight) / 2 else 0
                        // 依實際圖片比例計算寬度
                        val finalWidth = info.width * finalHeightToLayout / info.height

                        val layoutParams = (imageView.layoutParams as LinearLayout.LayoutParams).apply {
                            width = finalWidth
                            height = finalHeightToLayout
                            this.marginStart = marginStart
                        }
                        // Reassigning the params, not only mutating them, makes the view request a
                        // new layout.
                        imageView.layoutParams = layoutParams
                    }
                    override fun onSubmit(id: String?, callerContext: Any?) {}
                    override fun onFailure(id: String?, throwable: Throwable?) {}
                    override fun onRelease(id: String?) {}
                    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {}
                    override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {}
                })
                .setUri(imageUrl)
                .build()
        imageView.controller = resizeController
    }

    /**
     * Replaces the container background with a new rounded, filled GradientDrawable; cornerRadius
     * is in pixels.
     */
    fun setRoundedBackground(cornerRadius: Float, color: Int) {
        val background = GradientDrawable()
        background.setColor(color)
        background.cornerRadius = cornerRadius
        setBackground(background)
    }

    /**
     * Outline only: no fill colour is set, so the area inside the stroke stays transparent.
     */
    fun setStrokedBackground(strokeSize: Int, cornerRadius: Float, @ColorInt strokeColor: Int) {
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.setStroke(strokeSize, strokeColor)
        background.cornerRadius = cornerRadius
        setBackground(background)
    }

    /**
     * Stroke of strokeSize pixels around a body filled with fillColor.
     */
    fun setStrokedFilledBackground(strokeSize: Int, cornerRadius: Float, @ColorInt strokeColor: Int, @ColorInt fillColor: Int) {
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.setStroke(strokeSize, strokeColor)
        background.cornerRadius = cornerRadius
        background.setColor(fillColor)
        setBackground(background)
    }

    /**
     * Fixes the text view's height in pixels so text-only labels match the row height of image
     * labels; resetImage sets this height back to 0.
     */
    fun setTextStyle(maxHeight: Int, shouldUseBoldFont: Boolean) {
        textView.height = maxHeight
        textView.typeface = if (shouldUseBoldFont) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    /**
     * With asymmetric padding the start gap goes inside textView, between the image and the text,
     * and the container gets only end padding. Otherwise the container gets the same padding on
     * both sides. The value is used directly as pixels.
     */
    fun setHorizontalPadding(shouldHaveAsymmetricPadding: Boolean, density: Int) {
        if (shouldHaveAsymmetricPadding) {
            textView.setPadding(density, 0, 0, 0)
            setPadding(0, 0, density, 0)
        } else {
            setPadding(density, 0, density, 0)
        }
    }

    /**
     * Sizes the image from the expected dimensions so the row has its shape before the download,
     * then sets the text and starts the load. With maxImageHeight 40, a 120x60 image becomes 80x40
     * with no margin, and a 60x20 image stays 60x20 with marginStart 10. An imageHeight of 0 skips
     * the sizing and collapses the image.
     */
    fun setImageAndText(
        imageUrl: String,
        text: String,
        maxImageHeight: Int,
        imageWidth: Int,
        imageHeight: Int,
        @ColorInt textColor: Int,
        textSize: Float,
        shouldUseBoldFont: Boolean
    ) {
        if (imageHeight == 0) {
            resetImage(imageUrl)
        } else {
            val calculatedHeight = if (imageHeight >= maxImageHeight) {
                maxImageHeight
            } else {
                imageHeight
            }
            // Integer division truncates, so the width can come out a pixel short.
            val calculatedWidth = calculatedHeight * imageWidth / imageHeight // 儘量比例縮放
            val marginStart = if (imageHeight >= maxImageHeight) {
                0
            } else {
                (maxImageHeight - calculatedHeight) / 2
            }
            // These are the image's current params object, mutated here and then reassigned inside
            // resetImage.
            val layoutParams = (imageView.layoutParams as LayoutParams).apply {
                width = calculatedWidth
                height = calculatedHeight
                this.marginStart = marginStart
            }
            resetImage(imageUrl, layoutParams)
        }

        // Must follow resetImage, which zeroes the text height.
        setTextStyle(maxImageHeight, shouldUseBoldFont)
        textView.text = text
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)

        loadImage(imageUrl, maxImageHeight, imageHeight)
    }

    /**
     * Same image sizing as setImageAndText, but the text stays empty after resetImage.
     * setTextStyle still gives the empty text view the max height, so the row keeps that height.
     */
    fun setImageOnly(imageUrl: String, maxImageHeight: Int, imageWidth: Int, imageHeight: Int) {
        if (imageHeight == 0) {
            resetImage(imageUrl)
        } else {
            val calculatedHeight: Int
            val marginStart: Int
            if (imageHeight >= maxImageHeight) {
                calculatedHeight = maxImageHeight
                marginStart = 0
            } else {
                calculatedHeight = imageHeight
                marginStart = (maxImageHeight - calculatedHeight) / 2
            }
            val calculatedWidth = calculatedHeight * imageWidth / imageHeight // 儘量比例縮放
            val layoutParams = (imageView.layoutParams as LayoutParams).apply {
                width = calculatedWidth
                height = calculatedHeight
                this.marginStart = marginStart
            }

            resetImage(imageUrl, layoutParams)
        }
        setTextStyle(maxImageHeight, false)
        loadImage(imageUrl, maxImageHeight, imageHeight)
    }

    /**
     * resetImage with no arguments collapses the image to zero size, leaving only the text.
     */
    fun setTextOnly(text: String, maxHeight: Int, @ColorInt textColor: Int, textSize: Float, shouldUseBoldFont: Boolean) {
        resetImage()
        setTextStyle(maxHeight, shouldUseBoldFont)
        textView.text = text
        textView.setTextColor(textColor)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }

    /**
     * 所有 Label 都是 Flex Box Layout 來調整位置
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val layoutParams = (layoutParams as FlexboxLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            flexShrink = 0f
            marginEnd = DensityUtil.dpToPx(context, 4f).toInt()
        }
        setLayoutParams(layoutParams)
    }

    /**
     * One line, end ellipsis and no font padding keep the text inside the fixed height from
     * setTextStyle, centred beside the image.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        addView(imageView)
        addView(textView)

        textView.gravity = Gravity.CENTER
        textView.setLines(1)
        textView.includeFontPadding = false
        textView.ellipsize = TextUtils.TruncateAt.END
    }
}
