/*
 * Keeps each user's parts basket as one record per brandId. The records are held in an in-memory
 * LruCache and mirrored to one JSON file per brand under
 * externalCacheDir/parts-basket/<userId>/parts. Every public method except removeRecord first
 * calls loadUserCache with the session's user id; when that id changes, the cache is replaced and
 * rebuilt from the .json files. Changes are made to the cached record first, then the whole record
 * is rewritten to its file with Gson. removeRecord uses whatever user directory and cache were
 * loaded last.
 */
package parts.basket

import app.apptype.AppApplication
import app.apptype.UserSession
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumInfo
import com.velrovex.inquiry.epc.partsbasket.bean.CECPartsNumRecord
import androidx.collection.LruCache
import org.json.JSONObject
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileFilter
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object PartsBasketManager {
    private var userId: String? = null
    private var userDir: File? = null
    private var partsDir: File? = null

    /**
     * LruCache counts each entry as size 1 by default, so with an Int.MAX_VALUE limit it works as
     * a plain map with no eviction.
     */
    private var recordCache: LruCache<String, CECPartsNumRecord> = LruCache(Int.MAX_VALUE)

    private fun loadUserCache(newUserId: String) {
        // The same user keeps the existing cache and directories without touching the disk.
        if (userId == newUserId) {
            return
        }

        recordCache = LruCache(Int.MAX_VALUE)
        userId = newUserId
        val context = AppApplication.getAppContext()
        userDir = File(context.externalCacheDir, "parts-basket" + File.separator + userId)
        userDir?.mkdirs()
        partsDir = File(userDir, "parts")

        if (partsDir?.exists() == false) {
            partsDir?.mkdir()
        }

        if (recordCache.size() == 0) {
            // 读取某个文件夹下的所有文件
            val files = partsDir?.listFiles(object : FileFilter {
                override fun accept(pathname: File): Boolean {
                    if (pathname.name.endsWith(".json")) {
                        return true
                    }
                    return false
                }
            })
            if (files?.isNotEmpty() == true) {
                for (i in files.indices) {
                    val file = files[i]
                    // Lines are joined with no newline between them. Any file that fails to read
                    // or parse is logged and skipped, and the other files still load.
                    var reader: BufferedReader? = null // 用于包装InputStreamReader,提高处理性能。因为BufferedReader有缓冲的，而InputStreamReader没有。
                    val sb = StringBuffer()
                    try {
                        reader = BufferedReader(FileReader(file))
                        var tempStr = reader.readLine()
                        sb.append(tempStr)
                        while (tempStr != null) {
                            tempStr = reader.readLine()
                            sb.append(tempStr)
                        }
                        val json = JSONObject(sb.toString())
                        val record = Gson().fromJson(json.toString(), CECPartsNumRecord::class.java)
                        // The record is keyed by the brandId stored inside the JSON, not by the
                        // file name.
                        recordCache.put(record.brandId, record)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        try {
                            reader?.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    fun getRecord(brandId: String): CECPartsNumRecord? {
        val userId = UserSession.getUserId()
        loadUserCache(userId)
        return recordCache.get(brandId)
    }

    /**
     * Each returned record is the cached object itself, so clearing selected here also changes the
     * cache. The list is sorted with the newest updateTime first.
     */
    fun getAllRecords(): ArrayList<CECPartsNumRecord> {
        loadUserCache(UserSession.getUserId())
        val list = ArrayList<CECPartsNumRecord>(recordCache.size())

        for (key in recordCache.snapshot().keys) {
            recordCache.get(key)?.let {
                it.selected = false
                list.add(it)
            }
        }
        if (list.size > 1) {
            list.sortWith(UpdateTimeComparator())
        }
        return list
    }

    /**
     * Counts items across all brands; for brands holding 3 and 2 items the result is 5. It clears
     * selected flags as a side effect of getAllRecords.
     */
    fun getTotalItemCount(): Int {
        val userId = UserSession.getUserId()
        loadUserCache(userId)
        var result = 0
        for (record in getAllRecords()) {
            result += record.items.size
        }
        return result
    }

    /**
     * Deletes the brand from memory and removes its file if present. The brand is gone for good
     * once both are cleared.
     */
    fun removeRecord(brandId: String) {
        recordCache.remove(brandId)
        val file = File(partsDir, "$brandId.json")
        if (file.exists()) {
            file.delete()
        }
    }

    fun addItem(brandId: String, brandName: String, brandLogoUrl: String, item: CECPartsNumInfo) {
        val userId = UserSession.getUserId()
        loadUserCache(userId)
        // 修改内存
        val record = recordCache.get(brandId) ?: CECPartsNumRecord(brandId, brandLogoUrl, brandName)

        // 把新增的放在第一位
        record.updateTime = System.currentTimeMillis()
        // Only the first item with the same oeCode is removed before the new item is put first.
        // For [X(oe1), Y(oe2)], adding Z(oe2) gives [Z, X].
        record.items.firstOrNull { it.oeCode == item.oeCode }?.let {
            record.items.remove(it)
        }
        record.items.add(0, item)
        recordCache.put(brandId, record)

        // 修改本地文件
        val file = File(partsDir, "$brandId.json")
        var writer: BufferedWriter? = null
        try {
            val content = Gson().toJson(record)
            // FileWriter overwrites the whole file. On an IOException the cache still keeps the
            // change.
            writer = BufferedWriter(FileWriter(file))
            writer.write(content)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing when the brand is not cached or no item matches. Removing the last item still
     * saves an empty record and file.
     */
    fun removeItem(brandId: String, oeCode: String) {
        val userId = UserSession.getUserId()
        loadUserCache(userId)
        // 修改内存
        val record = recordCache.get(brandId) ?: return
        record.items.firstOrNull { it.oeCode == oeCode }?.let {
            record.items.remove(it)
            saveRecord(brandId, record.brandName ?: "", record.brandLogoUrl ?: "", record.items)
        }
    }

    fun saveRecord(brandId: String, brandName: String, brandLogoUrl: String, items: ArrayList<CECPartsNumInfo>) {
        val userId = UserSession.getUserId()
        loadUserCache(userId)
        // 修改内存
        val record = recordCache.get(brandId) ?: CECPartsNumRecord(brandId, brandLogoUrl, brandName)
        record.updateTime = System.currentTimeMillis()
        record.items = items

        recordCache.put(brandId, record)

        // 修改本地文件
        val file = File(partsDir, "$brandId.json")
        var writer: BufferedWriter? = null
        try {
            val content = Gson().toJson(record)
            writer = BufferedWriter(FileWriter(file))
            writer.write(content)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Orders records by updateTime descending, so the latest one sorts first.
     */
    class UpdateTimeComparator : Comparator<CECPartsNumRecord> {
        override fun compare(o1: CECPartsNumRecord, o2: CECPartsNumRecord): Int {
            // 更新时间更晚的排前面
            return compareValues(o2.updateTime, o1.updateTime)
        }
    }
}
