/*
 * Builds the ClientConfig that HttpClientManager.init takes. It sets the application, base URL and
 * bypass flag and leaves every other setting at its default.
 */
package app.network

import android.app.Application
import android.net.Uri
import okhttp3.Interceptor
import retrofit2.Converter

object ClientConfigFactory {

    fun createConfig(application: Application, baseUrl: String, bypassProxy: Boolean): ClientConfig {
        val config = ClientConfig().apply {
            // 当前应用程序的Application实例
            this.application = application
            // 接口的baseUrl
            this.baseUrl = baseUrl
            this.bypassProxy = bypassProxy
        }
        return config
    }

    class ClientConfig {

        /**
         * Must be set before the OkHttp client or the cookie jar is built, since both read it;
         * reading it while unset throws.
         */
        lateinit var application: Application
        //缓存大小,以字节为单位
        var cacheSize = 10 * 1024 * 1024L
        //收发拦截器
        var interceptors: Array<Interceptor>
        //网络拦截器
        var networkInterceptors: Array<Interceptor>
        //为true时不打印日志且不使用代理
        var bypassProxy: Boolean = false
        var baseUrl = Uri.EMPTY.toString()
        //读取超时ms
        var readTimeout = 20 * 1000L
        //连接超时ms
        var connectTimeout = 20 * 1000L
        //转换器
        var converterFactories: Array<Converter.Factory>

        /**
         * The arrays start empty, so unless a caller fills them the client gets no extra
         * interceptors and Retrofit gets only Gson.
         */
        constructor() {
            converterFactories = emptyArray()
            interceptors = emptyArray()
            networkInterceptors = emptyArray()
        }
    }

}
