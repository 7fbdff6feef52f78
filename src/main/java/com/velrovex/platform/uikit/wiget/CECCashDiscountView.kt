/*
 * Shows a discount as a title and a price. The constructor inflates the layout into this view,
 * keeps the two text views and applies optional title and price strings from XML attributes.
 * Later, setDiscount always replaces the price and replaces the title only when a non-blank one is
 * given.
 */
package com.velrovex.platform.uikit.wiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.resources.LayoutRes
import resources.Styleable
import app.resources.ViewIds

class CECCashDiscountView : LinearLayout {

    @JvmField
    var titleView: AppCompatTextView? = null
    @JvmField
    var priceView: AppCompatTextView? = null

    /**
     * With no style attribute, the default of 0 is passed on.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        // Passing this as the root attaches the inflated children to this view, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(LayoutRes.cecCashDiscountView, this)
        titleView = findViewById(ViewIds.discountTitle)
        priceView = findViewById(ViewIds.discountPrice)

        // When attrs is null, the texts from the inflated layout stay unchanged.
        attrs?.let {
            val typeArray = context.obtainStyledAttributes(it, Styleable.CECCashDiscountView)
            val titleStr = typeArray.getString(Styleable.CECCashDiscountView_title)
            val priceStr = typeArray.getString(Styleable.CECCashDiscountView_price)
            titleStr?.let {
                titleView?.text = it
            }
            priceStr?.let {
                priceView?.text = it
            }
            typeArray.recycle()
        }
    }

    fun setDiscount(value: String, title: String?) {
        title?.let {
            if (it.isNotBlank()) titleView?.text = it
        }
        // For example, setDiscount("12.50", null) shows "￥12.50" and keeps the current title; the
        // value is not formatted.
        priceView?.text = "￥${value}"
    }
}
