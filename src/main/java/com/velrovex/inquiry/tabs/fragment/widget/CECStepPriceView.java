/*
 * Compact row that opens a bubble popup of quantity-tier prices when tapped, and hides itself when
 * there are no tiers. Each tap builds a fresh CECQuotationStepPriceWindow, binds it and shows it
 * at the arrow view. It then offsets the popup's triangle toward the anchor's middle and swaps the
 * arrow image until the popup is dismissed.
 */
package com.velrovex.inquiry.tabs.fragment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.velrovex.base.util.DensityUtil;
import com.velrovex.base.util.StringUtils3;
import com.velrovex.inquiry.quotation.bean.CECQuotationResultBean;

import java.util.List;
import java.util.Objects;

import listener.ViewClickListener;

import popup.BubblePopup;

import app.resids.DrawableRes;
import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECStepPriceView extends LinearLayout {

    public Context mContext;

    public AppCompatImageView mArrowAppCompatImageView;

    public CECStepPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        Objects.requireNonNull(context,"context is null within CECQuotationWarehouseWindow");
        View.inflate(context, ResourceIdsPrimary.cec_step_price_layout,this);
        mArrowAppCompatImageView =  findViewById(IdRes.stepArrowImageView);
        mContext = context;
    }

    public void showStepPrices(List<CECQuotationResultBean.StepPrices> stepPrices,
                                boolean isUnstorable,
                                int qty) {
        // Visibility follows StringUtils3.isNotEmpty on the list, and GONE takes the row out of
        // the layout.
        setVisibility(StringUtils3.isNotEmpty(stepPrices) ? View.VISIBLE : View.GONE);
        // The listener captures this call's arguments, so each call replaces the data that later
        // taps will show.
        setOnClickListener(new ViewClickListener() {

            @Override
            public void onViewClick(View widget) {
                showWindow(mContext, mArrowAppCompatImageView, stepPrices, isUnstorable, qty);
            }

        });
    }

    public void showWindow(Context context,
                            View anchor,
                            List<CECQuotationResultBean.StepPrices> scPrices,
                            boolean isUnstorable,
                            int quantity) {

        CECQuotationStepPriceWindow cecQuotationLimitPriceWindow = new CECQuotationStepPriceWindow(context);
        BubblePopup popupWindow = BubblePopup.Builder.create(context, null)
                .build(cecQuotationLimitPriceWindow);
        cecQuotationLimitPriceWindow.bindSteps(scPrices, isUnstorable, quantity);
        // The triangle is flipped only when the y value from showAtAnchor is negative.
        int[] location = popupWindow.showAtAnchor(anchor);
        if (location[1] < 0) {
            cecQuotationLimitPriceWindow.adjustTriangleConstraints();
        }

        mArrowAppCompatImageView.setImageResource(DrawableRes.arrow_down_clr2);
        // Point the triangle at the middle of the anchor
        int dx = anchor.getWidth() / 2 - location[0] -
                (int)DensityUtil.dp2px(anchor.getContext(),6);
        // Example: anchor width 80 px, location[0] of 10, and 6dp equal to 12 px at density 2 give
        // 40 - 10 - 12 = 18 px of left margin.
        cecQuotationLimitPriceWindow.setTriangleLocation(dx);
        // Dismissal restores the resting arrow image set while the popup is open.
        popupWindow.setOnDismissListener(this::resetArrow);
    }

    private void resetArrow() {
        mArrowAppCompatImageView.setImageResource(DrawableRes.arrow_down_clr1);
    }

}
