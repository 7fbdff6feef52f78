/*
 * Obtains and refreshes access tokens. fetchToken chains fetchCode into createToken through
 * requestTokenByCode and returns the element that the subscriber's onSuccess stored, or null.
 * requestRefresh sends a blocking OkHttp GET carrying the refresh token held by OneTokenManager.
 * The AuthApi instance is created from ApiClient only when first used.
 */
package app.auth

import android.text.TextUtils
import android.util.Log
import app.config.EnvConfig
import app.log.Logger
import app.network.ApiClient
import app.network.HttpClientManager
import app.network.response.BaseResponse
import app.token.OneTokenManager
import auth.ResponseCallback
import com.velrovex.platform.econe.data.CECCodeResponse
import com.velrovex.platform.econe.data.CECOneToken
import io.reactivex.Observable
import net.ellazo.ApiResponse
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class TokenRepository {

    private val refreshUrl = EnvConfig.smartBaseUrl + "saas-auth/token/refresh"

    /**
     * Deferred so that ApiClient is not touched until the first request.
     */
    private val lazyApi = lazy { ApiClient.instance.create(AuthApi::class.java) }
    private val api: AuthApi
        get() = lazyApi.value


    private fun requestTokenByCode(response: BaseResponse<CECCodeResponse>): Observable<ApiResponse<CECOneToken>> {
        Log.d("", "请求code当前线程为：${Thread.currentThread().name}")
        // A non-zero errorCode or a missing code skips createToken and emits one placeholder
        // ApiResponse with code -1 and null data, so the flatMap chain still yields exactly one
        // item.
        return if (response.errorCode == 0 && response.data?.code != null) {
            api.createToken(response.data!!.code!!)
        } else Observable.just(ApiResponse(-1, "", null))
    }

    fun fetchToken(): CECOneToken? {
        var result: CECOneToken? = null
        try {
            api.fetchCode().flatMap { response: BaseResponse<CECCodeResponse> ->
                return@flatMap requestTokenByCode(response)
            }.subscribe(object : ResponseCallback<CECOneToken>() {
                override fun onSuccess(response: ApiResponse<CECOneToken>, element: CECOneToken?) {
                    super.onSuccess(response, element)
                    result = element
                }
            })
        } catch (e: Exception) {
            // Anything thrown while building or subscribing the chain is logged, and result stays
            // null.
            Logger.error(e.message)
        }
        return result
    }

    fun requestRefresh(): Response? {
        val token = OneTokenManager.token
        val refreshToken: String? = if (token == null) null else token.refreshToken
        // A null token or an empty refresh token skips the network call, and the method returns
        // null.
        if (!TextUtils.isEmpty(refreshToken)) {
            try {
                // execute() blocks the calling thread, and the caller owns the returned Response
                // and must close it. An IOException is logged and leads to null.
                return HttpClientManager.getClient().newCall(
                    Request.Builder().url("$refreshUrl?refreshToken=$refreshToken").get().build()
                ).execute()
            } catch (e: IOException) {
                Logger.error(e.message)
            }
        }
        return null
    }


}
