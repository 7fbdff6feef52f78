/*
 * Listens to the up arrow's blink animation and, once it ends or is cancelled, makes the whole
 * overlay view tap-to-dismiss. The click listeners it installs reach the popup back through this
 * object's window field. Start and repeat events are ignored.
 */
package com.velrovex.inquiry.publish;

import android.animation.Animator;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 询价首页引导浮层的箭头动画监听器：
 * 动画结束或被取消后，给浮层 View 绑定点击事件，点击即关闭引导浮层。
 */
public class PopupDismissAnimatorListener implements Animator.AnimatorListener {

    /** 外层 Activity */
    public final CECInquiryHomeActivity activity;
    /** 引导浮层 View，设置 OnClickListener 后点击关闭浮层 */
    public final View view;
    /** 引导浮层 PopupWindow，点击时调 dismiss() 关闭 */
    public final PopupWindow window;

    public PopupDismissAnimatorListener(CECInquiryHomeActivity activity,
                                        View view, PopupWindow window) {
        this.activity = activity;
        this.view = view;
        this.window = window;
    }

    /** 动画被取消时也注册点击监听，确保浮层可以关闭 */
    @Override
    public void onAnimationCancel(Animator animation) {
        // On Android, cancel() calls onAnimationCancel and then onAnimationEnd, so this listener
        // is soon replaced by the end listener; both dismiss the popup the same way.
        view.setOnClickListener(new DismissOnCancelClickListener(this));
    }

    /** 动画正常播放完毕：注册点击监听，让用户点击后关闭引导浮层 */
    @Override
    public void onAnimationEnd(Animator animation) {
        view.setOnClickListener(new DismissOnEndClickListener(this));
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
