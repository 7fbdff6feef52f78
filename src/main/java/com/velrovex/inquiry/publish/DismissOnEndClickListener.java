/*
 * Click listener bound when the arrow animation ends normally; it dismisses the guide popup,
 * reached through the animator listener's window field, only while it is still showing.
 */
package com.velrovex.inquiry.publish;

import android.view.View;

import listener.ViewClickListener;

/**
 * 引导浮层关闭点击监听器（动画正常结束时使用）：
 * 点击时关闭仍在显示的引导浮层。
 */
public class DismissOnEndClickListener extends ViewClickListener {

    public final PopupDismissAnimatorListener listener;

    public DismissOnEndClickListener(PopupDismissAnimatorListener listener) {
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
