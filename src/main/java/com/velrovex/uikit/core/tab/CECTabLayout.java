/*
 * TabLayout that attaches its own selection listener during construction. When a tab is selected
 * or unselected and its custom view is a CECTabView, the listener switches that view to the
 * matching style through updateSelectedState. Tabs without a custom view, or with another view
 * type, are left unchanged, and reselection does nothing.
 */
package com.velrovex.uikit.core.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class CECTabLayout extends TabLayout {

  public CECTabLayout(Context context, AttributeSet attrs) {
    // Uses defStyleAttr 0, so no theme default style attribute is applied.
    this(context, attrs, 0);
  }

  public CECTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setupTabSelectionListener(context);
  }

  public final void setupTabSelectionListener(Context context) {
    addOnTabSelectedListener(new TabSelectionListener());
  }


  public class TabSelectionListener implements OnTabSelectedListener {

    @Override
    public void onTabSelected(Tab tab) {
      // Each check returns early, so only a CECTabView custom view is restyled.
      if (tab == null) return;
      View tabView = tab.getCustomView();
      if (tabView == null) return;
      if (!(tabView instanceof CECTabView)) return;
      CECTabView cecTabView = (CECTabView) tabView;
      // 把它设置成选中样式。
      cecTabView.updateSelectedState(true);
    }

    @Override
    public void onTabUnselected(Tab tab) {
      // Same checks as selection, so other custom views keep their look when deselected.
      if (tab == null) return;
      View tabView = tab.getCustomView();
      if (tabView == null) return;
      if (!(tabView instanceof CECTabView)) return;
      CECTabView cecTabView = (CECTabView) tabView;
      // 把它设置成非选中样式。
      cecTabView.updateSelectedState(false);
    }

    @Override
    public void onTabReselected(Tab tab) {

    }
  }
}
