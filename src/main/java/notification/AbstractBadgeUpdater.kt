/*
 * Base for launcher badge updaters: update records the requested count and calls the subclass's
 * applyBadge only when the count differs from the last one recorded. The notification manager is
 * created lazily; from Android O it first registers a low-importance "badge" channel with badges
 * enabled. getLauncherActivityName gives subclasses the launcher activity class, or a fixed class
 * name when none matches.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Build

abstract class AbstractBadgeUpdater(private val context: Context) {

    /**
     * Starts at -1, so the first update with any real count is applied, while a first update of -1
     * is skipped.
     */
    protected var badgeCount: Int = -1

    protected val notificationManager: NotificationManager by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("badge", "badge", NotificationManager.IMPORTANCE_LOW)
            channel.setShowBadge(true) // 显示角标
            context.getSystemService(Context.NOTIFICATION_SERVICE).let {
                (it as NotificationManager).createNotificationChannel(channel)
            }
        }
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * 获取应用启动Activity名称
     */
    protected fun getLauncherActivityName(): String {
        launcherActivityName?.let {
            return it
        }

        val mainFilter = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }

        val allApps: List<ResolveInfo> = context.packageManager
            .queryIntentActivities(mainFilter, 0)

        // Returns the first enabled launcher activity whose package matches this app's package,
        // ignoring case.
        allApps.forEach {
            if (context.packageName.equals(it.activityInfo.applicationInfo.packageName, true)
                && it.activityInfo.isEnabled
            ) {
                return it.activityInfo.name
            }
        }

        return "com.zalrivik.price.main.splash.CECSplashActivity"
    }

    /**
     * Example: counts 3, 3, 5 return true, false, true, so only 3 and 5 reach applyBadge.
     */
    protected fun updateBadgeCount(badgeCount: Int): Boolean {
        return if (this.badgeCount == badgeCount) {
            false
        } else {
            this.badgeCount = badgeCount
            true
        }
    }

    fun update(badgeCount: Int, notification: Notification?) {
        if (updateBadgeCount(badgeCount)) {
            applyBadge(badgeCount, notification)
        }
    }

    abstract fun applyBadge(badgeCount: Int, notification: Notification?)

    private var launcherActivityName: String? = null
}
