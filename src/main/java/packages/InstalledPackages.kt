/*
 * Reads the package names the package manager reports as installed, and keeps the entries of a
 * given list that are found among them.
 */
package packages

import android.content.Context

object InstalledPackages {

    /**
     * 获取手机上所有已安装应用的包名列表
     *
     * @param context 上下文对象
     * @return 已安装应用的包名列表
     */
    fun getInstalledPackageNames(context: Context): List<String> {
        val packageManager = context.packageManager
        val installedPackages = packageManager.getInstalledPackages(0)
        return installedPackages.map { it.packageName }
    }

    /**
     * 过滤列表中手机上已安装的应用
     *
     * @param context 上下文对象
     * @param packageList 要过滤的包名列表
     * @return 手机上已安装的包名列表
     */
    fun filterInstalledPackages(context: Context, packageList: List<String>): List<String> {
        val installedPackageNames = getInstalledPackageNames(context)
        
        // Order and duplicates of packageList are kept. Each check scans the installed list, which
        // is fetched once per call.
        return packageList.filter { packageName ->
            // 检查包名是否在已安装的包名列表中
            packageName in installedPackageNames
        }
    }
}
