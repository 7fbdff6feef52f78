/*
 * Binds one sub-layer quotation row. bind casts the item to CECSubLayerV3Bean; bindLayer then
 * fills the brand, quality and sub-quality texts, moves ad labels into a FlexboxLayout, shows a
 * price or price range, and sets the background and status colors. bindQualityImage wires the
 * image's tips popup. Ad labels taken out of the flexbox are kept in labelPool and reused on later
 * binds of this holder. Price gravity is first read from bean.priceGravity. A one-shot global
 * layout listener then corrects it from the flexbox's first line and writes the result back into
 * the bean.
 */
package app.quotation.holder

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.DensityUtils
import com.velrovex.base.util.ResourceUtils
import com.velrovex.platform.exposure.view.ExposureLayout
import com.velrovex.platform.uikit.cassLabel.CECCassSmartLabel
import com.velrovex.quotationV3.bean.CECBaseQuotationV3Bean
import com.velrovex.quotationV3.bean.CECSubLayerV3Bean
import com.google.android.flexbox.FlexboxLayout
import app.label.addLabelToLayout
import app.label.bindAdLabel
import app.feedback.model.SortAdLabelBean
import app.image5.InquiryPopupManager
import app.quotation.buildPriceSpannable
import quotation.list.QuotationListManager
import app.resids.ColorRes
import app.resids.IdRes
import app.resids.ResIds
import app.route.RouteNavigator
import java.util.LinkedList

/**
 * 子项ViewHolder。
 */
