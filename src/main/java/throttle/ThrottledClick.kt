package throttle

import android.view.View

/** Taps closer together than this reach the listener only once. */
const val THROTTLE_INTERVAL_MS = 500L

/**
 * Sets a click listener that ignores taps coming within [THROTTLE_INTERVAL_MS] of the last one it
 * passed on.
 */
fun View.setThrottledClickListener(listener: View.OnClickListener) {
    var lastClickTime = 0L
    setOnClickListener { view ->
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= THROTTLE_INTERVAL_MS) {
            lastClickTime = now
            listener.onClick(view)
        }
    }
}
