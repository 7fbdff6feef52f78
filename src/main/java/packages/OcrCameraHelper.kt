package packages

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard: an invisible full-height popup resizes with the keyboard, and each
 * layout of it reports the keyboard's height to the observer.
 */
class OcrCameraHelper(private val activity: Activity) : PopupWindow(activity) {
    private val popupView = View(activity)
    private var observer: OcrResultHost? = null

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener { reportKeyboardHeight() }
    }

    /** Shows the measuring popup once the activity's window can hold it. */
    fun start() {
        val parent = activity.findViewById<View>(android.R.id.content)
        if (!isShowing && parent.windowToken != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        observer = null
        dismiss()
    }

    fun setKeyboardHeightObserver(observer: OcrResultHost?) {
        this.observer = observer
    }

    private fun reportKeyboardHeight() {
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = activity.resources.displayMetrics.heightPixels
        observer?.onKeyboardHeightChanged(
            screenHeight - rect.bottom,
            activity.resources.configuration.orientation,
            screenHeight
        )
    }
}