class SubLayerViewHolder(
    itemView: View,
    private val adapter: QuotationListAdapter,
    private val listener: QuotationListManager?,
) : BaseQuoteViewHolder(itemView) {

    /**
     * Labels removed from labelContainer at the start of each bind; bindDetails polls from here
     * and only creates a new CECCassSmartLabel when the pool is empty.
     */
    private val labelPool: LinkedList<CECCassSmartLabel> = LinkedList()

    private val context: Context = itemView.context
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * End margin in pixels (10dp) that applyMarginsFor gives to a single text item or to the
     * quality image.
     */
    private var smallGap = DensityUtils.dp2px(10)
    private var largeGap = DensityUtils.dp2px(12)
    /**
     * Horizontal inset on each side of subLayerContainer for rows that are not in the top layer.
     */
    private var labelGap = DensityUtil.dpToPx(context, 8f).toInt()

    private var labelContainer: FlexboxLayout? = itemView.findViewById(IdRes.labelFlexbox)
    private var labelAdsView: View? = itemView.findViewById(IdRes.labelAdsView)
    private var subLayerContainer: ConstraintLayout? = itemView.findViewById(IdRes.subLayerContainer)
    private var rootLayout: ConstraintLayout? = itemView.findViewById(IdRes.subLayerRoot)
    private var brandView: AppCompatTextView? = itemView.findViewById(IdRes.brandName)
    private var qualityView: AppCompatTextView? = itemView.findViewById(IdRes.qualityName)
    private var subQualityView: AppCompatTextView? = itemView.findViewById(IdRes.subQualityName)
    private var priceView: AppCompatTextView? = itemView.findViewById(IdRes.priceRange)
    var exposureLayout: ExposureLayout? = itemView.findViewById(IdRes.exposureLayout)
    private var qualityImage: AppCompatImageView? = itemView.findViewById(IdRes.qualityImage)

    /**
     * Text colors captured at construction, before any bind changes them, so applyStatusColor can
     * restore them when a reused row is no longer ABATE.
     */
    private val brandDefaultColors = brandView?.textColors
    private val qualityDefaultColors = qualityView?.textColors
    private val subQualityDefaultColors = subQualityView?.textColors
    private val priceDefaultColors = priceView?.textColors

    override fun bind(data: CECBaseQuotationV3Bean, position: Int, itemCount: Int) {
        super.bind(data, position, itemCount)
        // Unchecked cast: binding any other CECBaseQuotationV3Bean subtype throws
        // ClassCastException.
        val bean = data as CECSubLayerV3Bean
        bindLayer(bean, position)
        bindQualityImage(bean, position)
    }

    /**
     * 绑定价格区域。
     */
    private fun bindPrice(bean: CECSubLayerV3Bean) {
        // Fewer than two quote items hides the price, whatever lowestPrice and highestPrice hold.
        val items = bean.quoteItems
        if (items.isNullOrEmpty()) {
            priceView?.visibility = View.GONE
            // Each hidden branch zeroes all four end margins; each visible branch calls
            // applyMarginsFor instead.
            setEndMargins(0, 0, 0, 0)
            return
        }
        if (items.size == 1) {
            priceView?.visibility = View.GONE
            priceView?.text = ""
            setEndMargins(0, 0, 0, 0)
            return
        }

        val lowest = bean.lowestPrice
        val highest = bean.highestPrice
        // Example: lowest "10" and highest "20" show "10 ~ 20"; a blank lowest and a highest of
        // "20" show just "20"; both blank hides the price.
        val priceText: CharSequence? = when {
            lowest.isNullOrEmpty() && highest.isNullOrEmpty() -> {
                priceView?.visibility = View.GONE
                setEndMargins(0, 0, 0, 0)
                ""
            }
            !lowest.isNullOrEmpty() && !highest.isNullOrEmpty() -> {
                // Equal bounds, e.g. both "15", hide the price rather than showing "15 ~ 15".
                if (lowest == highest) {
                    priceView?.visibility = View.GONE
                    setEndMargins(0, 0, 0, 0)
                    ""
                } else {
                    // Each bound is formatted separately by buildPriceText, then the two are
                    // joined with " ~ ".
                    val textBuilder = SpannableStringBuilder()
                        .append(buildPriceText(lowest))
                        .append(" ~ ")
                        .append(buildPriceText(highest))
                    priceView?.visibility = View.VISIBLE
                    applyMarginsFor(bean)
                    textBuilder
                }
            }
            lowest.isNullOrEmpty() -> {
                priceView?.visibility = View.VISIBLE
                applyMarginsFor(bean)
                buildPriceText(highest)
            }
            else -> {
                priceView?.visibility = View.VISIBLE
                applyMarginsFor(bean)
                buildPriceText(lowest)
            }
        }
        // Assigned after the when, so the hidden branches also reset the text to an empty string.
        priceView?.text = priceText
    }

    /**
     * 渲染文本与标签。
     */
    private fun bindDetails(bean: CECSubLayerV3Bean, position: Int) {
        labelContainer?.apply {
            // Walks children from the last index down, so removeViewAt does not shift indices
            // still to be visited. Only CECCassSmartLabel children are pooled; other children stay
            // in place.
            for (index in (childCount - 1) downTo 0) {
                val child = getChildAt(index)
                if (child is CECCassSmartLabel) {
                    labelPool.add(child)
                    removeViewAt(index)
                }
            }
        }

        // Top-layer rows get zero side margins; other rows are inset by labelGap (8dp) on both
        // sides.
        val layoutParams = subLayerContainer?.layoutParams as ConstraintLayout.LayoutParams
        if (bean.isInTopLayer()) {
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
        } else {
            layoutParams.rightMargin = labelGap
            layoutParams.leftMargin = labelGap
        }
        subLayerContainer?.layoutParams = layoutParams

        // The brand gets a trailing full-width colon only when both quality and sub-quality names
        // are present. Example: brand A, quality B and sub-quality C show "A：", "B" in bold, then
        // "(C)".
        if (!bean.showBrandName.isNullOrEmpty()) {
            if (!bean.showQualityName.isNullOrEmpty() && !bean.showSubQualityName.isNullOrEmpty()) {
                brandView?.text = "${bean.showBrandName}："
            } else {
                brandView?.text = bean.showBrandName
            }
            brandView?.visibility = View.VISIBLE
        } else {
            brandView?.visibility = View.GONE
        }

        if (!bean.showQualityName.isNullOrEmpty()) {
            // With a brand and no sub-quality, the quality is shown in parentheses in normal
            // weight. For example, brand A with quality B shows "A" then "(B)". In every other
            // case the quality is shown bare and bold.
            if (!bean.showBrandName.isNullOrEmpty() && bean.showSubQualityName.isNullOrEmpty()) {
                qualityView?.text = "(${bean.showQualityName})"
                qualityView?.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
            } else {
                qualityView?.text = bean.showQualityName
                qualityView?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            qualityView?.visibility = View.VISIBLE
        } else {
            qualityView?.visibility = View.GONE
        }

        if (!bean.showSubQualityName.isNullOrEmpty()) {
            subQualityView?.text = "(${bean.showSubQualityName})"
            subQualityView?.visibility = View.VISIBLE
        } else {
            subQualityView?.visibility = View.GONE
        }

        val labels = bean.labelAds
        if (!labels.isNullOrEmpty()) {
            labelAdsView?.visibility = View.VISIBLE
            // Each label comes from labelPool when one is available. Its click handler passes the
            // label item to copyLabelText.
            labels.forEachIndexed { index, item ->
                val label = labelPool.poll() ?: CECCassSmartLabel(context)
                // bindAdLabel only ever hides, so a pooled label hidden by an earlier bind is shown again.
                label.visibility = View.VISIBLE
                label.bindAdLabel(item)
                label.setOnClickListener { view -> copyLabelText(item, view) }
                label.addLabelToLayout(labelContainer, index + 100)
            }
        } else {
            labelAdsView?.visibility = View.GONE
        }

        // applyMarginsFor runs the same ORIGINAL_OTHERS test, so it gives the image its end margin
        // under the same condition that shows it.
        if (!bean.qualityCode.isNullOrEmpty() && bean.qualityCode == "ORIGINAL_OTHERS") {
            qualityImage?.visibility = View.VISIBLE
        } else {
            qualityImage?.visibility = View.GONE
        }

        // Runs after the text items and image have their visibility set, because it then sets
        // their end margins.
        bindPrice(bean)

        // Uses the gravity an earlier layout pass saved in the bean. An unset or unknown value
        // starts at START until the listener below runs.
        when (bean.priceGravity) {
            "INQUIRY_ORIGINAL_RIGHT" -> priceView?.gravity = Gravity.END
            else -> priceView?.gravity = Gravity.START
        }

        // 布局完成后根据标签排版结果决定价格对齐方向
        labelContainer?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener unregisters itself first, so each bind gets exactly one layout
                // pass.
                labelContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val priceItems = bean.quoteItems
                // These early returns match the cases where bindPrice hid the price, so gravity is
                // only decided for a visible price.
                if (priceItems.isNullOrEmpty() || priceItems.size <= 1) {
                    return
                }
                val lowest = bean.lowestPrice
                val highest = bean.highestPrice
                if (lowest.isNullOrEmpty() && highest.isNullOrEmpty()) {
                    return
                }
                if (!lowest.isNullOrEmpty() && !highest.isNullOrEmpty() && lowest == highest) {
                    return
                }
                val lines = labelContainer?.flexLinesInternal
                if (lines.isNullOrEmpty()) {
                    return
                }
                // The loop only ever tests index 0. occupyFirstLine becomes true when the first
                // flex line's totalFlexGrow, the sum of its items' flexGrow, equals exactly 1.0f.
                var occupyFirstLine = false
                for (index in lines.indices) {
                    if (index == 0 && lines[index]?.totalFlexGrow == 1.0f) {
                        occupyFirstLine = true
                        break
                    }
                }
                // The result is written into bean.priceGravity as well as the view, so the next
                // bind of this bean applies it straight away in the when above.
                if (occupyFirstLine) {
                    bean.priceGravity = "INQUIRY_ORIGINAL_RIGHT"
                    priceView?.gravity = Gravity.END
                } else {
                    bean.priceGravity = "INQUIRY_PRICE_LEFT"
                    priceView?.gravity = Gravity.START
                }
            }
        })
    }

    private fun bindLayer(bean: CECSubLayerV3Bean, position: Int) {
        subLayerContainer?.visibility = View.VISIBLE
        bindDetails(bean, position)
        // The background follows the same top-layer test that bindDetails uses for the container
        // margins.
        if (bean.isInTopLayer()) {
            rootLayout?.setBackgroundColor(context.resources.getColor(ColorRes.topLayerBackground))
        } else {
            rootLayout?.setBackgroundColor(context.resources.getColor(ColorRes.subLayerBackground))
        }
        applyStatusColor(bean)
    }

    private fun bindQualityImage(bean: CECSubLayerV3Bean, position: Int) {
        // Set again on every bind, replacing the listener from the previous bind.
        qualityImage?.setOnClickListener { view -> onQualityImageClick(view) }
    }

    private fun onQualityImageClick(view: View) {
        // Shows a tips popup anchored at qualityImage, with the qualityImageTips string as its
        // text.
        InquiryPopupManager.showDetailTips(
            context,
            qualityImage,
            context.getString(ResIds.qualityImageTips)
        )
    }

    /**
     * 根据标签与品质设置间距。
     */
    private fun applyMarginsFor(bean: CECSubLayerV3Bean) {
        // Only the first matching branch applies, checked in order: ad labels, quality image,
        // sub-quality, quality, brand. Example: no labels, no ORIGINAL_OTHERS code and a
        // sub-quality name give smallGap to the sub-quality and 0 to the other three.
        when {
            !bean.labelAds.isNullOrEmpty() -> setEndMargins(0, 0, 0, 0)
            !bean.qualityCode.isNullOrEmpty() && bean.qualityCode == "ORIGINAL_OTHERS" -> {
                setEndMargins(0, 0, 0, smallGap)
            }
            !bean.showSubQualityName.isNullOrEmpty() -> setEndMargins(0, 0, smallGap, 0)
            !bean.showQualityName.isNullOrEmpty() -> setEndMargins(0, smallGap, 0, 0)
            !bean.showBrandName.isNullOrEmpty() -> setEndMargins(smallGap, 0, 0, 0)
        }
    }

    private fun applyStatusColor(bean: CECSubLayerV3Bean) {
        // ABATE rows draw all four text views in the abateText color; any other status restores
        // the colors captured at construction.
        if (bean.inquiryStatusId == "ABATE") {
            brandView?.setTextColor(ResourceUtils.getColorById(ColorRes.abateText))
            qualityView?.setTextColor(ResourceUtils.getColorById(ColorRes.abateText))
            subQualityView?.setTextColor(ResourceUtils.getColorById(ColorRes.abateText))
            priceView?.setTextColor(ResourceUtils.getColorById(ColorRes.abateText))
        } else {
            brandDefaultColors?.let { brandView?.setTextColor(it) }
            qualityDefaultColors?.let { qualityView?.setTextColor(it) }
            subQualityDefaultColors?.let { subQualityView?.setTextColor(it) }
            priceDefaultColors?.let { priceView?.setTextColor(it) }
        }
    }

    /**
     * Arguments are end margins in pixels for the brand, quality, sub-quality and quality image,
     * in that order. Each view's layoutParams is cast to FlexboxLayout.LayoutParams and changed in
     * place.
     */
    private fun setEndMargins(
        brandMargin: Int,
        qualityMargin: Int,
        subQualityMargin: Int,
        qualityImageMargin: Int,
    ) {
        val brandParams = brandView?.layoutParams as FlexboxLayout.LayoutParams
        brandParams.setMarginEnd(brandMargin)
        val qualityParams = qualityView?.layoutParams as FlexboxLayout.LayoutParams
        qualityParams.setMarginEnd(qualityMargin)
        val subQualityParams = subQualityView?.layoutParams as FlexboxLayout.LayoutParams
        subQualityParams.setMarginEnd(subQualityMargin)
        val qualityImageParams = qualityImage?.layoutParams as FlexboxLayout.LayoutParams
        qualityImageParams.setMarginEnd(qualityImageMargin)
    }

    private fun buildPriceText(text: String?): CharSequence? {
        // A null input gives null, which leaves the price text empty; otherwise it delegates to
        // buildPriceSpannable with 10 and 14.
        return text?.buildPriceSpannable(10, 14)
    }

    companion object {
        /**
         * Passes the label's url to RouteNavigator.handleUrl; a null or empty url does nothing.
         */
        private fun copyLabelText(labelAd: SortAdLabelBean, view: View) {
            labelAd.url?.let { path ->
                if (path.isNotEmpty()) {
                    RouteNavigator.handleUrl(path)
                }
            }
        }
    }
}
