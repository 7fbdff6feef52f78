package click

import android.view.View
import listener.ViewClickListener

/**
 * Runs the action on each click, through a ViewClickListener.
 */
fun View.setClickAction(action: (View) -> Unit) {
    setOnClickListener(object : ViewClickListener() {
        override fun onViewClick(v: View) {
            action(v)
        }
    })
}

/** Runs the action on each click of the view, through setClickAction; a null view is left alone. */
fun setSafeClick(view: View?, action: (View) -> Unit) {
    view?.setClickAction(action)
}
