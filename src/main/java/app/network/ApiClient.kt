package app.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * retrofit build factory 单例类
 */
class ApiClient private constructor() {

    companion object {
        /**
         * Created once, on the first getInstance3; its Retrofit keeps the baseUrl and client from
         * that moment.
         */
        private val instanceLazy = lazy { ApiClient() }

        fun getInstance3(): ApiClient {
            return  instanceLazy.value
        }

        private fun buildRetrofit(baseUrl: String, client: OkHttpClient): Retrofit {
            val builder = Retrofit.Builder().baseUrl(baseUrl)

            //添加转换器
            HttpClientManager.config?.let {
                val converterFactories = it.converterFactories
                converterFactories.forEach {
                    builder.addConverterFactory(it)
                }

            }

            // This converter is added after the configured ones, and Retrofit uses the first
            // factory that accepts a type, so configured factories take precedence.
            val retrofit = builder.addConverterFactory(v20.a_2.f()).addCallAdapterFactory(u20.h_2.d())
                .client(client)
                .build()
            return retrofit
        }
    }

    private val retrofit: Retrofit = run {
        // Construction throws unless HttpClientManager.init has already run.
        val config = HttpClientManager.config ?: throw IllegalArgumentException("CTOkHttpClient.Companion.init() never been called or the config is null")
        buildRetrofit(config.baseUrl, HttpClientManager.getClient())
    }

    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }

}
