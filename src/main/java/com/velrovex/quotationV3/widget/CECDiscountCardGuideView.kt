/*
 * Shows a tappable discount-card guidance row with a price and a guidance line, filled from either
 * a per-product item or a summary. The layout is inflated and the click handler attached once at
 * construction. Either bind method then stores the inquiry id and card product id in fields that
 * the click handler reads at tap time, so the most recent bind decides where a tap goes. Until a
 * bind supplies a non-null card product id, a tap does nothing. A tap opens the coupon package
 * detail route with that id and records the click against the stored inquiry id.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import click.setClickAction as setClickListener
import com.google.gson.JsonObject
import app.feedback.model.GuidanceProductItem
import app.feedback.model.SummaryItem
import app.resids.DrawableRes
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import app.route.RouteNavigator
import inquiry.tracking.SensorsInquiryTracker

class CECDiscountCardGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Prefixed directly to the digits in both bind methods, with no space, e.g. "¥12".
     */
    val rmbSymbol = "¥"
    private var priceText : AppCompatTextView? =null
    private var guidanceText : AppCompatTextView? = null
    private var iconView : AppCompatImageView?= null
    private var inquiryId = ""
    /**
     * Stays null until a bind sets it, and a bind can also set it back to null; while it is null
     * the click handler skips both the route and the tracking call.
     */
    private var cardId: String? = null

    init {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(ResourceIdsPrimary.view_discount_card_guide, this)
        priceText = this.findViewById<AppCompatTextView>(IdRes.tv_price)
        guidanceText = this.findViewById<AppCompatTextView>(IdRes.tv_guidance)
        iconView = this.findViewById<AppCompatImageView?>(IdRes.iv_icon)
        // The listener is attached to the whole view rather than one child, so a tap anywhere on
        // the row triggers it.
        setClickListener {
            cardId?.let {
                //路由跳转
                val params = JsonObject()
                // Builds a JSON object holding a single "productId" property, and passes its
                // string form as the route parameters.
                params.addProperty("productId", it)
                val paramsString = params.toString()
                RouteNavigator.performRnRoute("CouponPackageDetail", paramsString, false)
                SensorsInquiryTracker.trackDiscountCardGuideClick(inquiryId)
            }
        }
    }

    fun bindDetail(inquiryId: String, data: GuidanceProductItem) {
        this.inquiryId = inquiryId
        setBackgroundResource(DrawableRes.bg_guide_item)
        val name = data.cardName?:""
        // Parses as a double, then truncates toward zero: "12.9" becomes "12" and "12" stays "12";
        // a null or non-numeric value falls back to "0".
        val unitPrice = data.unitPrice?.toDoubleOrNull()?.toInt()?.toString() ?:"0"
        val price = rmbSymbol + unitPrice
        // The resource string is used as a format template with the card name as its argument; a
        // null card name becomes an empty string.
        val guidance = String.format(context.getString(ResIds.inquiry_item_guidance_text), name)
        guidanceText?.setTextSize(10F)
        guidanceText?.text = guidance
        priceText?.setTextSize(12F)
        priceText?.text = price
        cardId = data.cardProductId
    }

    fun bindSummary(inquiryId: String, data: SummaryItem) {
        this.inquiryId = inquiryId
        setBackgroundResource(DrawableRes.bg_guide_summary)
        val name = data.cardName?:""
        val guidance = String.format(context.getString(ResIds.inquiry_summary_guidance_text), name)
        // Unlike bindDetail, the amount is used as given, without parsing or rounding; only null
        // falls back to "0".
        val price = rmbSymbol + (data.totalDiscountAmount?: "0")
        guidanceText?.setTextSize(12F)
        guidanceText?.text = guidance
        priceText?.setTextSize(12F)
        priceText?.text = price
        cardId = data.cardProductId
    }
}
