/*
 * Builds one tab's content from an inflated layout and restyles it when the tab's selection
 * changes. The constructor inflates ResLayouts.tabLayout into this LinearLayout and looks up the
 * title and indicator by id. updateSelectedState, setTabTextColor and setText act only on those
 * two views, and each skips a view that the lookup returned as null.
 */
package com.velrovex.uikit.core.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.ResIds;
import res.ResLayouts;

/**
 * Custom view of a TabLayout tab: a title and an indicator below it, styled by selection.
 */
public class CECTabView extends LinearLayout {

    public TextView titleView;
    public View indicator;

    public CECTabView(Context context) {
        super(context);
        // attachToRoot true adds the inflated views as children of this view, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(ResLayouts.tabLayout, this, true);
        titleView = findViewById(ResIds.titleView);
        indicator = findViewById(ResIds.indicator);
    }

    /**
     * setSelected on the title lets a ColorStateList from setTabTextColor switch to its selected
     * colour. INVISIBLE rather than GONE keeps the indicator's layout space in both states.
     */
    public void updateSelectedState(boolean selected) {
        if (titleView != null) {
            titleView.setSelected(selected);
            titleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        if (indicator != null) {
            indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setTabTextColor(ColorStateList color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }
}
