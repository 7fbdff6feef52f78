/*
 * Shows a header strip with brand, quality, sub-quality and a price range for one sub-layer bean.
 * setBrandData decides each label's text, weight and visibility from which names are present, then
 * calls updatePriceRange. The overridden setVisibility attaches a show or hide animation whenever
 * the visibility changes. tintTextViews recolors all four labels, and setTranslate shifts the
 * strip vertically.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.velrovex.quotationV3.bean.CECSubLayerV3Bean
import app.quotation.buildPriceSpannable
import resids.AnimationRes
import app.resids.ColorRes
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary

class CECInquiryCeilingView : FrameLayout {

    /**
     * Animations are loaded again on every setVisibility call; nothing is cached.
     */
    private val inAnimRes: Int = AnimationRes.view_show
    private val outAnimRes: Int = AnimationRes.view_hide

    private var brandText: AppCompatTextView? =null //品牌
    private var qualityText: AppCompatTextView? =null //品质
    private var subQualityText: AppCompatTextView? =null//子品质
    private var priceRangeText: AppCompatTextView? =null//价格区间

    /**
     * The only constructor takes attrs, so the view is built from XML; the four labels are looked
     * up once here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, ResourceIdsPrimary.view_inquiry_ceiling, this)
        brandText = findViewById(IdRes.tv_brand)
        qualityText = findViewById(IdRes.tv_quality)
        subQualityText = findViewById(IdRes.tv_sub_quality)
        priceRangeText = findViewById(IdRes.tv_price_range)
    }


    /**
     * With no quote items the range is hidden but its old text is left in place.
     */
    private fun updatePriceRange(bean: CECSubLayerV3Bean) {
        if (bean.quoteItems.isNullOrEmpty()) {
            priceRangeText?.visibility = View.GONE
            return
        }
        // A single quote item hides the range and clears its text.
        if (bean.quoteItems?.size == 1) {
            priceRangeText?.visibility = View.GONE
            priceRangeText?.text = ""
            return
        }

        val lowestPrice = bean.lowestPrice
        val highestPrice = bean.highestPrice
        val isLowEmpty = lowestPrice.isNullOrEmpty()
        val isHighEmpty = highestPrice.isNullOrEmpty()

        // Starts empty, so both the case with no prices and the case with equal prices end with
        // the text set to "".
        var priceRangeContent : CharSequence? = ""
        if (isLowEmpty && isHighEmpty) {
            priceRangeText?.visibility = View.GONE
        } else {
            when {
                !isLowEmpty && !isHighEmpty -> {
                    // Two different values, e.g. "80" and "120", are shown as "80 ~ 120", with
                    // each side built by buildPriceSpannable(10,14); equal values such as "100"
                    // and "100" hide the range.
                    if (lowestPrice != highestPrice) {
                        priceRangeContent = SpannableStringBuilder().apply {
                            append(lowestPrice?.buildPriceSpannable(10,14))
                            append(" ~ ")
                            append(highestPrice?.buildPriceSpannable(10,14))
                        }
                        priceRangeText?.visibility = View.VISIBLE
                    } else
                        priceRangeText?.visibility = View.GONE
                }

                // Only the high price exists, so it is shown alone.
                isLowEmpty -> {//低位为空,优先显示高端价格
                    priceRangeContent = highestPrice?.buildPriceSpannable(10,14)
                    priceRangeText?.visibility = View.VISIBLE

                }
                else -> {//这里就是高位为空,优先显示低端价格
                    // Only the low price exists, so it is shown alone.
                    priceRangeContent = lowestPrice?.buildPriceSpannable(10,14)
                    priceRangeText?.visibility = View.VISIBLE
                }
            }
        }
        priceRangeText?.text = priceRangeContent
    }

    /**
     * All four labels get the same tint color; nothing here restores the original colors.
     */
    fun tintTextViews() {
        brandText?.setTextColor(ContextCompat.getColor(context, ColorRes.tint_text))
        qualityText?.setTextColor(ContextCompat.getColor(context, ColorRes.tint_text))
        subQualityText?.setTextColor(ContextCompat.getColor(context, ColorRes.tint_text))
        priceRangeText?.setTextColor(ContextCompat.getColor(context, ColorRes.tint_text))
    }


    fun setBrandData(data: CECSubLayerV3Bean) {
        // The brand label uses brand_name_format only when both quality and sub-quality names are
        // present; otherwise it shows the raw brand name.
        if (!data.showBrandName.isNullOrEmpty()) {

            //前缀文字
            val brandHeaderText =
                if (!data.showQualityName.isNullOrEmpty() && !data.showSubQualityName.isNullOrEmpty()) {
                    context.getString(ResIds.brand_name_format, data.showBrandName)
                } else {
                    data.showBrandName
                }

            brandText?.text = brandHeaderText
            brandText?.visibility = View.VISIBLE
        } else {
            brandText?.visibility = View.GONE
        }

        // With a brand and no sub-quality, quality is formatted with quality_name_format at normal
        // weight; otherwise it shows the raw name in bold.
        if (!data.showQualityName.isNullOrEmpty()) {
            //设置字重
            if (!data.showBrandName.isNullOrEmpty() && data.showSubQualityName.isNullOrEmpty()) {
                //规格和品质的字符串是一样的
                val headerTextQualityText =
                    context.getString(ResIds.quality_name_format, data.showQualityName)
                qualityText?.text = headerTextQualityText
                qualityText?.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
            } else {
                qualityText?.text = data.showQualityName
                qualityText?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            }

            qualityText?.visibility = View.VISIBLE


        } else {
            qualityText?.visibility = View.GONE
        }

        //子品质
        if (!data.showSubQualityName.isNullOrEmpty()) {
            // The sub-quality always uses the same quality_name_format template as quality.
            val headerTextQualityText =
                context.getString(ResIds.quality_name_format, data.showSubQualityName)
            subQualityText?.text = headerTextQualityText
            subQualityText?.visibility = View.VISIBLE
        } else {
            subQualityText?.visibility = View.GONE
        }


        // The price range is refreshed on each bind, after the name labels.
        updatePriceRange(data)
    }

    /**
     * Visibility changes right away through super; the animation is attached afterward. Any value
     * other than VISIBLE, whether GONE or INVISIBLE, gets the hide animation.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        setAnimation(
            if (visibility == VISIBLE) AnimationUtils.loadAnimation(
                context,
                inAnimRes
            ) else AnimationUtils.loadAnimation(context, outAnimRes)
        )


    }


    /**
     * Sets only the vertical offset; the horizontal offset is left unchanged.
     */
    fun setTranslate(translationY: Float) {
        this.translationY = translationY
    }

}
