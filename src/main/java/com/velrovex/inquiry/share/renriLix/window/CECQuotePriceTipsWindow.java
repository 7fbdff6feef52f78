/*
 * Draws a small padded panel that shows a purchase price and a reference price. Constructing it
 * inflates the layout into the view itself, sets the background and padding, and binds both text
 * views; setPrices can only be called after that.
 */
package com.velrovex.inquiry.share.renriLix.window;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.ResourceUtils;
import com.velrovex.base.util.StringUtils3;

import java.util.Objects;

import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;

public class CECQuotePriceTipsWindow extends LinearLayout {

    public AppCompatTextView purchasePriceText;
    public AppCompatTextView referencePriceText;

    public CECQuotePriceTipsWindow(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        // A null context throws NullPointerException here, before anything is inflated.
        Objects.requireNonNull(context, "context is null within CECQuoteOperationWindow");

        inflate(context, ResourceIdsPrimary.quotePriceTipsWindow, this);

        setWindowBackground(DrawableRes.priceTipsBackground);
        // The padding is 10 dp on each side, 0 at the top and 5 dp at the bottom, converted to
        // pixels and cut to whole numbers.
        setPadding((int) DensityUtil.dp2px(context, 10.0F),
                0,
                (int) DensityUtil.dp2px(context, 10.0F),
                (int) DensityUtil.dp2px(context, 5.0F));

        bindViews();
    }

    public void bindViews() {
        super.onFinishInflate();

        purchasePriceText = findViewById(IdRes.purchasePrice);
        referencePriceText = findViewById(IdRes.referencePrice);

    }

    /**
     * The second parameter shadows the field of the same name, so "this." is needed to reach the
     * view.
     */
    public void setPrices(final String purchasePriceStr, final String referencePriceText) {
        this.purchasePriceText.setText("示例采购价：" + "\u00A5" + purchasePriceStr);
        // An empty reference price or the string "0" shows "--" after the label instead of a
        // number.
        if (StringUtils3.isEmpty(referencePriceText)
                || "0".equals(referencePriceText)) {
            this.referencePriceText.setText(ResourceUtils.getStringById(ResIds.referencePriceLabel) +
                    "\uFFE5" + "--");
        } else {
            this.referencePriceText.setText(ResourceUtils.getStringById(ResIds.referencePriceLabel) +
                    "\uFFE5" + referencePriceText);
        }

    }

    public void setWindowBackground(int drawableResId) {
        setBackgroundResource(drawableResId);
    }

}
