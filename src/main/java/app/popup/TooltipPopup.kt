/*
 * Shows a popup whose content is wrapped in a FrameLayout and placed next to an anchor view or a
 * screen rectangle, with an ArrowDrawable background pointing at the target. Each show method
 * records the target, applies the focus and touch settings, sets the arrow pointing up with no
 * shift, dims the host activity window and shows the popup at 0,0 so the content gets laid out. A
 * one-shot pre-draw listener then measures the content and uses computePosition to move the popup
 * and aim the arrow. Dismissing restores full window alpha. A content view must be set before any
 * show call.
 */
package app.popup

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.PopupWindow

class TooltipPopup(private val context: Context) : PopupWindow(context) {
    private var listener: Listener? = null
    private var arrowDrawable: ArrowDrawable? = null
    private lateinit var anchor: View
    private var margin = 0
    /**
     * Distance from the target's left edge to the point the arrow tip aims at.
     */
    private var arrowOffset = 0
    private var anchorRect: RectF? = null
    var dimAlpha = 0.9f
    /**
     * configureFocus applies this value at every show, so it overrides the isOutsideTouchable
     * value the Builder sets at construction.
     */
    private var outsideTouchable = true

    init {
        registerDismissListener()
    }

    private fun registerDismissListener() {
        setOnDismissListener { handleDismiss() }
    }

    /**
     * Runs on every dismissal except the internal one in showAtRect, which removes this listener
     * first.
     */
    private fun handleDismiss() {
        listener?.onDismiss()
        setWindowAlpha(1.0f)
    }

    /**
     * Used only when outside touches are disabled. A press outside the content bounds, or an
     * ACTION_OUTSIDE event, is consumed before the popup's own touch handling.
     */
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        val touchX = event.x.toInt()
        val touchY = event.y.toInt()
        val contentWidth = contentView.width
        val contentHeight = contentView.height

