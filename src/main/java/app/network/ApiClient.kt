/*
 * Keeps one lazily created Retrofit instance and hands out service proxies from it. The instance
 * is built from HttpClientManager's config and its shared OkHttp client. HttpClientManager.init
 * must run before the first getInstance, because building the instance reads that config.
 */
package app.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * retrofit build factory 单例类
 */
class ApiClient private constructor() {

    companion object {
        /**
         * Created once, on the first getInstance; its Retrofit keeps the baseUrl and client from
         * that moment.
         */
        private val holder = lazy { ApiClient() }

        fun getInstance(): ApiClient {
            return  holder.value
        }

        // The other names callers reach the same instance by
        val instance: ApiClient @JvmName("instance") get() = getInstance()
        val instanceLazy: ApiClient get() = getInstance()
        fun getRetrofit(): Retrofit = getInstance().retrofit

        /**
         * Converter factories from the config are added before Gson, and Retrofit asks factories
         * in the order they were added, so these take precedence over Gson for the types they
         * handle.
         */
        private fun buildRetrofit(baseUrl: String, client: OkHttpClient): Retrofit {
            val builder = Retrofit.Builder().baseUrl(baseUrl)

            //添加转换器
            HttpClientManager.config?.let {
                val converterFactories = it.converterFactories
                converterFactories.forEach {
                    builder.addConverterFactory(it)
                }

            }

            val retrofit = builder.addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
            return retrofit
        }
    }

    private val retrofit: Retrofit = run {
        // If this throws, the lazy holder stays uninitialised and the next getInstance tries
        // again.
        val config = HttpClientManager.config ?: throw IllegalArgumentException("CTOkHttpClient.Companion.init() never been called or the config is null")
        buildRetrofit(config.baseUrl, HttpClientManager.getClient())
    }

    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }

    fun client(): Retrofit = retrofit

}
