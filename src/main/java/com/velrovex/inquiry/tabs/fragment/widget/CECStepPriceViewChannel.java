/*
 * Layout-only counterpart of the step price row: it inflates a channel variant of the layout and
 * keeps the arrow view and context, with no binding or click handling of its own.
 */
package com.velrovex.inquiry.tabs.fragment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Objects;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECStepPriceViewChannel extends LinearLayout {

    public Context mContext;

    public AppCompatImageView mArrowAppCompatImageView;

    public CECStepPriceViewChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs from the constructor, so the arrow field is set once inflation has attached the layout
     * to this view. A null context fails at once.
     */
    public final void initView(Context context) {
        Objects.requireNonNull(context,"context is null within CECQuotationWarehouseWindow");
        View.inflate(context, ResourceIdsPrimary.cec_step_price_channel_layout,this);
        mArrowAppCompatImageView =  findViewById(IdRes.stepArrowImageView);
        mContext = context;
    }

}
