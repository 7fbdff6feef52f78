package app.view

import androidx.camera.core.ImageProxy as RecyclerHolder

interface ItemPositionListener {

    /**
     * Gets the holder along with both a position index and a data index.
     */
    fun onItemPositioned(view: RecyclerHolder, index: Int, dataIndex: Int)
}
