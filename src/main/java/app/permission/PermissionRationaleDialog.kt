package app.permission

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import app.activity.ActivityStack

/**
 * Tells the user why a permission is needed before it is requested; the request runs only when the
 * user goes on.
 */
object PermissionRationaleDialog {

    /**
     * Shows the reason over the given activity (the top one when null); "继续" runs the request,
     * "取消" runs onCancel (the caller's denial). With no activity to show it on, the request runs
     * at once.
     */
    fun show(content: String, onContinue: Runnable, activity: Activity?, onCancel: Runnable) {
        val host = activity ?: ActivityStack.getTopActivity()
        if (host == null || host.isFinishing) {
            onContinue.run()
            return
        }
        AlertDialog.Builder(host)
            .setMessage(content)
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
                onCancel.run()
            }
            .setPositiveButton("继续") { dialog, _ ->
                dialog.dismiss()
                onContinue.run()
            }
            .show()
    }
}
