package app.network

import app.net.json.JsonBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/** The fields of a JSON request body, as the block of [requestBody] puts them. */
class RequestBodyBuilder {
    val json = JSONObject()

    fun put(key: String, value: Any?) {
        json.put(key, value)
    }

    fun putArray(key: String, values: Array<String>) {
        json.put(key, JSONArray(values.toList()))
    }
}

/** A JSON request body built by [block]. */
fun requestBody(block: RequestBodyBuilder.() -> Unit): RequestBody =
    JsonBody.toRequestBody(RequestBodyBuilder().apply(block).json.toString())
