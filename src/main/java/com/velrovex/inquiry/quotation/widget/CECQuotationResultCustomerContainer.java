/*
 * Panel that slides left by 84dp while a RecyclerView is dragged and slides back 500 ms after
 * scrolling stops. state records where the panel is (shown, hiding, hidden or showing), and
 * pendingState records where callers last asked it to be; each animation end calls syncState to
 * start the opposite move if the two differ. Reopening is delayed through an RxJava timer tied to
 * the host activity, and the activity's destroy event cancels timers and animations. The host
 * context must be a CECBaseActivity, because it is cast to one.
 */
package com.velrovex.inquiry.quotation.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.velrovex.base.ui.CECBaseActivity;
import com.velrovex.base.util.DensityUtil;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

@SuppressLint("AppCompatCustomView")
public class CECQuotationResultCustomerContainer extends LinearLayout {

    /**
     * Both animators are created lazily and reused; their end listeners update state and then
     * reconcile it with pendingState.
     */
    private ValueAnimator closeAnimator;
    private ValueAnimator openAnimator;

    private Disposable requestDisposable;

    /**
     * VISIBLE here is this class's own constant 8, which hides View.VISIBLE inside this class.
     */
    private int state = VISIBLE;

    private long animationDuration = 200L;
    private float translationWidth = 0f;

    private int pendingState = VISIBLE;

    private boolean destroyed = false;


    public CECQuotationResultCustomerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Animates a fraction from 0 to 1, moving the panel from x 0 to minus translationWidth.
     */
    private ValueAnimator getCloseValueAnimator() {

        if (closeAnimator == null) {
            closeAnimator = ValueAnimator.ofFloat(0f, 1f);
            closeAnimator.setInterpolator(new LinearInterpolator());
            closeAnimator.addUpdateListener(updateListener);
            closeAnimator.setDuration(animationDuration);
            closeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    state = ANIMATING_HIDE;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    state = HIDDEN;
                    // If expand was called during the close, pendingState is VISIBLE, and
                    // syncState schedules the reopen.
                    syncState();
                }
            });
        }
        return closeAnimator;
    }

    private ValueAnimator getOpenValueAnimator() {
        if (openAnimator == null) {
            openAnimator = ValueAnimator.ofFloat(1f, 0f);
            openAnimator.setInterpolator(new LinearInterpolator());
            openAnimator.addUpdateListener(updateListener);
            openAnimator.setDuration(animationDuration);
            openAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    state = ANIMATING_SHOW;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    state = VISIBLE;
                    // If collapse was called during the open, pendingState is HIDDEN, and
                    // syncState starts the close now.
                    syncState();
                }
            });
        }
        return openAnimator;
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            applyOffset((Float) animation.getAnimatedValue());
        }

        // setX positions the view absolutely: with translationWidth at 84dp, a fraction of 0.5
        // puts the left edge at minus 42dp, and 0 returns it to x 0.
        private void applyOffset(float animatedFraction) {
            float targetTranslationX = animatedFraction * -1.0f * translationWidth;
            setX(targetTranslationX);
        }
    };

    private void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_DESTROY:
                // destroyed is set before cancelling because cancel fires onAnimationEnd, and that
                // callback's syncState must then do nothing.
                destroyed = true;
                cancelAnimations();
                break;
        }
    }

    /**
     * Does nothing after destroy, or when the panel already is where it was last asked to be.
     */
    private void syncState() {
        int current = state;
        int pending = pendingState;
        if (destroyed || current == pending) {
            return;
        }
        switch (pending) {
            case VISIBLE:
                expand();
                break;
            case HIDDEN:
                collapse();
                break;

        }

    }

    /**
     * Drops any scheduled reopen so that a drag starting right after scrolling stops keeps the
     * panel closed. The close starts only from the fully shown state; while another animation
     * runs, the new pendingState is applied when that animation ends.
     */
    public void collapse() {
        cancelScheduledOpen();
        pendingState = HIDDEN;

        if (state == VISIBLE) {
            getCloseValueAnimator().start();
        }

    }

    private void openPanel(Integer integer) throws Exception {
        getOpenValueAnimator().start();
    }

    /**
     * Replaces any earlier timer, so repeated expand calls restart the 500 ms wait. The delay runs
     * off the main thread, so observeOn brings the animator start back to it; the activity's
     * bindLifecycle transformer is composed in as well.
     */
    private void scheduleOpen() {
        CECBaseActivity lifecycleOwner = (CECBaseActivity) getContext();
        cancelScheduledOpen();
        requestDisposable = Observable.just(1)
                .delay(500L, TimeUnit.MILLISECONDS)
                .compose(lifecycleOwner.bindLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    openPanel(integer);
                });
    }

    private void cancelScheduledOpen() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    private void initialize(Context context) {
        translationWidth = DensityUtil.dp2px(context, 84.0f);
        ((CECBaseActivity) getContext()).getLifecycle().addObserver((LifecycleEventObserver) this::onLifecycleEvent);
    }

    /**
     * Collapses only while the user drags, not during a fling, and asks to expand once the list
     * goes idle. A null list is ignored.
     */
    public void attachScrollListener(RecyclerView rvProductList) {
        if (rvProductList == null) {
            return;
        }
        rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:   // 停止滚动后重新展开
                        expand();
                        break;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int scrollState = recyclerView.getScrollState();
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    collapse();
                }
            }
        });
    }

    /**
     * Only a fully hidden panel schedules an opening; if the close is still running, the recorded
     * VISIBLE is applied when it ends.
     */
    public void expand() {
        pendingState = VISIBLE;
        if (state == HIDDEN) {
            scheduleOpen();
        }
    }

    /**
     * Cancelling a running animator fires its end callback, so state lands on HIDDEN or VISIBLE
     * and syncState may start the opposite move unless destroyed is set.
     */
    public void cancelAnimations() {

        cancelScheduledOpen();
        if (closeAnimator != null) {
            if (closeAnimator.isRunning()) {
                closeAnimator.cancel();
            }
        }

        if (openAnimator != null) {
            if (openAnimator.isRunning()) {
                openAnimator.cancel();
            }
        }

    }

    // 展开/收起状态
    static final int VISIBLE = 8;
    /**
     * Distinct values for the four panel positions; pendingState only ever holds VISIBLE or
     * HIDDEN.
     */
    static final int ANIMATING_SHOW = 4;
    static final int HIDDEN = 1;
    static final int ANIMATING_HIDE = 2;
}
