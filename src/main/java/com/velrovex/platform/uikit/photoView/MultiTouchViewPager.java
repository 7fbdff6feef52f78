/*
 * Lets a ViewPager keep receiving multi-finger gestures after a child page has asked its parents
 * not to intercept touches. requestDisallowInterceptTouchEvent records each request in
 * disallowIntercept, and dispatchTouchEvent reads that flag to decide how to forward events.
 */
package com.velrovex.platform.uikit.photoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 解决ViewPager与多点触控不兼容问题,当触摸点大于1个时，会调用requestDisallowInterceptTouchEvent，
 * 则ViewPager不会自行处理，而是disallowIntercept=false时回传给子View处理。
 */
public class MultiTouchViewPager extends ViewPager {
    public boolean disallowIntercept = false;

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 && disallowIntercept) {
            // Lifts the block only for this one dispatch and restores it afterwards, so the
            // child's request still holds for later events.
            requestDisallowInterceptTouchEvent(false);
            boolean handled = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
