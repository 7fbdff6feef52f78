/*
 * Sets the badge count through a launcher content provider call that carries the package, the
 * launcher activity and the number in a Bundle.
 */
package badge

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.log.Logger
import notification.AbstractBadgeUpdater

class HuaweiBadgeUpdater(private val context: Context) : AbstractBadgeUpdater(context) {

    override fun applyBadge(count: Int, notification: Notification?) {
        try {
            val bunlde = Bundle()
            val activityName = getLauncherActivityName()
            bunlde.putString("package", context.packageName)
            bunlde.putString("class", activityName)
            bunlde.putInt("badgenumber", count)
            // Calls the provider method change_badge with no string argument. Any failure, such as
            // a missing provider, is caught and only logged.
            context.contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge", null, bunlde
            )
        } catch (e: Exception) {
            Logger.error("华为手机添加桌面角标失败")
        }
    }
}
