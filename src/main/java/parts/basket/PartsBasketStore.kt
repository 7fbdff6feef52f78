/*
 * Keeps each user's parts-basket records, one JSON file per vin/model pair, mirrored in an
 * in-memory cache. Most entry points first call loadUserData with the session user id. On a user
 * change, that call resets the cache, creates the user's vin directory under the external cache
 * dir and parses every .json file there into the cache. Reads are then served from the cache.
 * saveRecord and removeItem update the cache and rewrite the file, and deleteRecord drops both.
 * Every method except loadUserData is synchronized on the object, which guards the shared cache,
 * directories and current user id.
 */
package parts.basket

import app.apptype.AppApplication
import app.apptype.UserSession
import app.log.Logger
import app.parts.PartItem
import com.google.gson.Gson
import com.velrovex.inquiry.epc.partsbasket.bean.CECCarInfo
import com.velrovex.inquiry.epc.partsbasket.bean.CECEpcRecord
import androidx.collection.LruCache
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileFilter
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import org.json.JSONObject

object PartsBasketStore {
    /**
     * Null until the first load, so the first loadUserData call always reads from disk.
     */
    private var currentUserId: String? = null
    private var userDir: File? = null
    private var vinDir: File? = null
    /**
     * Each entry has the default size of one and the capacity is Int.MAX_VALUE, so entries are
     * effectively never evicted and the cache acts as a keyed map of all loaded records.
     */
    private var recordCache: LruCache<String, CECEpcRecord> = LruCache(Int.MAX_VALUE)

    private class EpcRecordTimeComparator : Comparator<CECEpcRecord> {
        override fun compare(first: CECEpcRecord, second: CECEpcRecord): Int {
            // Arguments are swapped to sort newest first, so records with updateTime 5 and 9 come
            // out as 9 and then 5.
            return compareValues(second.updateTime, first.updateTime)
        }
    }

    private fun buildRecordKey(vin: String?, model: String?): String {
        // The key is also used as the file name. Vin "ABC" with model "X 5/Pro" gives
        // "ABC-X5-Pro", and a null model gives "ABC-null".
        val compatModel = model?.replace(" ", "")?.replace("/", "-")
        return "$vin-${compatModel}"
    }

    @Synchronized
    fun removeItem(item: PartItem?, vin: String?, model: String?) {
        // A missing record makes this a no-op. A null item still rewrites the record with a new
        // updateTime.
        getRecord(vin, model)?.run {
            item?.let {
                removeEPCItem(it)
            }
            if (items.isNotEmpty()) {
                saveRecord(this.carInfo, this.items)
            } else {
                // Removing the last item deletes both the cache entry and the file, instead of
                // saving an empty record.
                deleteRecord(vin, model)
            }
        }
    }

    @Synchronized
    fun deleteRecord(vin: String?, model: String?) {
        // Does not call loadUserData, so it acts on the cache and vinDir of the user loaded last.
        val key = buildRecordKey(vin, model)
        recordCache.remove(key)
        val file = File(vinDir, "${key}.json")
        if (file.exists()) {
            file.delete()
        }
    }

    @Synchronized
    fun getAllRecords(): ArrayList<CECEpcRecord> {
        loadUserData(UserSession.getUserId())
        val list = ArrayList<CECEpcRecord>(recordCache.size())
        recordCache.snapshot().keys.forEach {
            recordCache.get(it)?.run {
                // Clears the selection flag on the cached objects themselves, so every listing
                // resets selection state.
                selected = false
                list.add(this)
            }
        }
        if (list.size > 1) {
            list.sortWith(EpcRecordTimeComparator())
        }
        return list
    }

    @Synchronized
    fun countItems(): Int {
        val userId: String = UserSession.getUserId()
        loadUserData(userId)
        var count = 0
        // Calling getAllRecords while holding the lock is fine because JVM monitors are reentrant.
        // As a side effect, every record's selected flag is cleared.
        getAllRecords().forEach {
            count += it.items.size
        }
        return count
    }

    @Synchronized
    fun getRecord(vin: String?, model: String?): CECEpcRecord? {
        val userId: String = UserSession.getUserId()
        loadUserData(userId)

        val key = buildRecordKey(vin, model)
        return recordCache.get(key)
    }

    fun loadUserData(userId: String) {
        // Reloads only when the user changes. Repeated calls for the same user keep the cache and
        // ignore later changes to the files on disk.
        if (userId != currentUserId) {
            recordCache = LruCache<String, CECEpcRecord>(Int.MAX_VALUE)
            currentUserId = userId
            val context = AppApplication.getAppContext()
            userDir = File(
                context.externalCacheDir,
                "parts-basket" + File.separator + userId
            )
            userDir!!.mkdirs()
            vinDir = File(userDir, "vin")
            if (!vinDir!!.exists()) {
                vinDir!!.mkdir()
            }
            // The cache was just replaced, so it is always empty here and the directory is always
            // scanned after a user switch.
            if (recordCache.size() == 0) {
                vinDir?.listFiles(FileFilter {
                    isJsonFile(it)
                })?.also {
                    it.forEach {
                        var br: BufferedReader? = null
                        val sb = StringBuffer()
                        try {
                            br = BufferedReader(FileReader(it))
                            var line: String? = br.readLine()
                            // readLine drops line breaks, so the file's lines are joined without
                            // separators.
                            sb.append(line)
                            while (line != null) {
                                line = br.readLine()
                                sb.append(line)
                            }
                            val result = Gson().fromJson(JSONObject(sb.toString()).toString(), CECEpcRecord::class.java)
                            // The key is rebuilt from the parsed carInfo, not taken from the file
                            // name.
                            val key = buildRecordKey(result.carInfo.vinCode, result.carInfo.model)
                            recordCache.put(key, result)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        } finally {
                            try {
                                br?.close()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    @Synchronized
    fun saveRecord(carInfo: CECCarInfo?, items: ArrayList<PartItem>?) {
        // Null arguments are logged and nothing is stored.
        if (carInfo == null || items == null) {
            Logger.error("配件篮保存失败，原因 carInfo == null? ${carInfo == null},items==null?${items == null}")
            return
        }
        val userId: String = UserSession.getUserId()
        loadUserData(userId)

        val key = buildRecordKey(carInfo.vinCode, carInfo.model)
        // An existing record is reused, so any fields besides updateTime and items keep their
        // values.
        val record = recordCache.get(key) ?: CECEpcRecord(carInfo)
        record.updateTime = System.currentTimeMillis()
        record.items = items

        recordCache.put(key, record)
        val file = File(vinDir, "${key}.json")
        val writeData: String = Gson().toJson(record)
        var bw: BufferedWriter? = null
        try {
            // FileWriter overwrites the whole file. If the write fails, the cache has already been
            // updated while the file keeps its old contents.
            bw = BufferedWriter(FileWriter(file))
            bw.write(writeData)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                bw?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun isJsonFile(pathName: File): Boolean {
        return pathName.name.run {
            // Matches on the name suffix only.
            endsWith(".json")
        }
    }
}
