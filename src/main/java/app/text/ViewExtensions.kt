/*
 * Reads and sets View visibility; hiding uses GONE rather than INVISIBLE.
 */
package app.text

import android.view.View

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
