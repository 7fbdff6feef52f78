/*
 * Renders an inquiry's fee summary: item count, total, hour fee, coupon and reduction amounts,
 * discount rate and amount paid. The constructor inflates the child layout, onFinishInflate binds
 * the child views, and bindData fills them from the form's PriceInfo2.
 */
package com.velrovex.inquiry.share.preview.widget.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrovex.base.util.NumberUtils;

import inquiry4.InquiryForm;
import inquiry4.PriceInfo2;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECCarOwnerPreviewFeeView extends LinearLayout {

    public TextView countView;   // 件数
    public TextView priceView;   // 实付
    public TextView rebateView;   // 时长费
    public TextView totalView;
    /**
     * couponView shows the discount amount and discountView the discount rate, as bound in
     * onFinishInflate.
     */
    public TextView couponView;
    public TextView reductionView;
    public TextView discountView;   // 折扣
    public ViewGroup couponGroup;
    public ViewGroup reductionGroup;

    public CECCarOwnerPreviewFeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    @SuppressLint("DefaultLocale")
    public void bindData(InquiryForm inquiry) {
        if (inquiry == null || inquiry.getPrices() == null) {
            this.setVisibility(GONE);
            return;
        }
        PriceInfo2 prices = inquiry.getPrices();
        discountView.setText(formatDiscount(prices));
        // String.format uses the default locale, which the lint suppression above allows; a count
        // of 3 renders as "共3件".
        countView.setText(String.format("共%d件", prices.getTotalCount()));
        totalView.setText(String.format("¥%s", prices.getTotalPrice()));
        rebateView.setText(String.format("¥%s", prices.getTotalHourFee()));
        couponView.setText(String.format("-¥%s", prices.getDiscount()));
        reductionView.setText(String.format("-¥%s", prices.getReduction()));
        // Only the exact string "0" hides the coupon or reduction row; any other text, such as
        // "0.00", keeps the row shown.
        couponGroup.setVisibility("0".equals(prices.getDiscount()) ? View.GONE : View.VISIBLE);
        reductionGroup.setVisibility("0".equals(prices.getReduction()) ? View.GONE : View.VISIBLE);
        // The actual price is parsed as an int, with 0 passed as the default, before currency
        // formatting.
        priceView.setText(NumberUtils.formatWithCurrency(NumberUtils.parseInt(prices.getActualPrice(), 0)));
    }

    /**
     * Treats the rate as tenths: 85 splits into 8 and 5, giving "8.5折"; 90 gives "9折" because a
     * zero fraction is left out; 7 gives "0.7折".
     */
    public final String formatDiscount(PriceInfo2 prices) {
        int integer = prices.getDiscountRate() / 10;
        int fraction = prices.getDiscountRate() % 10;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(integer);
        if (fraction != 0) {
            stringBuilder.append('.');
            stringBuilder.append(fraction);
        }
        stringBuilder.append("折");
        return stringBuilder.toString();
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        priceView = findViewById(IdRes.feeActualPrice);
        countView = findViewById(IdRes.feeTotalCount);
        rebateView = findViewById(IdRes.feeHourFee);
        totalView = findViewById(IdRes.feeTotalPrice);
        reductionView = findViewById(IdRes.feeReduction);
        couponView = findViewById(IdRes.feeDiscount);
        couponGroup = findViewById(IdRes.feeDiscountGroup);
        reductionGroup = findViewById(IdRes.feeReductionGroup);
        discountView = findViewById(IdRes.feeDiscountRate);
    }

    public final void inflateLayout(Context context) {
        inflate(context, ResourceIdsPrimary.viewCarOwnerPreviewFee, this);
    }

}
