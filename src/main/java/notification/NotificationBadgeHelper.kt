/*
 * Picks a badge updater once by device brand and forwards each badge count to it, logging any
 * exception instead of throwing it.
 */
package notification

import android.app.Notification
import android.content.Context
import android.os.Build

import app.log.Logger

import badge.BroadcastBadgeUpdater
import badge.ExtraNotificationBadgeUpdater
import badge.HuaweiBadgeUpdater
import badge.LauncherBadgeUpdater
import badge.OppoBadgeUpdater

import com.velrovex.base.util.DeviceBrandChecker

object NotificationBadgeHelper {

    private var badgeUpdater: AbstractBadgeUpdater? = null

    fun updateBadge(context: Context, badgeCount: Int, notification: Notification?) {
        val manufacturer = Build.MANUFACTURER
        Logger.debug("当前手机制造商是：$manufacturer")
        try {
            // Built on the first call and reused after that, so it keeps the context passed first;
            // if construction throws, the field stays null and the next call tries again. Huawei
            // is checked before Vivo, Oppo and Xiaomi, and other brands get the broadcast updater.
            badgeUpdater = badgeUpdater ?: when {
                DeviceBrandChecker.isHuawei() -> HuaweiBadgeUpdater(context)
                DeviceBrandChecker.isVivo() -> LauncherBadgeUpdater(context)
                DeviceBrandChecker.isOppo() -> OppoBadgeUpdater(context)
                DeviceBrandChecker.isXiaomi() -> ExtraNotificationBadgeUpdater(context)
                else -> BroadcastBadgeUpdater(context)
            }
            badgeUpdater?.update(badgeCount, notification)
        } catch (e: Exception) {
            Logger.error("更新角标失败：${e.message}")
        }
    }
}
