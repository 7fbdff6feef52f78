/*
 * Sends JSON POST requests through one OkHttp client and reports each outcome to a
 * PromiseCallback. postJson serializes the JSONObject, builds a request with fixed Accept,
 * Content-Type and plugin headers, and enqueues it. JsonPostCallback then runs on OkHttp's
 * callback thread and passes either a map of status code and body or an error message.
 */
package app.network2

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit

class JsonPostClient {

    val client: OkHttpClient
        get() {
            return field
        }

    /**
     * Connecting and reading each time out after 8 seconds, and name lookups go through
     * TimeoutDns(5000).
     */
    init {
        client =
            OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .dns(TimeoutDns(5000))
                .build()
    }

    fun newRequestBuilder(): Request.Builder {
        val builder = Request.Builder()
        val headers = HashMap<String, String>()
        headers["Accept"] = "application/json"
        headers["Content-Type"] = "application/json"
        headers["X-CodePush-Plugin-Name"] = "react-native-code-push"
        headers["X-CodePush-Plugin-Version"] = "5.4.2"
        headers["X-CodePush-SDK-Version"] = "2.0.6"
        for (key in headers.keys) {
            builder.addHeader(key, headers[key]!!)
        }
        return builder
    }

    fun postJson(url: String, data: JSONObject, promise: PromiseCallback) {
        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
        val body = RequestBody.create(mediaType, data.toString())
        val builder: Request.Builder = newRequestBuilder()
        val request = builder.url(url).post(body).build()
        enqueueCall(client.newCall(request), promise)
    }

    fun enqueueCall(call: Call, promise: PromiseCallback) {
        call.enqueue(JsonPostCallback(promise))
    }

    class JsonPostCallback(promise: PromiseCallback) : Callback {
        private val promise: PromiseCallback = promise
        /**
         * I/O errors, timeouts and cancellations report false, the exception message and no map.
         */
        override fun onFailure(call: Call, e: IOException) {
            promise.onResult(false, e.message, null)
        }

        /**
         * Any HTTP status with a body counts as success, so callers must check statusCode; a 500
         * with a body yields true and statusCode 500.
         */
        override fun onResponse(call: Call, response: Response) {
            val map: MutableMap<String, Any> = HashMap()
            map["statusCode"] = response.code
            val body = response.body
            if (body != null) {
                // string() reads the whole body into memory and closes it.
                val json = body.string()
                map["body"] = json
                promise.onResult(true, null, map)
                return
            }
            // Reached only when the response has no body.
            promise.onResult(
                false,
                "the code is:" + response.code + "  and message is:" + response.message,
                null
            )
        }
    }
}
