/*
 * An OkHttp interceptor that adds an authorization header to requests under
 * EnvConfig.smartBaseUrl, except token create, token refresh and open-api paths. With no cached
 * access token it fetches one and sends the request once. With a token it sends the request and,
 * on a 401, refreshes and retries once. Token state lives in OneTokenManager. Every failed refresh
 * returns the original 401 response, and several failure paths also clear the stored token.
 * attachToken and refreshAndRetry are @Synchronized, so concurrent requests through this instance
 * fetch or refresh one at a time.
 */
package auth

import android.net.Uri
import android.text.TextUtils
import app.auth.TokenRepository
import app.config.EnvConfig
import app.log.Logger
import app.token.OneTokenManager
import com.velrovex.platform.econe.data.CECOneToken
import net.ellazo.ApiResponse
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import okio.Buffer
import okio.GzipSource
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

class AuthInterceptor : Interceptor {

    /**
     * OkHttp header names are case-insensitive, so removing this lower-case name also drops an
     * existing "Authorization" header.
     */
    private val authHeader = "authorization"
    private val charset = StandardCharsets.UTF_8
    private val tokenRefresher = TokenRepository()

    @Throws(IOException::class)
    fun readBody(resp: Response): String {
        val responseBody = resp.body
        val headers = resp.headers
        if (responseBody == null) {
            return Uri.EMPTY.toString()
        }

        val source = responseBody.source()
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        var buffer = source.buffer
        if ("gzip".equals(headers["Content-Encoding"], true)) {
            var gzippedSource: GzipSource? = null
            try {
                gzippedSource = GzipSource(buffer.clone())
                buffer = Buffer()
                buffer.writeAll(gzippedSource)
            } finally {
                gzippedSource?.close()
            }
        }
        var charset: Charset? = charset
        val contentType = responseBody.contentType()
        if (contentType != null) {
            // When the content type declares no charset, the passed UTF-8 default is returned.
            charset = contentType.charset(charset)
        }
        if (charset == null) {
            charset = this.charset
        }
        return buffer.clone().readString(charset!!)
    }

    @Synchronized
    fun attachToken(chain: Interceptor.Chain, request: Request): Response {
        // The token is rechecked under the lock because another thread may have stored one while
        // this call waited. fetchToken runs and its result is saved only when the token is still
        // empty.
        var token = OneTokenManager.currentToken()?.accessToken
        if (TextUtils.isEmpty(token)) {
            val oneToken = tokenRefresher.fetchToken()
            if (oneToken != null) {
                OneTokenManager.saveToken(oneToken)
                token = oneToken.accessToken
            }
        }
        val reqBuilder = if (token != null) {
            request.newBuilder()
                .removeHeader(authHeader)
                .addHeader(authHeader, token)
                .build()
        } else {
            request
        }
        // This path has no 401 handling; if the token is null, the request goes out unchanged.
        return chain.proceed(reqBuilder)
    }


    @Throws(IOException::class)
    fun handleUnauthorized(
        chain: Interceptor.Chain,
        request: Request,
        response: Response
    ): Response {
        // Only a 401 triggers a refresh; any other response is returned as is.
        if (response.code != 401) {
            return response
        }
        return refreshAndRetry(chain, request, response)
    }

