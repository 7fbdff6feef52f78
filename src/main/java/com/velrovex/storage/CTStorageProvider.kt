/*
 * Registers a ContentProvider whose only work is storing the application context in the
 * companion's appContext when Android creates it. Android creates providers before
 * Application.onCreate runs, so other code can read StorageCompanion.appContext early without
 * needing a Context passed in.
 */
package com.velrovex.storage

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Provider that only captures the application context on creation.
 */
class CTStorageProvider:ContentProvider() {
    override fun onCreate(): Boolean {
        // Fetch app context when create provider.
        appContext = context
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        TODO("not implemented")
    }

    override fun getType(uri: Uri): String? {
        TODO("not implemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        TODO("not implemented")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("not implemented")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        TODO("not implemented")
    }

    companion object StorageCompanion{
        /**
         * Null until the provider's onCreate has run; it is read statically from the companion.
         */
        var appContext: Context? = null
    }

}
