/*
 * Sets the badge count in one of two ways. It broadcasts an intent when some receiver resolves for
 * it, and otherwise calls a badge content provider. Any exception in either path is caught and
 * logged.
 */
package badge

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import app.log.Logger
import notification.AbstractBadgeUpdater

class OppoBadgeUpdater(private val context: Context) : AbstractBadgeUpdater(context) {
    override fun applyBadge(count: Int, notification: Notification?) {
        try {
            val intent = Intent("com.oppo.unsettledevent")
            intent.putExtra("packageName", context.packageName)
            intent.putExtra("number", count)
            // The same count goes into both number and upgradeNumber.
            intent.putExtra("upgradeNumber", count)
            val queryBroadcastReceivers: List<ResolveInfo> =
                context.packageManager.queryBroadcastReceivers(intent, 0)
            // queryBroadcastReceivers with flags 0 finds matching receivers. If none is found, the
            // broadcast is skipped.
            if (queryBroadcastReceivers.size > 0) {
                context.sendBroadcast(intent)
            } else {
                // The provider gets the count twice: as the string argument, for example "5", and
                // as app_badge_count in the extras.
                val extras = Bundle()
                extras.putInt("app_badge_count", count)
                context.contentResolver
                    .call(
                        Uri.parse("content://com.android.badge/badge"),
                        "setAppBadgeCount", count.toString(), extras
                    )
            }
        } catch (e: Exception) {
            Logger.error("OPPO手机更新桌面角标失败")
        }
    }
}
