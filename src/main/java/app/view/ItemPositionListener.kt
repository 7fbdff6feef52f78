package app.view

import androidx.camera.core.ImageProxy

interface ItemPositionListener {

    /**
     * Gets a camera frame along with its width and height.
     */
    fun onItemPositioned(image: ImageProxy, width: Int, height: Int)
}
