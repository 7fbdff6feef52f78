/*
 * Shows a card-guidance row like the other guidance view, but binds only summary data and takes
 * taps only on the layout_click child instead of the whole view. The click handler is attached at
 * construction. bindSummary stores the inquiry id and card product id that the handler reads when
 * tapped, so a tap before any bind, or with a null card id, does nothing.
 */
package com.velrovex.quotationV3.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import click.setClickAction as setClickListener
import com.google.gson.JsonObject
import app.feedback.model.SummaryItem
import app.resids.IdRes
import app.resids.ResIds
import app.resids.ResourceIdsPrimary
import app.route.RouteNavigator
import inquiry.tracking.SensorsInquiryTracker

class CECDiscountCardGuideView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    val rmbSymbol = "¥"
    private var priceText : AppCompatTextView? =null
    private var guidanceText : AppCompatTextView? = null
    private var inquiryId = ""
    private var cardId: String? = null

    init {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(ResourceIdsPrimary.view_discount_card_guide2, this)
        priceText = this.findViewById<AppCompatTextView>(IdRes.tv_price)
        guidanceText = this.findViewById<AppCompatTextView>(IdRes.tv_guidance)
        // If the inflated layout has no layout_click view, this is null and no click handler is
        // attached at all.
        val iconView = this.findViewById<View>(IdRes.layout_click)
        iconView?.let {
            it.setClickListener {
                cardId?.let {
                    //路由跳转
                    val params = JsonObject()
                    // The route parameters are the JSON string of a single "productId" property.
                    params.addProperty("productId", it)
                    val paramsString = params.toString()
                    RouteNavigator.performRnRoute("CouponPackageDetail", paramsString, false)
                    SensorsInquiryTracker.trackDiscountCardGuideClick(inquiryId)
                }
            }
        }
    }

    fun bindSummary(inquiryId: String, data: SummaryItem) {
        this.inquiryId = inquiryId
        val name = data.cardName?:""
        // Fills the item-level guidance template with the card name; a null name becomes an empty
        // string.
        val guidance = String.format(context.getString(ResIds.inquiry_item_guidance_text), name)
        // totalAmount is shown as given after the symbol, with "0" when it is null.
        val price = rmbSymbol + (data.totalAmount?: "0")
        guidanceText?.text = guidance
        priceText?.text = price
        // Assigned after the texts; the click handler reads it only when tapped.
        cardId = data.cardProductId
    }
}
