/*
 * TabLayout that attaches its own selection listener during construction. On select and unselect,
 * the listener reads the tab's custom view and computes whether it is a CECInquiryTabView. Nothing
 * else in the shown code changes the tab, and reselection is ignored.
 */
package com.velrovex.uikit.core.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class CECInquiryTabLayout extends TabLayout {

    // 构造函数
    public CECInquiryTabLayout(Context context, AttributeSet attrs) {
        // Uses defStyleAttr 0, so no theme default style attribute is applied.
        this(context, attrs, 0);
    }

    // 构造函数
    public CECInquiryTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTabSelectionListener(context);
    }

    // 初始化tab选中监听器
    public final void setupTabSelectionListener(Context context) {
        // One listener is added per construction, so a single instance receives every selection
        // change.
        addOnTabSelectedListener(new InquiryTabSelectionListener());
    }

    // 内部类，用于处理tab的选中状态
    public class InquiryTabSelectionListener implements OnTabSelectedListener {

        // tab变成选中状态时调用
        @Override
        public void onTabSelected(Tab tab) {
            // A null tab, or one without a custom view, ends the callback early.
            if (tab == null) return;
            View tabView = tab.getCustomView();
            if (tabView == null) return;
            boolean isInquiryTabView = tabView instanceof CECInquiryTabView;
        }

        @Override
        public void onTabUnselected(Tab tab) {
            if (tab == null) return;
            View tabView = tab.getCustomView();
            if (tabView == null) return;
            boolean isInquiryTabView = tabView instanceof CECInquiryTabView;
        }

        /**
         * Reselecting an already selected tab has no effect.
         */
        @Override
        public void onTabReselected(Tab tab) {

        }
    }
}
