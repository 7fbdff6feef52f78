package app.apptype

import app.storage.PrefsHelper

/**
 * AppType 本地存储工具
 *
 * 负责 appType 的持久化读写：
 * - 写入时同时更新 AppApplication.sessionState 缓存与持久化存储
 * - 读取时优先从内存缓存获取，fallback 到持久化存储
 * - 存储位置为 ec_pre_data / ec_storage_key_app_type
 */
object AppTypeStore {

    private const val SP_NAME = "ec_pre_data"
    private const val KEY_APP_TYPE = "ec_storage_key_app_type"

    /**
     * 清除 appType
     *
     * 同时清除 sessionState 内存缓存与持久化数据
     */
    fun clearAppType() {
        // -1 is not positive, so the next read goes back to storage and, with the key removed,
        // yields 1.
        AppApplication.sessionState = -1
        PrefsHelper.remove(SP_NAME, KEY_APP_TYPE)
    }

    /**
     * 获取当前 appType
     *
     * @return appType 值，未存储时返回 1
     */
    fun getAppType(): Int {
        // 优先从内存缓存获取
        if (AppApplication.sessionState > 0) {
            // Only positive values count as cached. 0 or -1 means the value has not been loaded
            // yet.
            return AppApplication.sessionState
        }
        // fallback 到持久化存储
        val appType = PrefsHelper.getInt(SP_NAME, KEY_APP_TYPE, 1)
        // The default 1 is cached too when nothing is stored, so later calls skip storage.
        AppApplication.sessionState = appType
        return appType
    }

    /**
     * 设置 appType
     *
     * 只接受 1 和 2；同时更新内存缓存（sessionState）并持久化
     */
    fun setAppType(appType: Int) {
        if (appType != 1 && appType != 2) {
            // Any other value is silently ignored, and neither the cache nor storage changes.
            return
        }
        AppApplication.sessionState = appType
        PrefsHelper.putInt(SP_NAME, KEY_APP_TYPE, appType)
    }

    /**
     * 获取 appType，未存储则返回默认值
     */
    fun getAppTypeOrDefault(default: Int): Int {
        if (AppApplication.sessionState > 0) {
            return AppApplication.sessionState
        }
        val appType = PrefsHelper.getInt(SP_NAME, KEY_APP_TYPE, default)
        // A positive default is cached, so a later getAppType returns it instead of 1.
        AppApplication.sessionState = appType
        return appType
    }

}
