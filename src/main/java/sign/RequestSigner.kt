package sign

import com.google.gson.Gson
import com.velrovex.base.util.Md5Utils
import net.ellazo.SignedRequest

/**
 * Wraps request values into a [SignedRequest]: the values as JSON, the time in milliseconds, and
 * an MD5 signature over the app key, data and time.
 */
object RequestSigner {
    private const val APP_KEY = "android"

    @JvmStatic
    fun sign(params: Map<String, *>): SignedRequest {
        val data = Gson().toJson(params)
        val time = System.currentTimeMillis().toString()
        return SignedRequest(APP_KEY, Md5Utils.stringMd5(APP_KEY + data + time), data, time)
    }
}
