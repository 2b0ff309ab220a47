/*
 * Builds Retrofit service proxies: getApi picks a base URL, attaches a freshly built OkHttpClient,
 * and lets subclasses configure both builders through the two abstract hooks.
 */
package com.telrilio.commonlib.http

import okhttp3.OkHttpClient
import retrofit2.Retrofit

abstract class BaseNetworkApi constructor(private val baseUrl: String) {
    fun <T> getApi(serviceClass: Class<T>, url: String? = ""): T {
        // A null or blank url, including the default empty string, falls back to baseUrl; Retrofit
        // rejects a base URL whose path does not end in a slash.
        val serverUrl = if (url.isNullOrBlank()) baseUrl else url
        val builder =
                Retrofit.Builder().baseUrl(serverUrl)
                        .client(okHttpClient)
        return setRetrofitBuilder(builder = builder).build().create(serviceClass)
    }

    // 每次访问都会创建新的 OkHttpClient
    private val okHttpClient: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()

            return setHttpClientBuilder(builder = builder).build()
        }

    /**
     * 设置okHttpClient.builder
     * @return  OkHttpClient.Builder
     */
    abstract fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder

    /**
     * 设置Retrofit.builder
     * @return  Retrofit.Builder
     */
    abstract fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder
}
