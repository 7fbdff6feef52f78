/*
 * Switches which of the app's launcher entry components is enabled, depending on the time windows
 * held in switchInfos. changeLauncher picks the first entry whose window contains the current
 * time; if none matches, it picks the splash activity. switchTo asks the package manager for the
 * launcher activity that is active now. If that differs from the target, switchTo disables it
 * first and then enables the target. Both enable and disable skip the call when the component
 * already has that explicit state, and they pass DONT_KILL_APP.
 */
package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.log.Logger
import com.velrovex.platform.launcher.bean.LauncherSwitchInfo

object LauncherSwitcher {
    /**
     * Insertion order decides which entry wins when windows overlap, because changeLauncher stops
     * at the first match; only the values are read here.
     */
    val switchInfos = LinkedHashMap<String?, LauncherSwitchInfo>()
    private var inProgress = false

    fun changeLauncher(context: Context) {
        Logger.debug("changeLauncher--start")
        var isIn = false
        for (launcherSwitchInfo in switchInfos.values) {
            val nowTime = System.currentTimeMillis()
            Logger.debug("changeLauncher--time:" + nowTime + "、" + launcherSwitchInfo.startTime + "、" + launcherSwitchInfo.endTime)
            // Both bounds are exclusive: with startTime 1000 and endTime 2000, a time of exactly
            // 1000 or 2000 does not match.
            if (nowTime > launcherSwitchInfo.startTime &&
                nowTime < launcherSwitchInfo.endTime
            ) {
                Logger.debug("changeLauncher--name:" + launcherSwitchInfo.aliasComponentName)
                isIn = true
                switchTo(context, launcherSwitchInfo.aliasComponentName)
                break
            }
        }

        // No window matched, so the app returns to its splash activity as the launcher.
        if (!isIn) {
            switchTo(context, context.packageName + ".main.splash.CECSplashActivity")
        }
    }

    private fun switchTo(context: Context, newActiviyClass: String) {
        val currentLauncherClass = findLauncherActivity(context)
        // Null means no enabled launcher activity was found, so only the enable step runs.
        if (currentLauncherClass != null && currentLauncherClass != newActiviyClass) {
            disableComponent(context, currentLauncherClass)
        }

        enableComponent(context, newActiviyClass)
    }

    fun disableComponent(context: Context, componentName: String) {
        val name = ComponentName(context, componentName)
        // Only an explicit DISABLED state counts here, so a component in its default manifest
        // state still gets an explicit disable call.
        val isDisabled = isComponentDisabled(context, name)
        // 入参的组件如果已经是disabled状态
        if (isDisabled) {
            return
        }
        context.packageManager.setComponentEnabledSetting(
            name,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
        )
    }

    fun enableComponent(context: Context, componentName: String) {
        val name = ComponentName(context, componentName)
        //入参的组件如果已经是enabled状态
        val isEnabled = isComponentEnabled(context, name)
        if (isEnabled) {
            return
        }

        context.packageManager.setComponentEnabledSetting(
            name,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        )
    }

    private fun findLauncherActivity(context: Context): String? {
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setPackage(context.packageName)

        // With flags 0 the query skips disabled components, so index 0 is the currently enabled
        // entry; if several are enabled, only the first is reported and later disabled.
        val info = context.packageManager.queryIntentActivities(intent, 0)
        return if (info.isNotEmpty()) {
            info[0].activityInfo.name
        } else null

    }

    private fun isComponentDisabled(context: Context, name: ComponentName): Boolean {
        val disabledState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED == context.packageManager
            .getComponentEnabledSetting(name)

        return disabledState
    }

    private fun isComponentEnabled(context: Context, name: ComponentName): Boolean {
        return PackageManager.COMPONENT_ENABLED_STATE_ENABLED == context.packageManager
            .getComponentEnabledSetting(name)
    }

    fun setInProgress(value: Boolean) {
        inProgress = value
    }
}
