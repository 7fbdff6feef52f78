package app.net.json

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Builds JSON [RequestBody] from a UTF-8 string. */
object JsonBody {
    /**
     * The string is encoded as UTF-8. A null media type leaves the body without a content type.
     */
    fun toRequestBody(json: String): RequestBody =
        json.toRequestBody(JsonMediaType.jsonType())
}
