package app.network

import android.app.Application
import android.text.TextUtils
import app.apptype.OauthSession
import app.config.EnvConfig
import app.config.ServerRedirectInterceptor
import app.network3.TimeoutInterceptor
import okhttp3.Interceptor
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Gives HttpClientManager its config once at start: the main API address from EnvConfig and the
 * app's interceptors (server setting, main API authorization header, the main API's 652/655/657
 * handling (app.network3.AuthInterceptor: token refresh and retry, login expired, update notice),
 * smart-service token and 401 refresh, the longer timeout of inquiry publishing).
 */
object NetworkSetup {

    fun init(application: Application) {
        // The environment the debug page chose last (none: the server setting) serves this run.
        EnvConfig.restoreEnvironment(application)
        if (HttpClientManager.config != null) return
        val config = ClientConfigFactory.createConfig(application, EnvConfig.priceBaseUrl, true)
        config.interceptors = arrayOf(
            ServerRedirectInterceptor(),
            authorizationHeader(),
            app.network3.AuthInterceptor(),
            auth.AuthInterceptor(),
            TimeoutInterceptor()
        )
        // A prebuilt String body (the RN bridge's HttpApi) goes out as it is, not as a JSON string.
        config.converterFactories = arrayOf(ScalarsConverterFactory.create())
        HttpClientManager.init(config)
    }

    /** The signed-in user's "authorization" header on main API requests that carry none. */
    private fun authorizationHeader() = Interceptor { chain ->
        val request = chain.request()
        val authorization = OauthSession.getAuthorizationHeader()
        if (TextUtils.isEmpty(authorization) || request.header("authorization") != null
            || !request.url.toString().startsWith(EnvConfig.priceBaseUrl)
        ) {
            chain.proceed(request)
        } else {
            chain.proceed(request.newBuilder().header("authorization", authorization).build())
        }
    }
}
