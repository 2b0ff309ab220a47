/*
 * Production network setup: a lazily created singleton bound to CommonApp.mApiUrl gives each new
 * OkHttpClient a disk cache, a common-headers interceptor, basic logging and timeouts, and each
 * Retrofit Gson parsing and RxJava2 adapters.
 */
package com.telrilio.commonlib.http

import android.util.Log
import com.google.gson.GsonBuilder
import com.telrilio.commonlib.base.CommonApp
import com.melmemex.app.appContext
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

public class NetworkApi constructor(serverUrl: String) : BaseNetworkApi(serverUrl) {
    companion object {
        /**
         * The URL is read once, at first access to INSTANCE; later changes to CommonApp.mApiUrl do
         * not affect it.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkApi(CommonApp.mApiUrl) }
    }

    override fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        //设置缓存目录
        val cacheDirectory = File(appContext.cacheDir, "hkc_cache")
        // 10 * 1024 * 1024L = 10,485,760 bytes, the maximum size of the hkc_cache directory under
        // the app cache dir.
        builder.cache(Cache(cacheDirectory, 10 * 1024 * 1024L))

        // 添加公共参数拦截器
        builder.addInterceptor(BasicParamsInterceptor())
        //log拦截器
        val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.d("httpLogging", message)
            }
        })
        // BASIC logs only request and response lines, so the token header added above never
        // reaches the log.
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        builder.addInterceptor(interceptor)

        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
        return builder
    }

    override fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder {
        //添加解析器
        builder.addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder
    }
}
