/*
 * Shows a full-screen guide layout over an activity's decor view and removes it when its confirm
 * button is clicked. show sets visible, builds the layout, wires the confirm listener and then
 * attaches the layout. The listener clears visible, detaches the layout and only then calls
 * onDismiss, so code reading visible inside onDismiss already sees false.
 */
package guide

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.velrovex.inquiry.publish.replacement.widget.CECOldPartGuideLayout

class OldPartGuideController {

    var visible: Boolean = false
    var onDismiss: () -> Unit = {}

    fun show(activity: Activity, anchorView: View, isReceiveTireStyle: Boolean, isOpenReplacementOrder: Boolean) {
        visible = true
        val guideLayout = CECOldPartGuideLayout(
            activity, anchorView,
            isReceiveTireStyle, isOpenReplacementOrder
        )
        guideLayout.onConfirmClickListener = object : listener.ViewClickListener() {
            override fun onViewClick(v: View?) {
                visible = false
                removeLayout(activity, guideLayout)
                onDismiss()
            }
        }
        addLayout(activity, guideLayout)
    }

    /**
     * 添加 FrameLayout 到 Activity.
     *
     * @param activity     The activity to add the FrameLayout to.
     * @param frameLayout  The FrameLayout to be added.
     */
    private fun addLayout(activity: Activity, frameLayout: FrameLayout) {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // A null decor view gives null through the nullable cast, and the guide is then not added.
        val decorView = activity.window.decorView as ViewGroup?
        decorView?.addView(frameLayout, layoutParams)
    }

    private fun removeLayout(activity: Activity, frameLayout: FrameLayout) {
        // Once the activity is destroyed its window is left untouched and the layout is not
        // removed.
        if (activity.isDestroyed) return

        val decorView = activity.window.decorView as ViewGroup?
        decorView?.removeView(frameLayout)
    }
}
