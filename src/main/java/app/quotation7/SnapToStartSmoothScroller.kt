/*
 * Smooth scroller that finishes with the target item aligned to the top of the list.
 */
package app.quotation7

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class SnapToStartSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
