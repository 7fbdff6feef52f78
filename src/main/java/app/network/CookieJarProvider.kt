/*
 * Pairs an in-memory SetCookieCache with SharedPreferences storage, so cookies outlive process
 * restarts. The OkHttp client from HttpClientManager and clearCookies share this one jar.
 */
package app.network

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor

/**
 * Holds the persistent cookie jar, created from the client config when this class is first used.
 */
class CookieJarProvider private constructor() {
    companion object {
        private object CookieJarHolder {
            private val holder = lazy {
                val config = requireNotNull(HttpClientManager.config) { "CTOkHttpClient.Companion.init() never been called" }
                PersistentCookieJar(
                    SetCookieCache(),
                    SharedPrefsCookiePersistor(config.application))
            }

            fun getCookieJar(): PersistentCookieJar {
                return holder.value
            }
        }

        /**
         * Resolved eagerly when the companion initialises, so a missing config fails on the first
         * use of getJar or clearCookies.
         */
        private val cookieJar: PersistentCookieJar = CookieJarHolder.getCookieJar()

        fun clearCookies() {
            getJar().clear()
        }

        fun getJar(): PersistentCookieJar {
            return cookieJar
        }
    }
}
