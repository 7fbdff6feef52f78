/*
 * Callback receiving a tapped picker CecItem and its position.
 */
package gallery

import app.media.CecItem

interface OnPickerItemClickListener {
    fun onItemClick(item: CecItem, position: Int)
}
