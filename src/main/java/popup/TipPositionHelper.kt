package popup

import android.view.View

/**
 * Where a tip bubble goes next to its anchor: 1 above it when the measured bubble does not fit
 * between the anchor's bottom and the bottom of the screen, 0 below it otherwise.
 */
object TipPositionHelper {

    fun getPosition(anchor: View, content: View, anchorTop: Int): Int {
        val screenHeight = anchor.resources.displayMetrics.heightPixels
        val spaceBelow = screenHeight - (anchorTop + anchor.measuredHeight)
        return if (content.measuredHeight > spaceBelow) 1 else 0
    }
}
