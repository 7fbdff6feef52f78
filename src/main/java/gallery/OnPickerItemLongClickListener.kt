/*
 * Callback receiving a long-pressed MediaItem and its position.
 */
package gallery

import app.media.MediaItem

interface OnPickerItemLongClickListener {

    fun onItemLongClick(item: MediaItem, position: Int)
}
