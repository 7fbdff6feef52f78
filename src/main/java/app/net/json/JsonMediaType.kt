/*
 * Parses a fixed JSON content type that includes the UTF-8 charset.
 */
package app.net.json

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/** JSON [MediaType] helpers. */
object JsonMediaType {
    fun jsonType(): MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
}
