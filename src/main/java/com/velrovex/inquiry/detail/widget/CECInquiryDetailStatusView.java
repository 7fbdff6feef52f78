/*
 * Shows an inquiry's status text and an optional reason, and sizes the status container according
 * to whether a reason is present. The constructor inflates the layout, onFinishInflate finds the
 * three views, and bind applies one InquiryBean to them; bind must come after onFinishInflate.
 */
package com.velrovex.inquiry.detail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.inquiry.bean.InquiryBean;
import resids.IdRes;
import app.resids.ResourceIdsPrimary;

import com.velrovex.base.util.DensityUtil;

import java.util.Objects;

public class CECInquiryDetailStatusView extends LinearLayout {

    //////////////////////////////////////////////////////////////////////////
    // Properties
    //////////////////////////////////////////////////////////////////////////
    public TextView statusView;
    public ViewGroup statusContainer;
    public TextView reasonView;

    //////////////////////////////////////////////////////////////////////////
    // Constructor
    //////////////////////////////////////////////////////////////////////////
    public CECInquiryDetailStatusView(Context context, AttributeSet attributes) {
        super(context, attributes);
        inflateLayout(context);
    }

    public final void inflateLayout(Context context) {
        // A null context fails here with a NullPointerException carrying this message.
        Objects.requireNonNull(context, "context is null within CECInquiryDetailStatusView");

        // inflate layout
        inflate(context, ResourceIdsPrimary.statusViewLayout, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // find view
        statusView = findViewById(IdRes.statusViewId);
        statusContainer = findViewById(IdRes.statusContainerId);
        reasonView = findViewById(IdRes.reasonViewId);
    }

    //////////////////////////////////////////////////////////////////////////
    // Settings
    //////////////////////////////////////////////////////////////////////////
    public void bind(InquiryBean item) {
        // A null item leaves the previous status and reason on screen.
        if (item == null) return;

        // state field
        statusView.setText(item.getInquiryStatus());

        // reason field
        boolean reasonInvisible = TextUtils.isEmpty(item.getRemarkForStatusChanged());
        // 调整View的高度
        LayoutParams statusLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A new LayoutParams is built on each bind: the container wraps its content when a reason
        // exists and is fixed at 90dp when it does not, so a height from an earlier bind never
        // carries over.
        if (reasonInvisible) {
            statusLayoutParams.height = (int) DensityUtil.dp2px(getContext(), 90.0F);
        }

        // closed or returned inquiries are shown as selected
        boolean isCanceled = TextUtils.equals("IS_CLOSED", item.getInquiryStatusId()) || TextUtils.equals("RETURNED", item.getInquiryStatusId());

        // 设定数据并渲染View
        reasonView.setVisibility(reasonInvisible ? GONE : VISIBLE);
        statusContainer.setLayoutParams(statusLayoutParams);
        // Selected is true only for the status ids "IS_CLOSED" and "RETURNED"; any other id,
        // including null, clears it.
        statusView.setSelected(isCanceled);
    }
}
