/*
 * Click listener that dismisses the guide popup, bound when the arrow animation is cancelled; it
 * reaches the window through the animator listener and dismisses only while the popup is showing.
 */
package com.velrovex.inquiry.publish;

import android.view.View;

import listener.ViewClickListener;

/**
 * 引导浮层关闭点击监听器（动画被取消时使用）：
 * 点击时关闭仍在显示的引导浮层。
 */
public class DismissOnCancelClickListener extends ViewClickListener {

    public final PopupDismissAnimatorListener listener;

    public DismissOnCancelClickListener(PopupDismissAnimatorListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void onViewClick(View view) {
        if (listener.window.isShowing()) {
            listener.window.dismiss();
        }
    }
}
