/*
 * Holds the global ClientConfig and builds one OkHttpClient from it on the first getClient call.
 * That client gets a disk cache, timeouts, the caller's interceptors, a body logger and the shared
 * cookie jar. init must come first; a later init changes the config but not a client that is
 * already built.
 */
package app.network

import app.network.ClientConfigFactory.ClientConfig
import java.io.File
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * okHttpClient管理类(单例)
 */
class HttpClientManager private constructor() {

    companion object {

        var config: ClientConfig? = null

        private val clientLazy = lazy {
            HttpClientManager.ClientHolder.getClient()
        }

        fun getClient(): OkHttpClient {
            return clientLazy.value
        }

        fun init(config: ClientConfig) {
            HttpClientManager.config = config
        }

    }

    private fun buildClient(config: ClientConfig?): OkHttpClient {

        if (config == null) {
            throw IllegalArgumentException("CTOkHttpClient.Companion.init() never been called or the config is null")
        }
        // The HTTP cache lives in a "cache" subfolder of the app's cache directory, capped at
        // cacheSize bytes.
        val cache = Cache(File(config.application.cacheDir, "cache"), config.cacheSize)

        val build = OkHttpClient.Builder().readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
            .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)

        //收发拦截器
        val interceptors = config.interceptors
        interceptors.forEach { interceptor ->
            build.addInterceptor(interceptor)
        }

        //网拦截器
        val networkInterceptors = config.networkInterceptors
        networkInterceptors.forEach { networkInterceptor ->
            build.addNetworkInterceptor(networkInterceptor)
        }

        //log拦截器
        val logInterceptor = HttpLoggingInterceptor()
        // 为true时不打印日志,否则log级别为请求的body
        if (config.bypassProxy) {
            logInterceptor.level = HttpLoggingInterceptor.Level.NONE
        } else {
            logInterceptor.level = HttpLoggingInterceptor.Level.BODY
        }
        // The logger is added after the config's network interceptors, so it sees each request
        // after they have changed it. With bypassProxy it stays installed but logs nothing.
        build.addNetworkInterceptor(logInterceptor)
        //为true时不使用代理
        if (config.bypassProxy) {
            build.proxy(Proxy.NO_PROXY)
        }

        // Fetching the jar initialises CookieJarProvider, which reads the same config.
        return build.cookieJar(CookieJarProvider.getJar()).cache(cache).build()
    }

    private object ClientHolder {
        private val holder = lazy {
            HttpClientManager().buildClient(HttpClientManager.config)
        }

        fun getClient(): OkHttpClient {
            return holder.value
        }
    }

}
