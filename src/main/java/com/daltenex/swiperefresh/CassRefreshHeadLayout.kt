/*
 * Draws the pull-to-refresh header, a hint text above a state icon, and switches both through
 * numbered refresh states. setRefreshStyle picks the text colour and the four icon resources, and
 * updateStateView reads those icons when setRefreshState moves to a new state. Every requestLayout
 * also posts layoutRunnable, which measures this view at its current width and baseHeight and lays
 * it out again at its existing bounds. bottomGap and setTopPadding both write the root's top
 * padding, so whichever runs last decides it.
 */
package com.daltenex.swiperefresh

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.binding.ContentBinding
import dimen.DpConverter

/**
 * Header shown above the content while pulling to refresh: a hint text and a state icon.
 */
class CassRefreshHeadLayout(context: Context) :FrameLayout(context) {
    /**
     * Full header height in pixels, 50dp converted for this context. bottomGap subtracts from it,
     * and measureAndLayout forces it as the exact measured height.
     */
    private val baseHeight: Float
    // 1/2: pull-down hint, 4: release hint, 5: refreshing, 6: refresh complete
    private var refreshState: Int = 0
    private lateinit var binding: ContentBinding
    private var readyIcon = 0
    private var pullIcon = 0
    private var doneIcon = 0
    private var loadingIcon = 0
    private var animationDrawable: AnimationDrawable? = null
    private var animationListener: Animation.AnimationListener? = null
    private var refreshStyle = 0
    /**
     * Moves the content down by value pixels and shrinks the root by the same amount. With
     * baseHeight 100px and value 20, the root becomes 80px tall with 20px top padding.
     */
    var bottomGap = 0
    set(value) {
        val params =
            binding.root.layoutParams
        params.height = (baseHeight - value).toInt()
        binding.root.layoutParams = params
        binding.root.setPadding(0, value, 0, 0)
        field = value
    }
    init {
        binding = ContentBinding.inflate(LayoutInflater.from(context), this, true)
        baseHeight = DpConverter.instance.toPx(context, 50f)
        refreshStyle = 2
        setBackgroundColor(Color.TRANSPARENT)
        setRefreshState(1)
    }

    private val layoutRunnable =
        Runnable { measureAndLayout(this@CassRefreshHeadLayout) }

     /**
      * Uses the view's current width and bounds, so it only resizes the height to baseHeight and
      * does not move the view.
      */
     fun measureAndLayout(view: View) {
        view.measure(
            MeasureSpec.makeMeasureSpec(view.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(baseHeight.toInt(), MeasureSpec.EXACTLY)
        )
        view.layout(view.left, view.top, view.right, view.bottom)
    }

    /**
     * State 3, or any other number outside 1, 2, 4, 5 and 6, leaves text and icon unchanged, but a
     * layout is still requested.
     */
    fun updateStateView() {
        when (refreshState) {
            1, 2 -> {
                binding.textView.text = context.getString(R.string.rfl_pull_down_refresh)
                binding.imageView.setImageResource(pullIcon)
            }
            4 -> {
                binding.textView.text = context.getString(R.string.rfl_release_refresh)
                binding.imageView.setImageResource(readyIcon)
            }
            5 -> {
                binding.textView.text = context.getString(R.string.rfl_refreshing)
                binding.imageView.setImageResource(loadingIcon)
                // The loading icon must be an animation-list drawable or none at all, or this cast
                // throws. The reference is kept so that state 6 can stop the same animation.
                animationDrawable =
                    binding.imageView.drawable as AnimationDrawable?
                animationDrawable?.start()
            }
            6 -> {
                // Stops the animation before the icon changes, because replacing the image alone
                // would not stop it.
                animationDrawable?.stop()
                animationDrawable = null
                binding.textView.text = context.getString(R.string.rfl_refresh_complete)
                binding.imageView.setImageResource(doneIcon)
            }
        }
        this.requestLayout()
    }

    fun setRefreshState(state: Int) {
        // Skipping a repeated state stops a second state 5 from restarting the animation.
        if (refreshState == state) return
        this.refreshState = state
        updateStateView()
    }
    public override fun onAnimationEnd() {
        super.onAnimationEnd()
        if (animationListener != null)
            // Passes this view's current animation to the listener, which may be null if none is
            // set.
            animationListener!!.onAnimationEnd(animation)
    }

    public override fun onAnimationStart() {
        super.onAnimationStart()
        if (animationListener != null)
            animationListener!!.onAnimationStart(animation)
    }


    fun setAnimationListener(listener: Animation.AnimationListener?) {
        this.animationListener = listener
    }

    //刷新样式：1 浅色，3 彩色（图标着色），其他为深色
    fun setRefreshStyle(style: Int) {
        refreshStyle = style
        when (refreshStyle) {
            1 -> {
                binding.textView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.light_text
                    )
                )
                readyIcon = R.drawable.light_arrow_down
                pullIcon = R.drawable.light_arrow_up
                doneIcon = R.drawable.light_done
                loadingIcon = R.drawable.light_loading
                binding.imageView.clearColorFilter()
            }
            3 -> {
                val color = ContextCompat.getColor(context, R.color.colorful_text)
                binding.textView.setTextColor(color)
                readyIcon = R.drawable.dark_arrow_down
                pullIcon = R.drawable.dark_arrow_up
                doneIcon = R.drawable.dark_done
                loadingIcon = R.drawable.dark_loading
                // The dark icons are tinted with the text colour. Styles 1 and the default clear
                // this filter so that an earlier tint does not remain.
                binding.imageView.setColorFilter(color)
            }
            else -> {
                binding.textView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.dark_text
                    )
                )
                readyIcon = R.drawable.dark_arrow_down
                pullIcon = R.drawable.dark_arrow_up
                doneIcon = R.drawable.dark_done
                loadingIcon = R.drawable.dark_loading
                binding.imageView.clearColorFilter()
            }
        }
    }

    override fun requestLayout() {
        super.requestLayout()
        // Posting the runnable means the forced measure runs after the current frame's layout
        // request and is not nested inside it.
        this.post(layoutRunnable)
    }
    fun setTopPadding(topPadding: Int){
        // Overwrites the padding set by bottomGap but leaves the height unchanged.
        binding.root.setPadding(0, topPadding, 0, 0)
    }

    companion object
}
