/*
 * Keeps string values by key in a single SQLite table named cache, which SqlHelper opens with the
 * application context. insert adds a row stamped with creation, modification and expiry times.
 * update rewrites the value and modification time of the rows with that key. query reads the value
 * from the first matching row. Both database handles are opened when the object is built and stay
 * open until close is called.
 */
package app.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.velrovex.storage.CTStorageProvider

class CacheDatabase {
    companion object {
        private const val DB_NAME = "cache"
        private const val DB_VERSION = 1
    }

    /**
     * The context comes from CTStorageProvider.appContext, and SqlHelper.onCreate creates the
     * table the first time the file is opened.
     */
    private val sqlHelper = SqlHelper(CTStorageProvider.appContext, DB_NAME, null, DB_VERSION)

    /**
     * Both handles are fetched eagerly, so constructing this class opens the database file.
     */
    private val writableDb = sqlHelper.writableDatabase
    private val readableDb = sqlHelper.readableDatabase

    fun close() {
        writableDb.close()
        readableDb.close()
    }

    /**
     * The key column has no unique constraint, so inserting an existing key adds a second row, and
     * query then returns whichever matching row the cursor yields first. Returns false when SQLite
     * reports -1 for a failed insert.
     */
    fun insert(key: String, value: String, expDate: Long): Boolean {
        val content = ContentValues()
        content.put("key", key)
        content.put("value", value)
        // 0 marks the value as stored inline; query ignores the value of any row whose file column
        // is 1.
        content.put("file", 0)

        val current = System.currentTimeMillis()

        content.put("newdate", current)
        content.put("modifieddate", current)
        // expdate is stored but is not read by query or update.
        content.put("expdate", expDate)

        val result = writableDb.insert(DB_NAME, null, content)

        return result != -1L
    }

    /**
     * Returns null when no row matches, when the cursor is null, or when the first match has file
     * set to 1.
     */
    fun query(key: String): String? {
        val selection = "key=?"
        val selectionArgs = arrayOf(key)
        val columns = arrayOf("value", "file")

        val cursor = readableDb.query(
            DB_NAME,
            columns,
            selection,
            selectionArgs,
            null,
            null,
            null
        )

        var value: String? = null

        if (cursor != null && cursor.moveToFirst()) {
            val valueColumn = cursor.getColumnIndex("value")
            val valueText = cursor.getString(valueColumn)
            val fileColumn = cursor.getColumnIndex("file")
            val fileInt = cursor.getInt(fileColumn)

            if (fileInt != 1) {
                value = valueText
            }
        }

        // The cursor is closed on every path, including when no row was found.
        cursor?.close()

        return value
    }

    /**
     * Changes every row with this key and leaves newdate and expdate untouched. Returns false when
     * no row matched, which DatabaseCache.save relies on to fall back to insert.
     */
    fun update(key: String, value: String): Boolean {
        val content = ContentValues()
        content.put("value", value)
        content.put("modifieddate", System.currentTimeMillis())

        val selection = "key=?"
        val selectionArgs = arrayOf(key)
        val result = writableDb.update(DB_NAME, content, selection, selectionArgs)

        return result != 0
    }

    class SqlHelper(
        context: Context?,
        name: String?,
        factory: SQLiteDatabase.CursorFactory?,
        version: Int
    ) : SQLiteOpenHelper(context, name, factory, version) {
        override fun onCreate(db: SQLiteDatabase?) {
            val builder = StringBuilder()

            // Schema: an autoincrement id, key declared as varchar(64), value text, integer file
            // and type columns, and three millisecond timestamps; insert never writes type.
            builder.append("create table ")
                .append(DB_NAME)
                .append(" (id integer primary key autoincrement ,")
                .append("key varchar(64),")
                .append("value text,")
                .append("file integer,")
                .append("type integer,")
                .append("newdate integer,")
                .append("expdate integer,")
                .append("modifieddate integer)")

            db?.execSQL(builder.toString())
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        }
    }
}
