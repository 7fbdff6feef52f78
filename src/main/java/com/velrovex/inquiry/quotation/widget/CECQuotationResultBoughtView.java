/*
 * Frame holding a single checkbox with the bought label, raised by a 2dp elevation, that relays
 * the checkbox's checked changes to one listener set from outside. The checkbox is built in code
 * during construction, so no layout resource is involved.
 */
package com.velrovex.inquiry.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import app.resids.ColorRes;
import app.resids.DrawableRes;
import app.resids.ResIds;

import com.velrovex.base.util.DensityUtil;

public class CECQuotationResultBoughtView extends FrameLayout {
    private CheckBox checkBox;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public CECQuotationResultBoughtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Sizes are converted from dp with DensityUtil: 2dp left padding inside the checkbox and a
     * 12dp left margin, with the checkbox vertically centered in the frame.
     */
    public void initView(Context context) {
        float evaluation = DensityUtil.dp2px(context, 2f);
        setElevation(evaluation);

        checkBox = new CheckBox(context);
        int padding = (int) DensityUtil.dp2px(context, 2f);

        checkBox.setPadding(padding, 0, 0, 0);
        checkBox.setTextSize(12);
        checkBox.setText(context.getString(ResIds.bought_label));
        checkBox.setTextColor(ContextCompat.getColor(context, ColorRes.bought_text));
        checkBox.setButtonDrawable(DrawableRes.selector_bought_checkbox);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = (int) DensityUtil.dp2px(context, 12f);

        addView(checkBox, lp);

        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> dispatchCheckedChanged(buttonView, isChecked));
    }

    /**
     * Changes made before a listener is set are dropped, not queued; buttonView is the inner
     * checkbox, not this frame.
     */
    private void dispatchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
