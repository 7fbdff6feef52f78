/*
 * Sets the launcher badge count by sending a BADGE_COUNT_UPDATE broadcast that names this package
 * and its launcher activity.
 */
package badge

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Build
import app.log.Logger
import notification.AbstractBadgeUpdater

class BroadcastBadgeUpdater(private val context: Context) : AbstractBadgeUpdater(context) {

    override fun applyBadge(count: Int, notification: Notification?) {
        // Sent only on API 26 and above. Older devices get just an error log, and the count is
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", count)
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", getLauncherActivityName())
            context.sendBroadcast(intent)
        } else {
            Logger.error("not support before API O")
        }
    }
}