    @Synchronized
    @Throws(IOException::class)
    fun refreshAndRetry(
        chain: Interceptor.Chain,
        request: Request,
        response: Response
    ): Response {
        // Without both a refresh token and an access token no refresh is tried and the 401 is
        // returned.
        val refreshToken = OneTokenManager.currentToken()?.refreshToken
        val accessToken = OneTokenManager.currentToken()?.accessToken
        if (TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(accessToken)) {
            return response
        }
        // A cached token that differs from the one this request carried means another thread
        // already refreshed while this one waited for the lock. The request is retried with the
        // cached token and no second refresh is made.
        if (accessToken != request.headers[authHeader]) {
            return retryWithToken(accessToken ?: "", chain, request, response)
        }
        val refreshResponse = tokenRefresher.requestRefresh()
        if (refreshResponse == null) {
            Logger.debug("没有执行成功刷新鉴权~~")
            return response
        }
        // Chosen by the refresh status. A 401 means the refresh was rejected, so a whole new token
        // is fetched and saved. A 200 with a body is parsed. Any other status clears the token.
        // The finally block closes the refresh body on every path, including the early returns.
        val token = try { if (refreshResponse.code == 401) {
            val oneToken = tokenRefresher.fetchToken()
            if (oneToken == null) {
                return response
            } else {
                OneTokenManager.saveToken(oneToken)
                oneToken.accessToken
            }
        } else if (refreshResponse.code == 200 && refreshResponse.body != null) {
            val bodyString = readBody(refreshResponse)
            val type = TokenResultType().type
            try {
                val refreshResult = Gson().fromJson<ApiResponse<CECOneToken>>(bodyString, type)
                // A missing result or a non-zero business code clears the stored token and gives
                // back the original 401.
                if (refreshResult == null || refreshResult.code != 0) {
                    OneTokenManager.clearToken()
                    return response
                }
                // 未返回新令牌时沿用当前令牌
                var newToken = accessToken
                val newOneToken = refreshResult.data
                if (newOneToken != null) {
                    OneTokenManager.saveToken(newOneToken)
                    newToken = newOneToken.accessToken
                }
                // If neither the refresh result nor the current token yields a value, the token is
                // cleared rather than retrying with an empty header.
                if (TextUtils.isEmpty(newToken)) {
                    OneTokenManager.clearToken()
                    return response
                }
                newToken
            } catch (e: JsonSyntaxException) {
                Logger.error(e.message)
                return response
            }
        } else {
            Logger.debug("刷新鉴权失败了~~")
            OneTokenManager.clearToken()
            return response
        } } finally {
            refreshResponse.body?.close()
        }

        return retryWithToken(token ?: "", chain, request, response)
    }

    /**
     * Replaces every authorization header with the given token. It closes the earlier 401 response
     * before proceeding again and logs any close failure instead of throwing. The retry's response
     * is returned as is, even if it is another 401.
     */
    fun retryWithToken(
        token: String,
        chain: Interceptor.Chain,
        request: Request,
        response: Response
    ): Response {
        val headerBuilder = request.headers.newBuilder()
            .removeAll(authHeader)
            .add(authHeader, token)
        val newReq = request.newBuilder()
            .headers(headerBuilder.build())
            .build()
        try {
            response.close()
        } catch (e: Exception) {
            Logger.error(e.message)
        }

        return chain.proceed(newReq)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestUrl = request.url.toString()
        // The base URL prefix match ignores case; non-matching or excluded URLs pass through
        // without any header change.
        if (!requestUrl.startsWith(EnvConfig.smartBaseUrl, true)
            || isExcludedUrl(requestUrl)
        ) {
            return chain.proceed(request)
        }
        val token = OneTokenManager.currentToken()?.accessToken

        // With no cached token the attachToken path is taken. Otherwise the cached token is
        // attached, the request is sent, and the result goes through 401 handling with the request
        // that carried that token.
        return if (TextUtils.isEmpty(token)) {
            attachToken(chain, request)
        } else {
            val withAuthHeader = request.newBuilder()
                .removeHeader(authHeader)
                .addHeader(authHeader, token!!)
                .build()
            val apiResponse = chain.proceed(withAuthHeader)
            handleUnauthorized(chain, withAuthHeader, apiResponse)
        }
    }

    /**
     * Matches these paths anywhere in the URL string, not only in the path.
     */
    fun isExcludedUrl(url: String): Boolean {
        return url.contains("/saas-auth/token/create") ||
                url.contains("/saas-auth/token/refresh") ||
                url.contains("/saas-open-api")
    }

    /**
     * Subclassing TypeToken keeps the generic arguments at runtime, so Gson can build
     * ApiResponse<CECOneToken> in refreshAndRetry.
     */
    class TokenResultType : TypeToken<ApiResponse<CECOneToken?>?>()
}
