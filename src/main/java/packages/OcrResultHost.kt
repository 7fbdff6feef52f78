package packages

/**
 * Told by [OcrCameraHelper] each time the soft keyboard's height changes.
 */
interface OcrResultHost {
    /**
     * [bottomMargin] is the keyboard's height in pixels (0 when it is down), [orientation] the
     * screen orientation and [screenHeight] the height of the screen.
     */
    fun onKeyboardHeightChanged(bottomMargin: Int, orientation: Int, screenHeight: Int)
}
