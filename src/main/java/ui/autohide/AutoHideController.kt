/*
 * Fades a target view out while a RecyclerView is being dragged and back in shortly after
 * scrolling stops. The scroll listener calls show on drag and hide on idle; both record
 * pendingState and start work only when currentState allows it, and each animator's end listener
 * calls applyPendingState so that a request made mid-animation is carried out afterwards. The fade
 * back in waits 100 ms on an Rx timer tied to the activity lifecycle, and any new drag cancels it.
 * Both animators are built on first use and then reused.
 */
package ui.autohide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velrovex.base.ui.CECBaseActivity
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.trello.rxlifecycle2.LifecycleTransformer

/**
 * 列表滚动时自动隐藏目标 View 的封装
 */
class AutoHideController(activity: CECBaseActivity, mListFragment: RecyclerView?, private var targetView: View) {
    /**
     * These values are only compared for equality, so they just need to be distinct; stateVisible
     * is entered after the fade to alpha 0 and stateHidden after the fade back to alpha 1.
     */
    private val stateVisible = 1
    private val stateScrolling = 2
    private val stateHidden = 8
    private val stateFading = 4

    private var currentState: Int = stateHidden
    private var activity: CECBaseActivity? = null
    private var showAnimator: ObjectAnimator? = null
    private var hideAnimator: ObjectAnimator? = null
    private var disposable: Disposable? = null
    private val animDuration = 200L
    private var pendingState = stateHidden

    init {
        this.activity = activity
        mListFragment?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hide()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only movement under the user's finger triggers show, not fling settling, and
                // repeated calls per frame start nothing once currentState has left stateHidden.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    show()
                }
            }
        })
    }

    fun applyPendingState() {
        // Example: a drag during the fade-in leaves pendingState at stateVisible; when that
        // animator ends, currentState is stateHidden, so show runs and the view fades out again.
        if (currentState == pendingState) {
            return
        }
        when (pendingState) {
            stateVisible -> show()
            stateHidden -> hide()
        }
    }

    /**
     * 滚动停止后，若当前为 stateVisible，则延时淡入目标 View
     */
    fun hide() {
        pendingState = stateHidden
        if (currentState == stateVisible) {
            scheduleShow()
        }
    }

    /**
     * 开始拖动时即时淡出目标 View
     */
    fun show() {
        disposeScheduled()
        pendingState = stateVisible
        if (currentState == stateHidden) {
            getHideAnimator()?.start()
        }
    }

    /**
     * 延时显示目标 View
     */
    fun scheduleShow() {
        disposeScheduled()
        // The delay emits off the main thread, so observeOn moves the animator start back to the
        // main thread; the lifecycle transformer lets the activity end the timer early.
        val timer: LifecycleTransformer<Int>? = activity?.bindLifecycle()
        disposable = Observable.just(1)
            .delay(100, TimeUnit.MILLISECONDS)
            .compose(timer)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { getShowAnimator()!!.start() }
    }

    fun getHideAnimator(): ValueAnimator? {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f).apply {
                setDuration(animDuration)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        currentState = stateScrolling
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        currentState = stateVisible
                        applyPendingState()
                    }
                })
            }
        }
        return hideAnimator
    }

    fun getShowAnimator(): ValueAnimator? {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f).apply {
                setDuration(animDuration)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        currentState = stateFading
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        currentState = stateHidden
                        applyPendingState()
                    }
                })
            }
        }
        return showAnimator
    }

    /**
     * Animator.cancel on a running animator also delivers onAnimationEnd, so the listeners above
     * still update currentState and may call applyPendingState.
     */
    fun cancelAnimations() {
        disposeScheduled()
        hideAnimator?.cancel()
        showAnimator?.cancel()
    }

    fun disposeScheduled() {
        disposable?.dispose()
    }

}
