/*
 * Reads and writes single values in a named private SharedPreferences file, resolved from
 * CTStorageProvider.appContext on each call. When that context is null, getters return the
 * supplied default, contains returns false, and writes and removes do nothing.
 */
package app.storage

import android.annotation.SuppressLint
import android.content.Context
import com.velrovex.storage.CTStorageProvider

object PrefsHelper {
    fun getBoolean(name: String, key: String, defaultValue: Boolean): Boolean {
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        return prefs?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun getInt(name: String, key: String, defaultValue: Int): Int {
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        return prefs?.getInt(key, defaultValue) ?: defaultValue
    }

    fun getLong(name: String, key: String, defaultValue: Long): Long {
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        return prefs?.getLong(key, defaultValue) ?: defaultValue
    }

    /**
     * A missing key, or a missing context, yields the empty string unless the caller passes
     * another default.
     */
    fun getString(name: String, key: String, defaultValue: String = ""): String {
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        return prefs?.getString(key, defaultValue) ?: defaultValue
    }

    fun contains(name: String, key: String): Boolean {
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        return prefs != null && prefs.contains(key)
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously, so a
     * later read sees the value before it is persisted.
     */
    fun putBoolean(name: String, key: String, value: Boolean) {
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        prefs?.edit()?.putBoolean(key, value)?.apply()
    }

    fun putInt(name: String, key: String, value: Int) {
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        prefs?.edit()?.putInt(key, value)?.apply()
    }

    fun putLong(name: String, key: String, value: Long) {
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        prefs?.edit()?.putLong(key, value)?.apply()
    }

    fun putString(name: String, key: String, value: String) {
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        prefs?.edit()?.putString(key, value)?.apply()
    }

    /**
     * 使用 commit 同步写入
     */
    @SuppressLint("ApplySharedPref")
    fun putStringCommit(name: String, key: String, value: String) {
        // commit blocks until the write finishes, and its success flag is discarded here.
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        prefs?.edit()?.putString(key, value)?.commit()
    }

    /**
     * Removal goes through apply, so like every put method except putStringCommit it is written
     * asynchronously.
     */
    fun remove(name: String, key: String) {
        val prefs = CTStorageProvider.appContext?.getSharedPreferences(name, Context.MODE_PRIVATE)

        prefs?.edit()?.remove(key)?.apply()
    }
}
