/*
 * Bridges the app-update flow to React Native. checkUpdate runs on the UI thread and asks
 * RemoteDataSource for the latest version. It sends the platform, the app version name, the
 * Android ID, the stored package hash and the sign key, then settles the JS promise from the
 * observer callback. forceUpdate records that the main bundle loaded and then calls the provider
 * registered under "/app/checkUpdate". sendTabBarNumber stores an index in the companion object,
 * which every instance shares.
 */
package com.velrovex.react.module.ecupgrade

import android.annotation.SuppressLint
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import bridge.BridgeConverter
import com.velrovex.base.util.DeviceUtils
import com.velrovex.route.face.ICTProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import app.config.EnvConfig
import com.google.gson.Gson
import updateinfo.AppUpdateInfo as ResponseBody2
import app.net.callback.BaseHttpObserver
import org.json.JSONObject
import app.network.response.BaseResponse
import app.bootstrap.ModuleRegistry
import app.storage.PrefsHelper
import app.apk.RemoteDataSource

class ECUpgradeModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "ECUpgradeModule"

    /**
     * 记录tabBar的索引
     */
    @ReactMethod
    fun sendTabBarNumber(tabIndex: Int) {
        // This writes the companion field, so the value is shared across instances and can be read
        // without a module instance.
        Companion.tabIndex = tabIndex
    }

    @ReactMethod
    fun setBadgeNumber(number: Int) {

    }

    /**
     * 检查更新
     */
    @SuppressLint("HardwareIds")
    @ReactMethod
    fun checkUpdate(promise: Promise) {
        // Rejecting here first means the FragmentActivity check below only sees a non-null
        // activity.
        if (currentActivity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity")
            return
        }
        // The check runs only when the host is a FragmentActivity; any other host is rejected
        // without a request.
        if (currentActivity is FragmentActivity) {
            val activity = currentActivity as FragmentActivity
            activity.runOnUiThread {
                // The hash comes from the "ec_pre_data" store, and is "" when nothing has been
                // saved.
                val packageHash = PrefsHelper.getString("ec_pre_data", "EC_RN_PACKAGE_HASH", "")
                // ANDROID_ID is a per-device identifier, which is why HardwareIds is suppressed on
                // this method.
                val androidId = Settings.Secure.getString((currentActivity as FragmentActivity).contentResolver, Settings.Secure.ANDROID_ID)
                val remoteDataSource = RemoteDataSource()
                remoteDataSource.fetchLatestVersionAsync("android", DeviceUtils.getVersionName(currentActivity as FragmentActivity), androidId, packageHash, EnvConfig.signKey,
                    object : BaseHttpObserver<ResponseBody2>() {
                        // The promise is resolved only from this success callback. The body is
                        // serialized to JSON and then converted to a WritableMap, so JS receives
                        // the field names that Gson produces.
                        override fun onData(baseResponse: BaseResponse<ResponseBody2>, body: ResponseBody2) {
                            super.onData(baseResponse, body)
                            val map = BridgeConverter.toWritableMap(JSONObject(Gson().toJson(body)))
                            promise.resolve(map)
                        }

                        // A failed request rejects it with the error code and message.
                        override fun handleError(exception: BaseResponse<ResponseBody2>, errorCode: Int, errorMessage: String) {
                            super.handleError(exception, errorCode, errorMessage)
                            promise.reject(errorCode.toString(), errorMessage)
                        }
                    })
            }
        } else {
            promise.reject("E_NO_ACTIVITY", "The current activity is not a FragmentActivity")
        }
    }


    /**
     * 标记主bundle加载成功，并通过 /app/checkUpdate 重新检查更新
     */
    @ReactMethod
    fun forceUpdate() {
        // If there is no FragmentActivity, nothing happens, and there is no promise, so JS gets no
        // result.
        if (currentActivity is FragmentActivity) {
            val activity = currentActivity as FragmentActivity
            activity.runOnUiThread {
                // The flag is written before the provider call, so it is already set when
                // rnCheckUpdate runs.
                PrefsHelper.putBoolean(
                    "ec_core_data",
                    "main_bundle_load_success",
                    true
                )
                (ModuleRegistry.getInstance().getModule("/app/checkUpdate")
                    .navigate() as ICTProvider)
                    .call("rnCheckUpdate", currentActivity as FragmentActivity, true, true, false)
            }
        }
    }

    companion object {
        /**
         * It is 0 until JS calls sendTabBarNumber, and it keeps its value for the life of the
         * process.
         */
        var tabIndex = 0
    }
}
