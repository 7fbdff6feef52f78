/*
 * Smooth scroller that aligns the target item to the top, shifted by an adjustable pixel offset
 * added to every computed vertical distance.
 */
package app.quotation7

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller

class AdjustableSmoothScroller(private val context: Context) :
    LinearSmoothScroller(context) {

    /**
     * Starts at 0, which gives plain top alignment; set it before the scroll starts, since it is
     * read while the distance is computed.
     */
    private var offset = 0

    override fun calculateDyToMakeVisible(view: View?, snapPreference: Int): Int {
        return super.calculateDyToMakeVisible(view, snapPreference) + offset
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }
}
