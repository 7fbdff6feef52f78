package popup

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Bubble tip shown next to an anchor view: below it when it fits on screen, otherwise above it.
 * The content comes from the caller, or is a plain list of [items] when the builder gets some.
 * Outside taps and back dismiss it unless the builder made it not cancelable.
 */
class BubblePopup(private val context: Context) : PopupWindow(context) {
    /** Share of the host activity's window darkened while the bubble shows; 0 leaves it as is. */
    private var dimAmount = 0f

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows the bubble centred on the anchor, kept inside the screen. Returns the x and y offsets
     * from the anchor's bottom-left corner; y is negative when the bubble had to go above.
     */
    fun showAtAnchor(anchor: View): IntArray {
        val (w, h) = measureContent()
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val metrics = anchor.resources.displayMetrics
        var x = anchor.width / 2 - w / 2
        x -= maxOf(0, location[0] + x + w - metrics.widthPixels)
        x += maxOf(0, -(location[0] + x))
        val y = if (location[1] + anchor.height + h > metrics.heightPixels) -(anchor.height + h) else 0
        show(anchor, x, y)
        return intArrayOf(x, y)
    }

    /**
     * Shows the bubble on a side of the anchor: [vertical] 0 centre, 1 above, 2 below;
     * [horizontal] 0 centre, 1 left of it, 2 right of it; then moved by the extra offsets.
     */
    fun showAtAnchor(anchor: View, vertical: Int, horizontal: Int, xOffset: Int, yOffset: Int) {
        val (w, h) = measureContent()
        val x = when (horizontal) { 1 -> -w; 2 -> anchor.width; else -> anchor.width / 2 - w / 2 }
        val y = when (vertical) { 1 -> -(anchor.height + h); 2 -> 0; else -> -(anchor.height + h) / 2 }
        show(anchor, x + xOffset, y + yOffset)
    }

    fun getVerticalOffset(anchor: View): Int = showAtAnchor(anchor)[1]

    fun getClipOffset(anchor: View): Int = showAtAnchor(anchor)[1]

    fun measureAnchor(anchor: View): IntArray = showAtAnchor(anchor)

    fun show(anchor: View) {
        showAtAnchor(anchor)
    }

    fun showAt(anchor: View) {
        showAtAnchor(anchor)
    }

    /** Changes the height, also of a bubble already showing. */
    fun updateHeight(height: Int) {
        this.height = height
        if (isShowing) update(-1, height)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        setWindowAlpha(1f - dimAmount)
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        setWindowAlpha(1f - dimAmount)
    }

    override fun dismiss() {
        super.dismiss()
        setWindowAlpha(1f)
    }

    private fun show(anchor: View, x: Int, y: Int) = showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY)

    /** Width and height set on the popup, or the content's natural size where they wrap. */
    private fun measureContent(): Pair<Int, Int> {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(spec, spec)
        val w = if (width > 0) width else contentView.measuredWidth
        val h = if (height > 0) height else contentView.measuredHeight
        return w to h
    }

    private fun setWindowAlpha(alpha: Float) {
        if (dimAmount > 0f && context is Activity) {
            val window = context.window
            window.attributes = window.attributes.apply { this.alpha = alpha }
        }
    }

    companion object {
        fun builder(context: Context?, items: List<String>?): Builder = Builder.create(context, items)
    }

    class Builder(context: Context?, private val items: List<String>?) {
        private val popup = BubblePopup(requireNotNull(context))

        fun setSize(width: Int, height: Int): Builder {
            popup.width = width
            popup.height = height
            return this
        }

        fun size(width: Int, height: Int): Builder = setSize(width, height)

        fun setDimAmount(dimAmount: Float): Builder {
            popup.dimAmount = dimAmount
            return this
        }

        /** A bubble that is not cancelable stays on outside taps and back; the code dismisses it. */
        fun setCancelable(cancelable: Boolean): Builder {
            popup.isOutsideTouchable = cancelable
            popup.isFocusable = cancelable
            return this
        }

        fun content(view: View): Builder {
            popup.contentView = view
            return this
        }

        /** Shows the bubble at the anchor and returns its vertical offset (negative: above). */
        fun measure(anchor: View): Int = popup.getVerticalOffset(anchor)

        fun setContentView(view: View): BubblePopup = content(view).popup

        fun contentView(view: View): BubblePopup = setContentView(view)

        fun build(view: View): BubblePopup = setContentView(view)

        /** The bubble listing the builder's items, one line each. */
        fun build(): BubblePopup {
            val context = popup.context
            val padding = (8 * context.resources.displayMetrics.density).toInt()
            val list = LinearLayout(context)
            list.orientation = LinearLayout.VERTICAL
            list.setBackgroundColor(Color.WHITE)
            list.setPadding(padding, padding, padding, padding)
            items.orEmpty().forEach { item ->
                val line = TextView(context)
                line.text = item
                line.setTextColor(Color.DKGRAY)
                line.setPadding(0, padding / 2, 0, padding / 2)
                list.addView(line)
            }
            return setContentView(list)
        }

        companion object {
            @JvmStatic
            fun create(context: Context?, items: List<String>?): Builder = Builder(context, items)

            @JvmStatic
            fun with(context: Context?, items: List<String>?): Builder = create(context, items)
        }
    }
}