        if (event.action == MotionEvent.ACTION_DOWN &&
            (touchX < 0 || touchX >= contentWidth || touchY < 0 || touchY >= contentHeight)
        ) {
            return true
        }
        return event.action == MotionEvent.ACTION_OUTSIDE
    }

    // Returns the x and y offsets of the popup relative to the anchor and the arrow shift.
    private fun computePosition(above: Boolean?): IntArray {
        val contentWidth = contentView.width
        val contentHeight = contentView.height
        val anchorRect = getAnchorRect()
        val screenWidth = anchor.resources.displayMetrics.widthPixels
        val screenHeight = anchor.resources.displayMetrics.heightPixels

        // An offset of 0 places the popup below the target. The negative value lifts it by the
        // target height plus the content height, so its bottom meets the target's top. When above
        // is null, the popup is lifted only if the content would run past the screen bottom; false
        // always lifts it, and true keeps 0.
        val yOffset = when {
            above == null && (anchorRect.top + anchorRect.height() + contentHeight > screenHeight) -> (-anchorRect.height() - contentHeight).toInt()
            above == false -> (-anchorRect.height() - contentHeight).toInt()
            else -> 0
        }

        // Zero means unset. The centre of the current anchor is then used for this show only.
        val arrowOffset = if (this.arrowOffset == 0) (anchorRect.width() / 2).toInt() else this.arrowOffset

        // Example: anchor left 100 and width 80, contentWidth 300, margin 16, arrowOffset unset
        // and so 40. Then xOffset is 40 - 150 = -110 and leftBoundary is -10, which is below the
        // margin. xOffset becomes -84, so the popup's left edge sits at 16.
        var xOffset = arrowOffset - contentWidth / 2
        val leftBoundary = anchorRect.left + xOffset

        xOffset = when {
            leftBoundary < margin -> (xOffset + (margin - leftBoundary)).toInt()
            leftBoundary + contentWidth > screenWidth - margin -> (xOffset - (leftBoundary + contentWidth - screenWidth + margin)).toInt()
            else -> xOffset
        }

        // The third value is the arrow shift, the popup centre minus the target point. In the
        // example above it is -84 + 150 - 40 = 26, so the drawable puts the tip at 150 - 26 = 124
        // inside the popup. That is screen x 140, the anchor's centre.
        return intArrayOf(xOffset, yOffset, (xOffset + anchorRect.left + contentWidth / 2 - (anchorRect.left + arrowOffset)).toInt())
    }

    private fun getAnchorRect(): RectF {
        return anchorRect ?: run {
            val width = anchor.width.toFloat()
            val height = anchor.height.toFloat()
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            RectF(location[0].toFloat(), location[1].toFloat(), location[0] + width, location[1] + height)
        }
    }

    private fun setWindowAlpha(alpha: Float) {
        if (context is Activity) {
            val window = context.window
            window.attributes = window.attributes.apply { this.alpha = alpha }
        }
    }

    fun setArrowDrawable(arrowDrawable: ArrowDrawable?) {
        this.arrowDrawable = arrowDrawable
    }

    /**
     * When isAbove is true the arrow is drawn on top, so arrowHeight is added to the top padding;
     * otherwise it is added to the bottom padding. The stroke-width padding keeps the content
     * inside the outline. Values are truncated, so a strokeWidth of 2.5 gives 2 px.
     */
    private fun updateArrowPadding(isAbove: Boolean, arrowShift: Float) {
        arrowDrawable?.let {
            it.setArrowShift(arrowShift)
            if (isAbove) {
                it.setArrowDirection(0)
                contentView.setPadding(
                    it.getStrokeWidth().toInt(),
                    it.getArrowHeight().toInt() + it.getStrokeWidth().toInt(),
                    it.getStrokeWidth().toInt(),
                    it.getStrokeWidth().toInt()
                )
            } else {
                it.setArrowDirection(1)
                contentView.setPadding(
                    it.getStrokeWidth().toInt(),
                    it.getStrokeWidth().toInt(),
                    it.getStrokeWidth().toInt(),
                    it.getArrowHeight().toInt() + it.getStrokeWidth().toInt()
                )
            }
            contentView.background = it
        }
    }

    fun showAtAnchor(anchor: View) {
        this.anchor = anchor
        // Cleared so that a rectangle stored by an earlier showAtRect is not reused.
        anchorRect = null
        configureFocus(outsideTouchable)
        updateArrowPadding(true, 0f)
        setWindowAlpha(dimAlpha)

        // The listener removes itself so it runs only once. It returns false to cancel this frame,
        // so the popup is first drawn at its final position. update is called with -1 sizes to
        // keep the current size and places the popup relative to the anchor.
        contentView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val positions = computePosition(null)
                contentView.viewTreeObserver.removeOnPreDrawListener(this)
                updateArrowPadding(positions[1] == 0, positions[2].toFloat())
                update(anchor, positions[0], positions[1], -1, -1)
                listener?.onPositioned(positions[0], positions[1])
                return false
            }
        })
        showAtLocation(anchor, Gravity.START or Gravity.TOP, 0, 0)
    }

    /**
     * rectF is given relative to parent and is shifted into screen coordinates in place, so the
     * caller's object changes.
     */
    fun showAtRect(parent: View, rectF: RectF, above: Boolean?) {
        val location = intArrayOf(0, 0)
        parent.getLocationOnScreen(location)
        rectF.left += location[0].toFloat()
        rectF.top += location[1].toFloat()
        rectF.right += location[0].toFloat()
        rectF.bottom += location[1].toFloat()
        anchorRect = rectF
        this.anchor = parent
        configureFocus(outsideTouchable)
        updateArrowPadding(true, 0f)
        setWindowAlpha(dimAlpha)

        contentView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val positions = computePosition(above)
                contentView.viewTreeObserver.removeOnPreDrawListener(this)
                updateArrowPadding(positions[1] == 0, positions[2].toFloat())
                rectF.apply {
                    // With a yOffset of 0 the popup's top sits at the rectangle's bottom; the
                    // negative offset puts it above the rectangle.
                    val x = (left + positions[0]).toInt()
                    val y = (bottom + positions[1]).toInt()
                    // The popup is shown again at absolute screen coordinates. The dismiss
                    // listener is detached around this dismiss so onDismiss does not fire and the
                    // dimming stays.
                    setOnDismissListener(null)
                    dismiss()
                    registerDismissListener()
                    showAtLocation(this@TooltipPopup.anchor, Gravity.START or Gravity.TOP, x, y)
                }
                listener?.onPositioned(positions[0], positions[1])
                return false
            }
        })
        showAtLocation(this.anchor, Gravity.START or Gravity.TOP, 0, 0)
    }

    /**
     * Shows at a fixed position with no measuring pass and no arrow update; the stored rectangle
     * and arrow state are left unchanged.
     */
    fun showAtPosition(parent: View, gravity: Int, x: Int, y: Int) {
        this.anchor = parent
        configureFocus(outsideTouchable)
        super.showAtLocation(parent, gravity, x, y)
        setWindowAlpha(dimAlpha)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun configureFocus(outsideTouchable: Boolean) {
        if (!outsideTouchable) {
            isFocusable = true
            isOutsideTouchable = false
            setBackgroundDrawable(null)
            // With no content view, the key listener and the touch interceptor are not installed.
            contentView ?: return
            contentView.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                setOnKeyListener { v, keyCode, event -> handleKey(v, keyCode, event) }
            }
            setTouchInterceptor { v, event -> handleTouch(v, event) }
        } else {
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    private fun handleKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return true
        }
        return false
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    interface Listener {
        fun onPositioned(xOffset: Int, yOffset: Int)
        fun onDismiss()
    }

    class Builder(context: Context) {
        private val popup: TooltipPopup = TooltipPopup(context)

        init {
            popup.isOutsideTouchable = false
        }

        fun setContent(content: View): Builder {
            // The wrapper receives the padding and arrow background, so the caller's view keeps
            // its own.
            popup.contentView = FrameLayout(content.context).apply { addView(content) }
            return this
        }

        fun setSize(width: Int, height: Int): Builder {
            popup.apply {
                this.width = width
                this.height = height
            }
            return this
        }

        /**
         * Returns the same popup instance on every call.
         */
        fun build(): TooltipPopup = popup

        /**
         * 0 aims the arrow at the target's centre, worked out again at each show.
         */
        fun setArrowOffset(offset: Int): Builder {
            popup.arrowOffset = offset
            return this
        }

        fun setMargin(margin: Int): Builder {
            popup.margin = margin
            return this
        }

        fun setOutsideTouchable(outsideTouchable: Boolean): Builder {
            popup.outsideTouchable = outsideTouchable
            return this
        }

        fun setArrowDrawable(arrowDrawable: ArrowDrawable?): Builder {
            popup.setArrowDrawable(arrowDrawable)
            return this
        }

        companion object {
            fun create(context: Context): Builder = Builder(context)
        }
    }
}
