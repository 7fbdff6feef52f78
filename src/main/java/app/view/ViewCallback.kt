package app.view

import android.graphics.Rect

interface ViewCallback {

    fun onStateChanged(state: Int)

    /**
     * image is nullable, so implementations must accept calls without a payload.
     */
    fun onDataReceived(type: Int, result: String, bounds: IntArray?, image: ByteArray?)

    fun getVisibleRect(): Rect
}
