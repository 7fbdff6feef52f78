/*
 * Broadcasts the badge count with this package and its launcher activity name.
 */
package badge

import android.app.Notification
import android.content.Context
import android.content.Intent
import notification.AbstractBadgeUpdater

class LauncherBadgeUpdater(private val context: Context) : AbstractBadgeUpdater(context) {
    override fun applyBadge(count: Int, notification: Notification?) {
        // Any exception while sending is caught and only printed, so callers see no failure.
        try {
            val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
            intent.putExtra("packageName", context.packageName)
            intent.putExtra("className", getLauncherActivityName())
            intent.putExtra("notificationNum", count)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
