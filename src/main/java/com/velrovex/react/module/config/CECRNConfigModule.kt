/*
 * Hands React Native a fixed set of environment settings as module constants, all under the single
 * key "config". The map is built on the first getConstants call and kept in the constants field,
 * so later calls return that same stored map. The server addresses come from EnvConfig with their
 * last character removed; the other entries are literal values.
 */
package com.velrovex.react.module.config

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.config.EnvConfig

class CECRNConfigModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * Cache behind getConstants. After the first call it holds only the "config" entry.
     */
    private val constants = HashMap<String, Any>()

    override fun getName(): String = "ECEnviromentConfig"

    override fun getConstants(): MutableMap<String, Any> {
        // The null check builds the map once, on first use, and never again.
        if (constants["config"] == null) {
            constants["config"] = createConfigMap()
        }
        return constants
    }

    private fun createConfigMap(): HashMap<String, Any> {
        // replace removes underscores, and this literal has none, so env stays "production".
        val env = "production".replace("_", "")
        val timeout = 10000
        // 去掉地址末尾的一个字符
        val ecServer = EnvConfig.priceBaseUrl.run { substring(0, length - 1) }
        val ecOneServer = EnvConfig.smartBaseUrl.run { substring(0, length - 1) }
        val pingAnPath = "/terminal-api-v2/terminal-v1/public/payments/pingan-bind-bank"
        val proxyUri = "https://m.shop.example/assets/proxy.jpg"

        val growingIoId = ""
        val growingIoAndroidScheme = ""

        val cassUploadPrefix = "https://upload.shop.example"
        val codePushKey = EnvConfig.signKey

        val imServer = EnvConfig.xmBaseUrl.run { substring(0, length - 1) }
        val logLevel = 5
        val rongCloudAppKey = "YOUR_RONGCLOUD_APP_KEY"
        val updateUrl = "https://m.shop.example/release/production/update.json".replace("_", "")

        // The keys are the property names JS reads under config.
        val config = HashMap<String, Any>()
        config["env"] = env
        config["timeout"] = timeout
        config["ecServer"] = ecServer
        config["ecOneServer"] = ecOneServer
        config["pingAnPath"] = pingAnPath
        config["proxyUri"] = proxyUri
        config["growingIoId"] = growingIoId
        config["growingIoAndroidScheme"] = growingIoAndroidScheme
        config["cassUploadPrefix"] = cassUploadPrefix
        config["codePushKey"] = codePushKey
        config["imServer"] = imServer
        config["logLevel"] = logLevel
        config["rongCloudAppKey"] = rongCloudAppKey
        config["updateUrl"] = updateUrl
        return config
    }
}
