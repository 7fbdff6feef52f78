package app.net.callback

import app.apptype.AppApplication

/** The app's own version, as the package manager gives it. */
class Version {
    companion object {
        fun getVersionName(): String {
            val context = AppApplication.getAppContext()
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        }
    }
}
