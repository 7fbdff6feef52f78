package app.view

import android.graphics.Rect

interface ViewCallback {

    fun onStateChanged(state: Int)

    /**
     * jsonData is nullable, so implementations must accept calls without a payload.
     */
    fun onDataReceived(type: Int, mask: String, bounds: IntArray?, jsonData: ByteArray?)

    fun getVisibleRect(): Rect
}
