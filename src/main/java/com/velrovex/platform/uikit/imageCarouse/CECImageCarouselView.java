/*
 * Auto-advances a carousel by queuing a delayed empty message with what 0 on carouselHandler, sent
 * carouselInterval milliseconds later when autoPlay is set. A touch down cancels that message and
 * a release queues it again. Lifecycle resume queues it, and lifecycle pause and detaching from
 * the window clear the handler's queue.
 */
package com.velrovex.platform.uikit.imageCarouse;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import listener.ItemClickListener;

//自动轮播组件, 需要监听activity 生命周期来决定是否开启自动轮播
public class CECImageCarouselView extends FrameLayout implements LifecycleObserver {

    public int realSize;

    public long carouselInterval;

    @SuppressLint("HandlerLeak")
    public Handler carouselHandler;

    public boolean autoPlay;

    public final void removeCarouselMessages() {
        carouselHandler.removeMessages(0);
        // Passing null removes every pending callback and message on this handler, not only the
        // what 0 tick.
        carouselHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 手指触摸图片时，取消任务
            carouselHandler.removeMessages(0);
        } else if (autoPlay
                && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            // 手指松开、图片自动播放
            carouselHandler.sendEmptyMessageDelayed(0, carouselInterval);
        }
        // Always passes the event on, so children still receive touches after the tick is
        // cancelled or rescheduled.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCarouselMessages();
    }

    public int getRealSize() {
        return realSize;
    }

    // 当生命周期在on_resume 时自动开启轮播
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void startAutoCarousel() {
        // The hasMessages check keeps a second tick from being queued when one is already pending.
        if (!carouselHandler.hasMessages(0) && autoPlay)
            carouselHandler.sendEmptyMessageDelayed(0, carouselInterval);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        throw null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stopAutoCarousel() {
        removeCarouselMessages();
    }

    protected CECImageCarouselView() {
        super(null);
    }

}
