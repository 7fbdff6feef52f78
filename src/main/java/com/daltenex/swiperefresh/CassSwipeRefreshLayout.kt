package com.daltenex.swiperefresh

import android.content.Context
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * The pull-to-refresh container React Native pages use ("CassSwipeRefreshLayout"): a swipe refresh
 * layout whose indicator style and paddings JS sets.
 */
class CassSwipeRefreshLayout(context: Context) : SwipeRefreshLayout(context) {

    /** Style of the refresh indicator chosen by JS. */
    var refreshStyle: Int = 0
        private set

    fun setRefreshStyle(style: Int) {
        refreshStyle = style
    }

    /** Space kept free below the content. */
    fun setBottomGap(bottomGap: Int) {
        setPadding(paddingLeft, paddingTop, paddingRight, bottomGap)
    }

    /** Where the refresh indicator starts, from the top; a refresh under way goes on. */
    fun setTopPadding(topPadding: Int) {
        val refreshing = isRefreshing
        setProgressViewOffset(false, topPadding, topPadding + progressViewEndOffset - progressViewStartOffset)
        isRefreshing = refreshing
    }

    /** Top padding of the scrolling content inside the layout. */
    fun setTargetViewPadding(targetViewPadding: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is ImageView) continue
            child.setPadding(child.paddingLeft, targetViewPadding, child.paddingRight, child.paddingBottom)
        }
    }
}
