/*
 * Title bar that inflates its own layout and shows a title built from a format string and a count.
 * The constructor inflates it, onFinishInflate looks up the title text view, and setNeedName fills
 * the format with the given value, so setNeedName must be called after inflation.
 */
package com.velrovex.inquiry.epc.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resids.ResIds;
import app.resids.ResourceIdsPrimary;
import resids.ViewIds;

import java.util.Objects;

/**
 * 标题布局
 */
public class CECEpcDetailTitleView extends LinearLayout {
    public TextView titleView;
    public Context context;

    public CECEpcDetailTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout(this.context);
    }

    public final void inflateLayout(Context context) {
        // Throws NullPointerException with this message when no context is given, before anything
        // is inflated.
        Objects.requireNonNull(context, "context is null within CECEpcDetailActionView");
        View.inflate(context, ResourceIdsPrimary.epc_detail_title_view, this);
    }

    @Override public void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(ViewIds.tv_title);
    }

    /**
     * @param count 数量
     */
    public void setNeedName(String count) {
        // Without a context the format resource can't be resolved, so the call does nothing.
        if (context == null) {
            return;
        }
        String title = context.getString(ResIds.epc_title_format, count);
        titleView.setText(title);
    }
}
