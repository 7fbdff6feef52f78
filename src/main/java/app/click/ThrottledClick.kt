package app.click

import android.view.View
import clickguard.ClickGuard

// Lets the click through only while the guard allows it, then closes the guard and posts its runnable 500 ms later.
internal fun performThrottledClick(click: View.OnClickListener, view: View) {
    if (!ClickGuard.canClick()) {
        return
    }
    // The guard closes and the reset is posted before onClick, so a throwing handler still reopens
    // it.
    ClickGuard.setCanClick(false)
    view.postDelayed(ClickGuard.resetRunnable(), 500L)
    click.onClick(view)
}

internal fun View.setThrottledClickListener(click: View.OnClickListener) {
    setOnClickListener { performThrottledClick(click, it) }
}
