/*
 * Stand-in for CmBottomNavigationMenuView, a BottomNavigationMenuView subclass the app's bottom
 * bars are built on; it is not part of any served material artifact. The buyer's bar holds six
 * items (CMMainBottomNavigator.getMaxItemCount), one more than BottomNavigationMenuView measures,
 * so it shares the width out evenly itself.
 */
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

public class CmBottomNavigationMenuView extends BottomNavigationMenuView {
    public CmBottomNavigationMenuView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) visible++;
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(visible == 0 ? 0 : width / visible, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            child.measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }
}
