/*
 * An empty LinearLayout subtype that CECAutoWrapLayout checks for when it gives a child a row of
 * its own.
 */
package com.velrovex.inquiry.quotation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CECAutoWrapRomLayout extends LinearLayout {
    public CECAutoWrapRomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
