/*
 * Renders one square recommendation tile from a quote item: a picture (with an optional animated
 * 3D badge) or a text caption, a price, a tag label, and selected and highlighted backgrounds. The
 * host calls bind with the item and a tile edge length. bind sizes the tile, then hands off to
 * bindDescription, bindTag and bindPrice; bindDescription picks one media source and passes it to
 * showMedia. All of them share the child-view fields that the constructor looks up once from the
 * inflated layout.
 */
package com.velrovex.quotationV3.widget.kit

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.velrovex.base.util.DensityUtil
import com.velrovex.base.util.NumberUtils
import com.velrovex.inquiry.tabs.bean.CECQuoteResultsBaseBean
import com.velrovex.quotationV3.bean.CECQuoteItemV3Bean
import com.bumptech.glide.request.RequestOptions
import com.github.penfeizhou.animation.apng.decode.APNGDecoder
import com.github.penfeizhou.animation.loader.AssetStreamLoader
import res.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class CECRecommendItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Each child view is looked up once in init, and every later access goes through a null-safe
     * call, so a view missing from the layout is simply left untouched.
     */
    var pictureView: AppCompatImageView? = null
    var captionText: AppCompatTextView? = null
    var priceText: AppCompatTextView? = null
    var threeDLayout: ConstraintLayout? = null
    var threeDIcon: AppCompatImageView? = null
    var replacementLabel: AppCompatTextView? = null
    var badgeIcon: AppCompatImageView? = null
    var container: ConstraintLayout? = null
    var highlightLayout: LinearLayout? = null

    init {
        inflate(context, R.layout.layout_cec_recommend_item_view, this)

        pictureView = findViewById(R.id.iv_picture)
        captionText = findViewById(R.id.tv_caption)
        priceText = findViewById(R.id.tv_price)
        threeDLayout = findViewById(R.id.layout_3d)
        threeDIcon = findViewById(R.id.iv_3d)
        replacementLabel = findViewById(R.id.tv_replacement)
        badgeIcon = findViewById(R.id.iv_badge)
        container = findViewById(R.id.layout_container)
        highlightLayout = findViewById(R.id.ll_highlight)
    }

    fun bind(data: CECQuoteItemV3Bean?, size: Double?) {
        // A null, zero or negative size returns before anything changes, so the tile keeps
        // whatever it showed from its previous bind.
        if (size == null || size <= 0) return
        setSize(size)

        // With no item, the tile is reset: default backgrounds, no badge, picture and caption
        // hidden, and no tag or price.
        if (data == null) {
            setSelectedState(false)
            setHighlighted(false)
            showMedia("", false, false)
            replacementLabel?.visibility = GONE
            priceText?.visibility = GONE
            return
        }

        setHighlighted(
            data.qss.flagged
        )
        setSelectedState(data.qss.selected)
        bindDescription(data)
        bindTag(data)
        bindPrice(data)
    }

    fun bindPrice(data: CECQuoteItemV3Bean) {
        // Uses the price field when the holder's isOpenInvoice is true; a false or null flag, or a
        // missing result or holder, falls back to btPrice.
        val displayPrice = if (data.quotationResult?.paramsHolder?.isOpenInvoice == true) {
            data.price
        } else {
            data.btPrice
        }

        if (displayPrice.isNullOrEmpty()) {
            priceText?.visibility = GONE
            return
        }

        val content = "¥" + NumberUtils.formatPriceString(displayPrice)

        val spannableString = SpannableStringBuilder.valueOf(content)

        // Shrink the currency sign and the last three characters
        spannableString.setSpan(
            AbsoluteSizeSpan(8, true),
            0,
            1,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )

        // The start index is clamped at 0 so a content string shorter than three characters still
        // gives a valid range. For example, if formatting yields "12.50", content is "¥12.50"
        // (length 6), and the span covers indices 3 to 6, which is ".50".
        spannableString.setSpan(
            AbsoluteSizeSpan(8, true),
            (content.length - 3).coerceAtLeast(0),
            content.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        priceText?.text = spannableString
        priceText?.visibility = VISIBLE
    }

    fun setHighlighted(highlighted: Boolean) {
        if (highlighted) {
            highlightLayout?.setBackgroundResource(R.drawable.bg_cec_recommend_item_highlight)
        } else {
            // A resource id of 0 removes the background entirely.
            highlightLayout?.setBackgroundResource(0)
        }
    }

    /**
     * The container background and the badge icon are always switched together, so the badge shows
     * exactly when the selected background does.
     */
    fun setSelectedState(isSelected: Boolean) {
        if (isSelected) {
            container?.setBackgroundResource(R.drawable.bg_cec_recommend_item_selected)
            badgeIcon?.visibility = View.VISIBLE
        } else {
            container?.setBackgroundResource(R.drawable.bg_white_3_r)
            badgeIcon?.visibility = View.GONE
        }
    }


    fun bindTag(data: CECQuoteItemV3Bean) {
        replacementLabel?.let {
            // The checks run in priority order. A product set wins over a replacement, and a
            // replacement wins over an original assortment, so only one tag is ever shown.
            when {
                data.isProductSet -> {
                    it.text = it.context.getString(R.string.tag_product_set)
                    it.visibility = VISIBLE
                }

                data.isReplacement -> {
                    // A replacementType other than the two known values, including null, gets the
                    // generic replacement tag.
                    it.text = when (data.replacementType) {
                        "PLATFORM_REPLACE" -> it.context.getString(R.string.tag_platform_replace)
                        "STORE_REPLACE" -> it.context.getString(R.string.tag_store_replace)
                        else -> it.context.getString(R.string.tag_replacement)
                    }
                    it.visibility = VISIBLE
                }
                data.isOriginalAssort -> {
                    it.text = it.context.getString(R.string.tag_original_assort)
                    it.visibility = VISIBLE
                }
                else -> {
                    it.visibility = GONE
                }
            }
        }
    }

    /**
     * Callers pass a positive, non-null size; bind checks this before calling. The value is
     * truncated and then reduced by one pixel, so 120.7 becomes a 119-pixel square. If the
     * container has no layout params, nothing changes.
     */
    fun setSize(size: Double?) {
        val params = container?.layoutParams
        params?.width = size!!.toInt() - 1
        params?.height = size!!.toInt() - 1
        container?.layoutParams = params
        container?.requestLayout()
    }

    // Walks the list backwards: a 3D picture returns at once, otherwise the
    // earliest picture in the list wins, then the earliest video.
    fun findPrimaryMedia(
        infos: List<CECQuoteResultsBaseBean.ImageAndDescInfo>?
    ): Pair<String, Boolean>? {
        // A null or empty list yields null, and bindDescription then falls through to its other
        // sources.
        if (infos.isNullOrEmpty()) return null

        var latestPicture: CECQuoteResultsBaseBean.ImageAndDescInfo? = null
        var latestVideo: CECQuoteResultsBaseBean.ImageAndDescInfo? = null

        // Because the walk runs from the end, a 3D entry found here is the last one in the list
        // with a non-empty photoDescription. Picture and video candidates are overwritten on every
        // match, so the earliest qualifying one remains. For [PICTURE a, VIDEO v, PICTURE b] the
        // result is ("a", false). Other resource types are ignored.
        for (i in infos.indices.reversed()) {
            val info = infos[i]
            when (info.resourceType) {
                "PICTURE_FOR_3D" -> {
                    if (!info.photoDescription.isNullOrEmpty()) {
                        // Only this branch returns true as the second value. bindDescription
                        // relies on that flag to give 3D media top priority.
                        return info.photoDescription.orEmpty() to true
                    }
                }

                "PICTURE" -> {
                    if (!info.resourceValue.isNullOrEmpty()) {
                        latestPicture = info
                    }
                }

                "VIDEO" -> {
                    if (!info.photoDescription.isNullOrEmpty()) {
                        latestVideo = info
                    }
                }
            }
        }

        latestPicture?.let {
            return it.resourceValue.orEmpty() to false
        }
        latestVideo?.let {
            // The video entry's photoDescription is returned flagged as a non-3D picture, so
            // showMedia loads it as a bitmap.
            return it.photoDescription.orEmpty() to false
        }

        return null
    }

    /**
     * The sources are tried in a fixed order, and the first non-empty one wins: 3D media, the main
     * picture, the first remark image, any other picture or video, the suite name, the part name,
     * the remark text, the part number, and finally the great-grandparent's part name. If none of
     * these has a value, both the picture and the caption are hidden.
     */
    fun bindDescription(data: CECQuoteItemV3Bean) {
        val extra = data.extra

        val description = findPrimaryMedia(extra?.imageAndDescInfos)
        if (description?.second == true) {
            showMedia(description.first, true, false, description.second)
            return
        }

        val spdMainPicture = extra?.spdMainPicture
        if (!spdMainPicture.isNullOrEmpty()) {
            showMedia(spdMainPicture, true, false)
            return
        }

        val aeRemarkImageUri = extra?.aeRemarkImageUri
        // Only the first remark image is checked. If that entry is empty, the method moves on even
        // when later entries are present.
        if (!aeRemarkImageUri.isNullOrEmpty() && aeRemarkImageUri[0].isNotEmpty()) {
            showMedia(aeRemarkImageUri[0], true, false)
            return
        }

        // Here description can only be a non-3D result, because a 3D one already returned above.
        if (description != null) {
            showMedia(description.first, true, false, description.second)
            return
        }

        val suiteName = data.suiteDetailInfo?.suiteDetail?.suiteName
        if (!suiteName.isNullOrEmpty()) {
            showMedia(suiteName, false, true)
            return
        }

        data.partsName?.let {
            if (it.isNotEmpty()) {
                showMedia(it, false, true)
                return
            }
        }

        val aeRemark = extra?.aeRemark
        if (!aeRemark.isNullOrEmpty()) {
            showMedia(aeRemark, false, true)
            return
        }

        data.partsNum?.let {
            if (it.isNotEmpty()) {
                showMedia(it, false, true)
                return
            }
        }

        val parentPartsName = data.parent?.parent?.parent?.partsName
        if (!parentPartsName.isNullOrEmpty()) {
            showMedia(parentPartsName, false, true)
        } else {
            showMedia("", false, false)
        }
    }


    fun showMedia(content: String?, isPicture: Boolean, isCaption: Boolean, is3d: Boolean = false) {
        // isPicture takes precedence, so passing true for both flags shows the picture and ignores
        // the caption.
        if (isPicture) {
            // The image is center-cropped first and then given rounded corners with a 2dp radius,
            // converted to pixels for the current display density.
            pictureView?.let { imageView ->
                Glide.with(imageView.context)
                    .asBitmap()
                    .load(content)
                    .apply(
                        RequestOptions().transform(
                            CenterCrop(), RoundedCorners(
                                DensityUtil.dp2px(imageView.context, 2f).toInt()
                            )
                        )
                    )
                    .into(imageView)
            }
            pictureView?.visibility = View.VISIBLE
            captionText?.visibility = View.GONE

            // The 3D overlay is decoded as an APNG from the bundled asset and only appears in
            // picture mode. Every other path hides it.
            if (is3d) {
                threeDLayout?.visibility = View.VISIBLE
                val drawableDrawee = AssetStreamLoader(context, "cass_icon_3d_small.png")
                val drawable: com.github.penfeizhou.animation.FrameAnimationDrawable<APNGDecoder> = com.github.penfeizhou.animation.apng.APNGDrawable(drawableDrawee)
                drawable.setLoopLimit(0)
                threeDIcon?.setImageDrawable(drawable)
            } else {
                threeDLayout?.visibility = View.GONE
            }
        } else if (isCaption) {
            captionText?.text = content
            pictureView?.visibility = View.GONE
            captionText?.visibility = View.VISIBLE
            threeDLayout?.visibility = View.GONE
        } else {
            pictureView?.visibility = View.GONE
            captionText?.visibility = View.GONE
            threeDLayout?.visibility = View.GONE
        }
    }
}
