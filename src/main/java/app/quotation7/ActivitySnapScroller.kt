/*
 * Smooth scroller, built from a CECBaseActivity as its context, that finishes with the target item
 * aligned to the top.
 */
package app.quotation7

import androidx.recyclerview.widget.LinearSmoothScroller
import com.velrovex.base.ui.CECBaseActivity

class ActivitySnapScroller(activity: CECBaseActivity) : LinearSmoothScroller(activity) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
