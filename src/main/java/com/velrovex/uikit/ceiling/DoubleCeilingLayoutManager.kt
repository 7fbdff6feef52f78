/*
 * Extends ceiling pinning to two layers: a header ceiling (isCeiling) pinned at the top, and below
 * it a sticky item (isSticky) from the same section, held as the footer. Every scroll removes both
 * views, lets LinearLayoutManager scroll, and places the header as the single-ceiling layout does.
 * layoutFollowingCeilings then finds the section's range and vertical limit through
 * findStickyBounds, and walks that range upward to choose and place the sticky item at the y just
 * under the header. A sticky item is pushed up by a sticky item below it or by the next header.
 * Without an adapter from getCeilingAdapter, scrolling is plain LinearLayoutManager.
 */
package com.velrovex.uikit.ceiling

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ceiling.CeilingAdapter

/**
 * implement the double ceiling layout for LinearLayoutManager
 */
class DoubleCeilingLayoutManager protected constructor() : LinearLayoutManager(null) {

    /**
     * Read by getCeilingAdapter. While it is unassigned no ceiling adapter is used.
     */
    private lateinit var adapterLazy: Lazy<CeilingAdapter?>
    /**
     * The pinned header ceiling; it and stickyFooterView are removed at the start of each scroll
     * and chosen again.
     */
    private var stickyHeaderView: View? = null
    /**
     * The sticky item pinned under the header, set only inside layoutFollowingCeilings.
     */
    private var stickyFooterView: View? = null

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // A full layout rebuilds the children, so both pins are dropped and the zero-distance
        // scroll places them again.
        stickyHeaderView = null
        stickyFooterView = null
        scrollVerticallyBy(0, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {

        if (getCeilingAdapter() == null) {
            return super.scrollVerticallyBy(dy, recycler, state)
        }

        // remove the pinned view
        removeView(stickyHeaderView)
        removeView(stickyFooterView)

        val scrolled = super.scrollVerticallyBy(dy, recycler, state)

        // filter the CeilingAdapter to find the Ceiling that be pinned at the top
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val adapterPosition = getPosition(child)
            if (isCeilingPosition(adapterPosition)) {

                // A ceiling at or above the top edge becomes the header itself, with no view
                // fetched from the recycler.
                if (child.top <= 0) {
                    // child is already at the top -> draw the header view above

                    stickyHeaderView = child

                    val nextCeilingView = findCeilingChild(index + 1, adapterPosition)
                    if (nextCeilingView != null && nextCeilingView.top < child.measuredHeight) {
                        child.layout(0, nextCeilingView.top - child.measuredHeight, child.measuredWidth, nextCeilingView.top)
                    } else {
                        child.layout(0, 0, child.measuredWidth, child.measuredHeight)

                        // layout following ceiling views
                        layoutFollowingCeilings(recycler, adapterPosition + 1, child.measuredHeight)
                    }

                    return scrolled
                } else {
                    // child does not reach the top -> find Ceiling from ahead and position it at the top

                    val ceilingPosition = findCeilingPosition()
                    if (ceilingPosition > -1) {
                        obtainHeaderView(recycler, ceilingPosition)?.let { pinned ->
                            stickyHeaderView = pinned
                            // Inserted at child index 0, since the header's position comes before
                            // every visible child; bringToFront later lifts it in drawing order.
                            addView(pinned, 0)
                            if (child.top < pinned.measuredHeight) {
                                pinned.layout(0, child.top - pinned.measuredHeight, pinned.measuredWidth, child.top)
                            } else {
                                pinned.layout(0, 0, pinned.measuredWidth, pinned.measuredHeight)

                                // layout following ceiling views
                                layoutFollowingCeilings(recycler, ceilingPosition + 1, pinned.measuredHeight)
                            }
                            return scrolled
                        }
                    }

                    // Falls through to the fallback, which pins a header only if a ceiling exists
                    // above.
                    break

                }
            }
        }

        // no visible Ceiling child could be used
        // find Ceiling from ahead and position it at the top

        val ceilingViewPosition = findCeilingPosition()
        if (ceilingViewPosition > -1) {
            obtainHeaderView(recycler, ceilingViewPosition)?.let { pinned ->
                stickyHeaderView = pinned
                addView(pinned, 0)
                pinned.layout(0, 0, pinned.measuredWidth, pinned.measuredHeight)

                // layout following ceiling views
                layoutFollowingCeilings(recycler, ceilingViewPosition + 1, pinned.measuredHeight)
                return scrolled
            }
        }
        // layout following ceiling views, layout header ceiling view just in order
        layoutFollowingCeilings(recycler, 0, 0)
        return scrolled
    }

    private fun isCeilingPosition(position: Int): Boolean {
        return getCeilingAdapter()?.isCeiling(position) == true
    }

