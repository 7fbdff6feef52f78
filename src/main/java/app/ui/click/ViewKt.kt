package app.ui.click

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import listener.ViewClickListener

/**
 * setCompoundDrawables draws nothing unless bounds are set, so bounds are taken from the
 * drawable's intrinsic size.
 */
fun TextView.setRightDrawable(drawableId: Int) {
    val drawable = ContextCompat.getDrawable(context, drawableId)
    drawable?.let {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }
    // A null drawable clears the right-hand slot and keeps the other three slots empty.
    this.setCompoundDrawables(null, null, drawable, null)
}

fun View.setOnViewClick(onClick: (View) -> Unit) {
    // Clicks reach onClick only through ViewClickListener.onViewClick, so that class sees every
    // click first.
    this.setOnClickListener(object : ViewClickListener() {
        override fun onViewClick(v: View) {
            onClick.invoke(v)
        }
    })
}

/** Runs onClick on each click of the view, through setOnViewClick; a null view is left alone. */
fun setOnClickAction(view: View?, onClick: (View) -> Unit) {
    view?.setOnViewClick(onClick)
}
