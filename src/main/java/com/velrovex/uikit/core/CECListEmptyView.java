/*
 * Text view used as an empty-list placeholder, styled once in its constructor: horizontally
 * centered 14sp text in a color from resources, with 40 px between text and compound drawables.
 */
package com.velrovex.uikit.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import res.ResColors;

public class CECListEmptyView extends AppCompatTextView {

    public CECListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpAttributeWhenInit(context);
    }

    private void setUpAttributeWhenInit(Context context) {
        // setCompoundDrawablePadding takes pixels, so this gap does not scale with screen density.
        setCompoundDrawablePadding(40);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(ContextCompat.getColor(context, ResColors.emptyTextColor));
    }
}
