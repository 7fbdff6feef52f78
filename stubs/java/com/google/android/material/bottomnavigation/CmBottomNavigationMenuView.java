/*
 * Stand-in for CmBottomNavigationMenuView, a BottomNavigationMenuView subclass the app's bottom
 * bars are built on; it is not part of any served material artifact. The buyer's bar holds six
 * items (CMMainBottomNavigator.getMaxItemCount), one more than BottomNavigationMenuView measures,
 * so it shares the width out evenly itself. Its menu group is checkable but not exclusive
 * (CECMainActivity) and the navigator checks the item views and sets their icons itself
 * (selectItemIcon); a newly checked item unchecks the others here, so that Material's update, which
 * re-reads every item view from the menu, shows only the current tab checked.
 */
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

public class CmBottomNavigationMenuView extends BottomNavigationMenuView {
    public CmBottomNavigationMenuView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void updateMenuView() {
        MenuBuilder menu = getMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isChecked() && item.getItemId() != getSelectedItemId()) {
                menu.stopDispatchingItemsChanged();
                for (int j = 0; j < menu.size(); j++) {
                    if (j != i && menu.getItem(j).isChecked()) menu.getItem(j).setChecked(false);
                }
                menu.startDispatchingItemsChanged();
                break;
            }
        }
        super.updateMenuView();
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
