/*
 * On ON_DESTROY, takes the view returned by ViewTreeHelper.getContentView and removes the listener
 * from ViewTreeHelper.getLayoutListener from that view's ViewTreeObserver; other events, or a null
 * view, do nothing.
 */
package com.velrovex.base.util;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class SoftKeyBoardListener$2 implements LifecycleEventObserver {
    //含有Activity/Fragment生命周期的回调
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY && ViewTreeHelper.getContentView(null) != null)
            ViewTreeHelper.getContentView(null).getViewTreeObserver().removeOnGlobalLayoutListener(ViewTreeHelper.getLayoutListener(null));
    }
}
