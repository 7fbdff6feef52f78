/*
 * Looks up one key in a JSON object stored as a single preference string. It returns defValue for
 * a null key, an absent key, or any read or parse failure.
 */
package app.lifecycle

import app.log.Logger
import app.storage.PrefsHelper
import java.util.HashMap
import com.google.gson.Gson

object CacheReader {

    fun <T> readCache(key: String?, defValue: T): T {
        if (key == null) return defValue
        return try {
            val data = PrefsHelper.getString("ec_pre_data", "STORAGE_KEY_ALL", "")
            val cache = Gson().fromJson(data, HashMap::class.java) as HashMap<*, *>
            val value = cache.get(key) ?: defValue
            when {
                // Gson parses numbers in an untyped map as Double, so an Int or Long default makes
                // the value be converted, e.g. 3.0 becomes 3.
                defValue is Int && value is Number -> value.toInt()
                defValue is Long && value is Number -> value.toLong()
                else -> value
            }
        } catch (e: Exception) {
            Logger.error(e.message)
            defValue
        } as T
    }

}