    private fun findCeilingPosition(): Int {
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

    private fun obtainHeaderView(recycler: RecyclerView.Recycler?, position: Int): View? {
        if (stickyHeaderView != null && position == getPosition(stickyHeaderView!!)) {
            // Reuses the current header when it already shows that position, so no second view is
            // taken from the recycler.
            return stickyHeaderView
        }

        if (recycler != null) {
            val view = recycler.getViewForPosition(position)
            if (view != null) {
                // Measured so the sizes used in the later layout calls are valid.
                measureChildWithMargins(view, 0, 0)
                return view
            }
        }
        return null
    }

    private fun obtainFooterView(recycler: RecyclerView.Recycler?, position: Int): View? {
        if (stickyFooterView != null && position == getPosition(stickyFooterView!!)) {
            // Same reuse and measure rule as obtainHeaderView, applied to the sticky footer.
            return stickyFooterView
        }

        if (recycler != null) {
            val view = recycler.getViewForPosition(position)
            if (view != null) {
                measureChildWithMargins(view, 0, 0)
                return view
            }
        }
        return null
    }

    private fun getCeilingAdapter(): CeilingAdapter? {
        // Reading an unassigned lateinit throws UninitializedPropertyAccessException, so the check
        // returns null instead.
        if (!::adapterLazy.isInitialized) {
            return null
        }
        return adapterLazy.value
    }

    private fun layoutFollowingCeilings(recycler: RecyclerView.Recycler?, current: Int, y: Int) {
        // endPosition is the last position before the next ceiling or before the first view
        // reaching the bottom edge; currentMax is the lowest y a sticky item may reach.
        val (endPosition, currentMax) = findStickyBounds(current)
        var normalView: View? = null
        var prevFixedFooterView: View? = null
        var pos = endPosition
        // Walks upward from the end of the section, so normalView always holds the nearest
        // non-sticky item below pos.
        while (pos >= current) {
            if (!isStickyPosition(pos)) {
                // remember the nearest non-sticky view below
                normalView = findViewByPosition(pos)
                pos--
                continue
            }
            var fixedFooterView = findViewByPosition(pos)
            var isReused = true
            if (fixedFooterView == null) {
                // not attached yet, obtain it from the recycler
                isReused = false
                fixedFooterView = obtainFooterView(recycler, pos)
            }

            if (fixedFooterView == null) {
                pos--
                continue
            }

            if (normalView != null) {
                // A fetched sticky item with room above its successor is attached in list order
                // there: with y 100, normalView.top 400 and a height of 60, it spans 340 to 400.
                if (!isReused && normalView.top - fixedFooterView.measuredHeight > y) {
                    // attach fixedFooterView right above the non-sticky view
                    for (index in 0 until childCount) {
                        if (normalView == getChildAt(index)) {
                            addView(fixedFooterView, index)
                            break
                        }
                    }
                    fixedFooterView.layout(
                        0, normalView.top - fixedFooterView.measuredHeight, fixedFooterView.measuredWidth, normalView.top
                    )
                    isReused = true
                }
            }

            // Still below the pin line, so it stays in place and may push up a sticky item above
            // it.
            if (fixedFooterView.top > y) {
                prevFixedFooterView = fixedFooterView
                pos--
                continue
            }

            stickyFooterView = fixedFooterView
            if (!isReused) {
                addView(fixedFooterView)
            }

            // The next header limits the footer: with y 100, a height of 60 and currentMax 140, it
            // spans 80 to 140.
            if (fixedFooterView.measuredHeight + y > currentMax) {
                fixedFooterView.layout(0, currentMax - fixedFooterView.measuredHeight, fixedFooterView.measuredWidth, currentMax)
            } else if (prevFixedFooterView == null) {
                fixedFooterView.layout(0, y, fixedFooterView.measuredWidth, fixedFooterView.measuredHeight + y)
            } else if (prevFixedFooterView.top < fixedFooterView.measuredHeight + y) {
                fixedFooterView.layout(
                    0, prevFixedFooterView.top - fixedFooterView.measuredHeight, fixedFooterView.measuredWidth, prevFixedFooterView.top
                )
            } else {
                fixedFooterView.layout(0, y, fixedFooterView.measuredWidth, fixedFooterView.measuredHeight + y)
            }
            // Only the first sticky item at or above y, found walking upward, is pinned.
            break
        }

        // The footer is raised first and the header last, so the header draws above the footer.
        stickyFooterView?.bringToFront()
        stickyHeaderView?.bringToFront()
    }

    private fun findStickyBounds(position: Int): Pair<Int, Int> {

        for (currentPosition in position until itemCount) {
            val currentView = findViewByPosition(currentPosition)
            if (currentView != null) {
                // A view reaching the bottom edge ends the search, with the list height as the
                // limit.
                if (currentView.bottom >= this.height) {
                    return Pair(currentPosition - 1, this.height)
                } else if (!isCeilingPosition(currentPosition)) {
                    continue
                } else {
                    // The next attached ceiling's top caps the sticky items so that ceiling can
                    // push them up.
                    return Pair(currentPosition - 1, currentView.top)
                }
            } else if (!isCeilingPosition(currentPosition)) {
                continue
            } else {
                // A ceiling with no attached view still ends the range; the limit is then the list
                // height.
                return Pair(currentPosition - 1, this.height)
            }
        }

        // With no later ceiling, the range runs to the last item and is capped by the list height.
        return Pair(itemCount - 1, this.height)
    }

    private fun isStickyPosition(position: Int): Boolean {
        val cur = getCeilingAdapter()
        if (cur != null) {
            // With an adapter, isSticky alone decides; without one, no position is sticky.
            return cur.isSticky(position)
        }
        return false
    }
}
