/*
 * Text view for an empty list. It reads drawable padding, text size and text colour from XML
 * attributes, or falls back to defaults when there are none, and centres its content horizontally.
 * The constructor runs initAttributes once. setIconAndText can then be called any number of times
 * to change the icon drawn above the text and the message.
 */
package com.velrovex.pagestateview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import pagestateres.ColorIds;
import pagestateres.StyleableIds;

/**
 * 列表空视图
 *
 */
public class CassListEmptyView extends AppCompatTextView {

    /**
     * 默认值
     */
    public int drawablePadding = 40;
    public int textSize = 14;
    public int textColor;

    public CassListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void setIconAndText(int icon, String text) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), icon);
        // When no drawable comes back, the current top drawable stays and only the text changes.
        if (drawable != null) {
            // setCompoundDrawables draws with the bounds already set on the drawable, so bounds
            // must be set here, sized to the drawable's minimum width and height.
            int w = drawable.getMinimumWidth();
            int h = drawable.getMinimumHeight();
            drawable.setBounds(0, 0, w, h);
            setCompoundDrawables(null, drawable, null, null);
        }
        setText(text);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.listEmptyView);
            // The fallback 40 is returned unchanged by getDimension, so it is used as raw pixels.
            drawablePadding = (int) typedArray.getDimension(StyleableIds.listEmptyViewDrawablePadding, 40);
            // The default is 14sp converted to pixels, for example 42 px at density 3; the int
            // cast drops any fraction.
            textSize = (int) typedArray.getDimension(StyleableIds.listEmptyViewTextSize,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
            textColor = typedArray.getColor(StyleableIds.listEmptyViewTextColor,
                    ContextCompat.getColor(context, ColorIds.emptyTextColor));
            // Every attribute must be read before recycle; the array must not be touched
            // afterwards.
            typedArray.recycle();
            setTextColor(textColor);
        } else {
            setTextColor(ContextCompat.getColor(context, ColorIds.emptyTextColor));
        }
        setCompoundDrawablePadding(drawablePadding);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextSize(attrs != null ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
