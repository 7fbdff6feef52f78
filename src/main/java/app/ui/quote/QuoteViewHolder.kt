/*
 * Renders one PriceStoreItem as a supplier quote row: store name and icon, quote status, best
 * coupon, price, departure text, counts, brand-quality tags and a check mark. Views are looked up
 * once in init and are nullable, so a layout lacking an id simply skips that part of bind. bind
 * calls the helper binders in turn. The selection lives in data.supplierState.selected, so a click
 * on the container changes the item itself and then notifies the listener. Brand tags are built in
 * two passes: first the raw ids become "@" markers, then joinTags emits labels in a fixed order
 * separated by "/".
 */
package app.ui.quote

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.promotion.PromotionDetail
import app.compare2.PriceStoreItem
import app.image3.BitmapImageTarget
import app.inquiry.nav.QuotationPopups
import app.quotation.CouponCalculator
import app.resids.R
import app.ui.click.setOnClickAction
import listener.ViewClickListener
import app.uikit.recycler.BaseViewHolder2
import com.bumptech.glide.Glide
import com.velrovex.base.util.CollectionUtils
import com.velrovex.base.util.NumberUtils

class QuoteViewHolder(view: View, val listener: QuoteAdapter.OnCheckedListener) :
    BaseViewHolder2<PriceStoreItem>(view) {
    /**
     * Kept from the item view for the coupon popup that bindOffers opens on click.
     */
    var context: Context
    val titleView: AppCompatTextView?
    val stateView: AppCompatTextView?
    val countView: AppCompatTextView?
    val offerView: AppCompatTextView?
    val quantityView: AppCompatTextView?
    val brandView: AppCompatTextView?
    val priceView: AppCompatTextView?
    val remarkView: AppCompatTextView?
    val imageView: ImageView?
    val checkView: AppCompatImageView?
    val container: LinearLayout?


    init {
        context = view.context
        titleView = view.findViewById(R.id.tv_store_name)
        stateView = view.findViewById(R.id.tv_quote_state)
        countView = view.findViewById(R.id.tv_resolved_count)
        offerView = view.findViewById(R.id.tv_offer)
        quantityView = view.findViewById(R.id.tv_ordered_count)
        brandView = view.findViewById(R.id.tv_brand_quality)
        priceView = view.findViewById(R.id.tv_price)
        remarkView = view.findViewById(R.id.tv_departure)


        imageView = view.findViewById(R.id.iv_store_icon)
        checkView = view.findViewById(R.id.iv_check)
        container = view.findViewById(R.id.ll_check)
    }

    override fun bind(data: PriceStoreItem, position: Int, count: Int) {
        titleView?.text = data.storeName
        val iconUri = data.iconUri
        imageView?.run {
            val treeObserver = this.viewTreeObserver
            treeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    imageView?.height
                    imageView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        }
        // A null or empty icon uri hides the icon as INVISIBLE, so the row keeps its space;
        // otherwise Glide loads a bitmap into the ImageView through BitmapImageTarget.
        if (TextUtils.isEmpty(iconUri)) {
            imageView?.visibility = View.INVISIBLE
        } else {
            imageView?.visibility = View.VISIBLE
            Glide.with(itemView.context)
                .asBitmap()
                .load(iconUri)
                .into(BitmapImageTarget(imageView))
        }

        bindQuoteCount(data, itemView.context)

        offerView?.also {
            val promotions = data.promotions
            bindOffers(promotions, data.isOpenInvoice, it)
        }
        bindPrice(data)

        remarkView?.also {
            val departureCityName = data.departureCityName
            val departure = data.departure
            // City "A" with departure "B" gives "A:B". City "A" with departure "" gives "A". City
            // "" with departure "B" gives "B". Any null field outside those cases, for example a
            // null departure with a city set, falls to the empty string.
            val text = when {
                !departureCityName.isNullOrEmpty() && !departure.isNullOrEmpty() -> {
                    "$departureCityName:$departure"
                }

                !departureCityName.isNullOrEmpty() && departure != null && departure.isEmpty() -> {
                    "$departureCityName"
                }

                departureCityName != null && departureCityName.isEmpty() && !departure.isNullOrEmpty() -> {
                    "$departure"
                }

                else -> ""
            }
            it.text = text
        }

        countView?.run {
            val supplierAddResolvedCount: Int =
                data.supplierAddResolvedCount
            // Zero hides the count; otherwise the label string is followed directly by the number.
            if (supplierAddResolvedCount == 0) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text =
                    itemView.context.getString(R.string.supplier_add_resolved_count) + supplierAddResolvedCount
            }

        }
        quantityView?.run {
            val orderedCount: Int =
                data.orderedCount
            // Zero hides the ordered count; otherwise the ordered_count resource is filled with
            // the count.
            if (orderedCount == 0) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = java.lang.String.format(
                    itemView.context.run {
                        getString(R.string.ordered_count, data.orderedCount)
                    }
                )
            }
        }

        bindBrandTags(data)

        // A missing supplierState counts as unchecked.
        var checked = data.supplierState?.selected ?: false
        updateCheck(checked)

        container?.also {
            // The toggle is based on the item's stored flag, not on the local variable, and
            // position is the one captured at bind time. When supplierState is null nothing is
            // stored, so each click computes true.
            setOnClickAction(it) {
                checked = !(data.supplierState?.selected ?: false)
                data.supplierState?.selected = checked
                updateCheck(checked)
                listener.onCheckedChanged(position, checked)
            }

        }
    }


    fun bindBrandTags(data: PriceStoreItem) {
        val brandQualityIds = data.partsBrandQualityIds
        // An empty list clears brandView's text and returns early.
        if (brandQualityIds.isEmpty()) {
            brandView?.text = ""
            return
        }
        // builderB collects one "@CODE" marker per recognised id; several ids can map to the same
        // code, and unknown ids add nothing.
        val builderB = StringBuilder()
        val builder = StringBuilder()
        for (brandQualityId in brandQualityIds) {
            when (brandQualityId) {
                "ORIGINAL_INLAND_4S",
                "ORIGINAL_BRAND",
                "ORIGINAL_CURRENCY" -> {
                    builderB.append("@").append("ORIGINAL")
                }

                "ORIGINAL_OTHERS" -> {
                    builderB.append("@").append("MANUFACTURING")
                }

                "BRAND",
                "EXTERNAL_BRAND",
                "INTERNAL_BRAND" -> {
                    builderB.append("@").append("BRAND")
                }

                "OTHER_BRAND" -> {
                    builderB.append("@").append("OTHER")
                }

                "EQUIVALENT_BRAND" -> {
                    builderB.append("@").append("EQUIVALENT_BRAND")
                }

                "SECOND_HAND" -> {
                    builderB.append("@").append("SECOND_HAND")
                }
            }
        }
        // Labels appear in a fixed order (ORIGINAL, BRAND, MANUFACTURING, SECOND_HAND,
        // EQUIVALENT_BRAND, OTHER) whatever the input order, and duplicates collapse. Example: ids
        // ["BRAND","ORIGINAL_BRAND","SECOND_HAND"] give builderB "@BRAND@ORIGINAL@SECOND_HAND",
        // which renders as "原厂/品牌/拆车件". Each marker starts with "@", so "@BRAND" does not match
        // inside "@EQUIVALENT_BRAND".
        if (!builderB.isBlank()) {
            builder.append(joinTags(builder, builderB, "ORIGINAL", "原厂"))
            builder.append(joinTags(builder, builderB, "BRAND", "品牌"))
            builder.append(
                joinTags(
                    builder,
                    builderB, "MANUFACTURING",
                    "原厂再制造"

                )
            )
            builder.append(joinTags(builder, builderB, "SECOND_HAND", "拆车件"))
            builder.append(
                joinTags(
                    builder,
                    builderB, "EQUIVALENT_BRAND",
                    "同质件"
                )
            )
            builder.append(joinTags(builder, builderB, "OTHER", "其他"))
            brandView?.text = builder
        }
    }

    // Label for the tag type if present; prefixed with "/" once the output already has text.
    fun joinTags(
        builder: StringBuilder,
        builder1: StringBuilder,
        type: String,
        extra: String
    ): String {
        // A type that is absent yields "", and so does the empty middle branch; the checks are
        // case-sensitive.
        var name = ""
        if (builder.isBlank() && builder1.contains("@$type", false)) {
            name = extra
        } else if (!builder.isBlank() && !builder1.contains("@$type", false)) {
        } else if (!builder.isBlank() && builder1.contains(
                "@$type", false
            )
        ) {
            name = "/$extra"
        }
        return name
    }


    fun bindOffers(
        promotions: List<PromotionDetail>?,
        openInvoice: Boolean,
        offerView: AppCompatTextView
    ) {
        // Null promotions or an empty coupon list hide offerView.
        if (promotions == null) {
            offerView.visibility = View.GONE
            return
        }
        // Coupons are gathered from all promotions; an empty result hides the offer.
        val coupons: List<PromotionDetail.PromotionDiscount?> =
            CouponCalculator.collectCoupons(promotions)
        if (CollectionUtils.isEmpty(coupons)) {
            offerView.visibility = View.GONE
            return
        }
        // binarySearchCoupon picks a coupon according to whether an invoice is issued; -1 falls
        // back to the first coupon.
        var index = CouponCalculator.binarySearchCoupon(coupons, openInvoice)
        if (index == -1) {
            index = 0
        }
        // The chosen coupon's position and id are captured here so the popup can show that coupon.
        val position = coupons[index]!!.position
        val id = coupons[index]!!.id
        if (coupons[index] != null) {
            // A coupon without a description hides offerView, but the click listener below is
            // still attached.
            if (!TextUtils.isEmpty(coupons[index]!!.promotionDesc)) {
                offerView.visibility = View.VISIBLE
                offerView.text = coupons[index]!!.promotionDesc
            } else {
                offerView.visibility = View.GONE
            }
        } else {
            offerView.visibility = View.GONE
        }
        // The click opens a coupon popup anchored at offerView with the full promotions list plus
        // the chosen coupon's position and id.
        offerView.setOnClickListener(object : ViewClickListener() {
            override fun onSingleClick(v: View) {
                if (CollectionUtils.isNotEmpty(promotions))
                    QuotationPopups.showSimpleCouponWindow(
                        context, offerView,
                        promotions, position, id
                    )

            }
        })
    }


    fun bindPrice(data: PriceStoreItem) {
        // With an invoice the shown price is lowestPrice, otherwise lowestBtPrice. The number is
        // stringified, formatted by NumberUtils, prefixed with "¥" and, when isShowQiCharacter is
        // set, suffixed with "起".
        val price: String =
            if (data.isOpenInvoice) (data.lowestPrice.toString()) else (data.lowestBtPrice.toString())
        priceView?.text =
            if (data.isShowQiCharacter) "¥" + NumberUtils.formatPriceString(price) + "起" else "¥" + NumberUtils.formatPriceString(
                price
            )
    }


    override fun bindWithPayload(
        data: PriceStoreItem,
        payload: Bundle,
        position: Int,
        count: Int
    ) {
        TODO("Not yet implemented")
    }

    fun bindQuoteCount(data: PriceStoreItem, context: Context) {
        // A whole-order quote gets fixed text, the highlight colour and its own background.
        if (data.isWholeOrderQuote) {
            stateView?.setText(R.string.whole_order_quote)
            stateView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.quote_highlight
                )
            )
            stateView?.setBackgroundResource(R.drawable.bg_whole_order_quote)
        } else {
            // The highlight span starts at offset 3 and covers as many characters as
            // quoteNeedNumber has digits, so it expects the formatted text to place that number at
            // index 3. Example: quoteNeedNumber 12 gives length 2, so characters 3–4 are coloured.
            val length: Int =
                data.quoteNeedNumber.toString().length
            val text: String = java.lang.String.format(
                context.getString(R.string.inquiry_random_order_quote),
                data.quoteNeedNumber,
                data.oeCount
            )
            val spannableString = SpannableString(text)
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.quote_highlight
                    )
                ),
                3,
                3 + length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            stateView?.text = spannableString
            stateView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.quote_text_normal
                )
            )
            stateView?.setBackgroundResource(R.drawable.bg_random_order_quote)
        }
    }

    /**
     * Swaps the checked or unchecked drawable; this is called on bind and after each toggle.
     */
    private fun updateCheck(checked: Boolean) {
        if (checked) {
            checkView?.setImageResource(R.drawable.ic_checked)
        } else {
            checkView?.setImageResource(R.drawable.ic_unchecked)
        }
    }
}
