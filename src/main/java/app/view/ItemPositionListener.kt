package app.view

import app.holder.RecyclerHolder

interface ItemPositionListener {

    /**
     * Gets the holder along with both a position index and a data index.
     */
    fun onItemPositioned(view: RecyclerHolder, index: Int, dataIndex: Int)
}
