/*
 * Lays out a vertical list and keeps one ceiling item, an adapter position for which
 * CeilingAdapter.isCeiling is true, pinned to the top edge. Every scroll, and every full layout
 * through a zero-distance scroll, first removes the previous pinned view and lets
 * LinearLayoutManager scroll. It then either lifts the first visible ceiling child that has
 * reached the top, or fetches the nearest ceiling above the first visible position from the
 * recycler and adds it as an extra child. When the next ceiling arrives, it pushes the pinned one
 * up and out. pinnedView carries this state between passes and feeds isPinnedAtTop. Without a
 * CeilingAdapter the class acts as a plain LinearLayoutManager.
 */
package com.velrovex.uikit.ceiling

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ceiling.CeilingAdapter

/**
 * implthe ceiling layout for linearLayout
 */
class CeilingLayoutManager(context: Context, private val recyclerView: RecyclerView) : LinearLayoutManager(
    context, VERTICAL, false) {

    private var pinnedView: View? = null

    /**
     * Resolved once, on first access; if that happens before a CeilingAdapter is set, null is kept
     * for good.
     */
    private val adapterLazy = lazy { resolveCeilingAdapter() }
    private val ceilingAdapter: CeilingAdapter?
        get() = adapterLazy.value

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // A full layout rebuilds every child, so the old pin reference is dropped and the
        // zero-distance scroll pins again.
        pinnedView = null
        scrollVerticallyBy(0, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {

        if (ceilingAdapter == null) {
            return super.scrollVerticallyBy(dy, recycler, state)
        }

        // remove the pinned view
        removeView(pinnedView)

        // Scrolling runs after the old pinned view is removed, so the base class never treats that
        // extra child as a list item.
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)

        // filter the CeilingAdapter to find the Ceiling that be pinned at the top
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val adapterPosition = getPosition(child)
            if (isCeilingPosition(adapterPosition)) {

                // A ceiling child still below the top means the section above it needs its own
                // header pinned.
                if (child.top > 0) {
                    // child does not reach the top -> find Ceiling from ahead and position it at the top

                    val pinnedNewPosition = findCeilingPosition()
                    if (pinnedNewPosition > -1) {
                        obtainPinnedView(recycler, pinnedNewPosition)?.let { pinned ->
                            pinnedView = pinned
                            addView(pinned)
                            // Pushes the header up so it sits on top of the incoming ceiling: with
                            // a height of 50 and child.top of 30, it spans -20 to 30.
                            if (child.top < pinned.measuredHeight) {
                                pinned.layout(0, child.top - pinned.measuredHeight, pinned.measuredWidth, child.top)
                            } else {
                                pinned.layout(0, 0, pinned.measuredWidth, pinned.measuredHeight)
                            }
                            return scrolled
                        }
                    }

                    // Falls through to the fallback below, which searches again and pins only if a
                    // ceiling exists.
                    break
                }

                // child is already at the top -> draw the view above

                pinnedView = child.apply { bringToFront() }

                // Looks only at children after this one, skipping its own position, for the
                // ceiling that will push it away.
                val nextCeilingView = findCeilingChild(index + 1, adapterPosition)
                // With a height of 40 and the next ceiling's top at 25, the child is laid out from
                // -15 to 25.
                if (nextCeilingView != null && nextCeilingView.top < child.measuredHeight) {
                    child.layout(0, nextCeilingView.top - child.measuredHeight, child.measuredWidth, nextCeilingView.top)
                } else {
                    child.layout(0, 0, child.measuredWidth, child.measuredHeight)
                }

                return scrolled
            }
        }

        // no visible Ceiling child could be used
        // find Ceiling from ahead and position it at the top

        val ceilingViewPosition = findCeilingPosition()
        if (ceilingViewPosition > -1) {
            obtainPinnedView(recycler, ceilingViewPosition)?.let { pinned ->
                pinnedView = pinned
                addView(pinned)
                pinned.layout(0, 0, pinned.measuredWidth, pinned.measuredHeight)
                return scrolled
            }
        }

        return scrolled
    }

    private fun isCeilingPosition(position: Int): Boolean {
        return ceilingAdapter?.isCeiling(position) == true
    }

    private fun resolveCeilingAdapter(): CeilingAdapter? {
        return recyclerView.adapter as? CeilingAdapter
    }

    private fun findCeilingPosition(): Int {
        // Walks from the first visible position back to 0 and returns -1 when no ceiling exists.
        // The loop is empty when no item is visible, since the first visible position is then -1.
        for (position in findFirstVisibleItemPosition() downTo 0) {
            if (isCeilingPosition(position)) {
                return position
            }
        }
        return -1
    }

    private fun findCeilingChild(from: Int, excludePosition: Int): View? {
        for (index in from until childCount) {
            val child = getChildAt(index) ?: continue
            val position = getPosition(child)
            if (position != excludePosition && isCeilingPosition(position)) {
                return child
            }
        }
        return null
    }

    private fun obtainPinnedView(recycler: RecyclerView.Recycler?, position: Int): View? {
        // Reuses the current pinned view when it already shows that position, so no second view is
        // taken from the recycler.
        if (pinnedView != null && position == getPosition(pinnedView!!)) {
            return pinnedView
        }

        if (recycler != null) {
            val view = recycler.getViewForPosition(position)
            if (view != null) {
                // Measuring here makes measuredWidth and measuredHeight valid before the layout
                // calls that use them.
                measureChildWithMargins(view, 0, 0)
                return view
            }
        }
        return null
    }

    /**
     * Is Ceiling pinned at the top of recyclerview.
     */
    fun isPinnedAtTop(): Boolean {
        // True when item 0 sits flush at the top, or when item 1 sits right under a pinned item 0.
        val position = findFirstVisibleItemPosition()
        val firstVisibleView = findViewByPosition(position)
        if (position == 0) {
            // The first view sits at the very top?
            return firstVisibleView != null && firstVisibleView.top == 0
        } else if (position == 1) {
            // The second view sits right below a pinned first item?
            val pinnedViewCopy = pinnedView
            if (pinnedViewCopy != null && getPosition(pinnedViewCopy) == 0) {
                return firstVisibleView != null && firstVisibleView.top == pinnedViewCopy.bottom
            }
        }

        return false
    }

}
