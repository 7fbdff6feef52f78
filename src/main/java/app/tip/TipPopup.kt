/*
 * Shows one tip at a time beside a target view, offering to open batch input with the clipped
 * text. Both show methods replace the shared popup field, wire a close button and a go button,
 * show the window, record a show event, and post a 10 s auto-dismiss.
 */
package app.tip

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.resids.IdRes
import app.resids.ResourceIdsPrimary
import app.route.RouteNavigator
import click.setClickAction as onClick
import batchinput.BatchInputTracker
import com.velrovex.base.util.DensityUtils
import params.RequestParams

object TipPopup {

    /**
     * Holds the most recently shown tip, or null before any is shown; each show call replaces it.
     */
    private var popup: PopupWindow? = null

    /**
     * Closes whatever tip is current, not only an add-parts tip; does nothing when none is
     * showing.
     */
    fun dismissAddPartsTip() {
        if (popup?.isShowing == true) {
            popup?.dismiss()
        }
    }

    fun dismissAccidentTip() {
        if (popup?.isShowing == true) {
            popup?.dismiss()
        }
    }

    // Shows a tip that leads to batch input with the clipped text; it hides itself after 10 s.
    fun showAddPartsTip(context: Context, targetView: View, clipText: String) {
        val tipView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.popupAddPartsTip, null)
        val tipClose = tipView.findViewById<AppCompatImageView>(IdRes.tipClose)
        val tipGoAdd = tipView.findViewById<AppCompatTextView>(IdRes.tipGoAdd)

        // Closes any earlier tip before the field is overwritten, so no window is left showing
        // without a reference.
        popup?.dismiss()
        val current = PopupWindow(context)
        popup = current
        popup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup?.contentView = tipView

        // Auto-dismisses after 10 s; either button clears it, and it only closes its own tip, so it
        // can't later close a tip shown afterwards.
        val runnable = Runnable {
            if (popup === current) dismissAddPartsTip()
        }

        tipClose.onClick {
            tipView.removeCallbacks(runnable)
            popup?.dismiss()
        }

        tipGoAdd.onClick {
            tipView.removeCallbacks(runnable)
            popup?.dismiss()

            val requestParams = RequestParams()
            requestParams.putInt("fromType", 4097)
            requestParams.putString("clipText", clipText)
            BatchInputTracker.trackAlertClick("ADD_PARTS", clipText, "GO_INPUT")
            RouteNavigator.performNativeRoute("/inquiry/batchInput", requestParams.toString())
        }

        // Measuring with unspecified specs gives measuredHeight before the tip is shown, which the
        // vertical offset below needs.
        tipView.measure(0, 0)

        // The y offset of minus the target height and minus the tip height lifts the tip from
        // below the target to just above it; x shifts it 20 dp left.
        popup?.showAsDropDown(targetView, DensityUtils.dpToPx(-20), -targetView.height - tipView.measuredHeight, Gravity.START)

        BatchInputTracker.trackAlertShow("ADD_PARTS", clipText)

        // Posted on the tip view, so removeCallbacks in either button cancels it.
        tipView.postDelayed(runnable, 10000)
    }

    /**
     * Follows the same flow as showAddPartsTip, with the accident layout, fromType 4099, the
     * ACCIDENT tracking label and a different offset.
     */
    fun showAccidentTip(context: Context, targetView: View, clipText: String) {
        val tipView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.popupAccidentTip, null)
        val tipClose = tipView.findViewById<AppCompatImageView>(IdRes.tipClose)
        val tipGoAdd = tipView.findViewById<AppCompatTextView>(IdRes.tipGoAdd)

        popup?.dismiss()
        val current = PopupWindow(context)
        popup = current
        popup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup?.contentView = tipView

        val runnable = Runnable {
            if (popup === current) dismissAccidentTip()
        }

        tipClose.onClick {
            tipView.removeCallbacks(runnable)
            popup?.dismiss()
        }

        tipGoAdd.onClick {
            tipView.removeCallbacks(runnable)
            popup?.dismiss()

            val requestParams = RequestParams()
            requestParams.putInt("fromType", 4099)
            requestParams.putString("clipText", clipText)
            BatchInputTracker.trackAlertClick("ACCIDENT", clipText, "GO_INPUT")
            RouteNavigator.performNativeRoute("/inquiry/batchInput", requestParams.toString())
        }

        tipView.measure(0, 0)

        // This tip overlaps the target: its top sits 42 dp below the target's top edge, and it is
        // shifted 12.5 dp right.
        popup?.showAsDropDown(targetView ,DensityUtils.dpToPx(12.5f), -targetView.height + DensityUtils.dpToPx(42), Gravity.START)

        BatchInputTracker.trackAlertShow("ACCIDENT", clipText)

        tipView.postDelayed(runnable, 10000)
    }
    fun getPopup(): PopupWindow? {
        return popup
    }

    /**
     * Does not cancel a pending auto-dismiss; when that runnable runs, it finds the tip already
     * closed.
     */
    fun dismiss() {
        popup?.dismiss()
    }
}
