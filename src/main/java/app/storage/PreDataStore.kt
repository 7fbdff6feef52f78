/*
 * Stores strings in the shared-preferences file named by SP_KEY through PrefsHelper. store and put
 * behave identically, and every write or remove returns true whatever the outcome.
 */
package app.storage

import java.io.Closeable

class PreDataStore : Closeable {
    companion object {
        const val SP_KEY = "ec_pre_data"
    }

    fun store(key: String, value: String): Boolean {
        PrefsHelper.putString(SP_KEY, key, value)
        return true
    }

    fun put(key: String, value: String): Boolean {
        PrefsHelper.putString(SP_KEY, key, value)
        return true
    }

    fun get(key: String): String {
        return PrefsHelper.getString(SP_KEY, key)
    }

    fun remove(key: String): Boolean {
        PrefsHelper.remove(SP_KEY, key)
        return true
    }

    override fun close() {
    }
}
