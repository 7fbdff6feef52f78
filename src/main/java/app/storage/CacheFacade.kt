/*
 * Single entry point that forwards preference calls to one PreDataStore and cache calls to one
 * DatabaseCache, both created on first access to the object, which is also when the database
 * opens.
 */
package app.storage

object CacheFacade {
    private val preDataStore = PreDataStore()
    private val databaseCache = DatabaseCache()

    fun storePreData(key: String, value: String) = preDataStore.store(key, value)

    fun putPreData(key: String, value: String) = preDataStore.put(key, value)

    fun getPreData(key: String) = preDataStore.get(key)

    fun removePreData(key: String) = preDataStore.remove(key)

    fun saveCache(key: String, value: String) = databaseCache.save(key, value)

    fun getCache(key: String) = databaseCache.get(key)

    fun updateCache(key: String, value: String) = databaseCache.update(key, value)
}
