package app.launch

import android.content.Context
import android.content.pm.PackageManager
import app.activity.ActivityStack
import com.velrovex.base.util.StringUtils3
import com.zalrivik.price.main.CECMainActivity

object AppUtils {

    /**
     * 检查主 Activity 是否仍在 Activity 栈中
     */
    @JvmStatic
    fun isMainActivityAlive(): Boolean {
        // 使用 ActivityStack 检查 Activity 是否存在
        val mainActivityClass = CECMainActivity.DEFAULT_TAB
        // True when at least one CECMainActivity instance is still in ActivityStack.
        return StringUtils3.isNotEmpty(ActivityStack.getActivitiesByClass(CECMainActivity::class.java))
    }


    /**
     * 检查应用是否已安装
     * @param context 上下文
     * @param packageName 要检查的应用包名
     * @return 是否已安装
     */
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            // Flag 0 matches only apps that are currently installed.
            // NameNotFoundException is the only "not installed" result.
            context.packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
