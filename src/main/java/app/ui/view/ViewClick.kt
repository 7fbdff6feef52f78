/*
 * Adapts a Kotlin lambda to a ViewClickListener, forwarding the clicked view to it.
 */
package app.ui.view

import listener.ViewClickListener

import android.view.View

fun View.setOnClick(onClick: (View) -> Unit) {
    setOnClickListener(object : ViewClickListener() {
        override fun onViewClick(view: View) {
            onClick(view)
        }
    })
}
