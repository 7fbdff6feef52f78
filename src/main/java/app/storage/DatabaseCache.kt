/*
 * Wraps CacheDatabase with insert-or-update saving and a close that shuts both database handles.
 */
package app.storage

import android.os.Handler
import android.os.Looper
import java.io.Closeable

class DatabaseCache : Closeable {
    private val database = CacheDatabase()
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Tries update first and inserts with expiry 0 only when no row had the key, so repeated saves
     * keep a single row.
     */
    fun save(key: String, value: String) = if (database.update(key, value)) {
        true
    } else {
        database.insert(key, value, 0L)
    }

    fun get(key: String) = database.query(key)

    fun update(key: String, value: String) = database.update(key, value)

    override fun close() {
        database.close()
    }
}
