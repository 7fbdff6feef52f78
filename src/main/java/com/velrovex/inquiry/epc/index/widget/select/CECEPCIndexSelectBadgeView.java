/*
 * Inflates its own layout into itself when constructed and, after inflation finishes, looks up the
 * text child that setBadgeNum shows or hides. A count of zero or less hides the text, and a count
 * of 100 or more is shown as 99.
 */
package com.velrovex.inquiry.epc.index.widget.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resids.IdRes;
import app.resids.ResourceIdsPrimary;

public class CECEPCIndexSelectBadgeView extends LinearLayout {
    public TextView badgeText;

    public CECEPCIndexSelectBadgeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateLayout(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        badgeText = findViewById(IdRes.badgeNum);
    }

    /**
     * badgeText is only assigned in onFinishInflate, so calling this before then has no text view
     * to update.
     */
    public void setBadgeNum(int num) {
        if (num <= 0) {
            badgeText.setVisibility(GONE);
        } else {
            // Example: 150 is shown as 99, while 99 itself is shown unchanged.
            if (num >= 100) {
                num = 99;
            }
            badgeText.setVisibility(VISIBLE);
            badgeText.setText(String.valueOf(num));
        }
    }

    public final void inflateLayout(Context context) {
        View.inflate(context, ResourceIdsPrimary.layoutEpcIndexSelectBadge, this);
    }
}
