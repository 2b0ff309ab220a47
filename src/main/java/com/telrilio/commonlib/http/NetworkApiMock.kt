/*
 * Mock-server variant of NetworkApi with the same cache and Gson/RxJava2 setup, plus
 * CacheInterceptor, full body logging with the token redacted, and shorter read and write
 * timeouts.
 */
package com.telrilio.commonlib.http

import android.util.Log
import com.google.gson.GsonBuilder
import com.melmemex.app.appContext
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

public class NetworkApiMock constructor(serverUrl: String) : BaseNetworkApi(serverUrl) {
    companion object {
        /**
         * Singleton fixed to a hard-coded mock URL, created on first access.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkApiMock("http://yapi.mock-server.example/mock/185/") }
    }

    override fun setHttpClientBuilder(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        //设置缓存目录
        val cacheDirectory = File(appContext.cacheDir, "hkc_cache")
        // Shares the hkc_cache directory and its 10 MiB limit with NetworkApi.
        builder.cache(Cache(cacheDirectory, 10 * 1024 * 1024L))

        // 添加公共参数拦截器
        builder.addInterceptor(BasicParamsInterceptor())
        //添加缓存拦截器
        builder.addInterceptor(CacheInterceptor())
        //log拦截器
        val interceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            override fun log(message: String) {
                Log.d("httpLogging", message)
            }
        })
        // BODY logs headers and bodies, so the token header would appear in the log without the
        // redaction below.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        // 日志中不输出登录 token
        interceptor.redactHeader("token")
        builder.addInterceptor(interceptor)

        builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
        return builder
    }

    override fun setRetrofitBuilder(builder: Retrofit.Builder): Retrofit.Builder {
        //添加解析器
        builder.addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder
    }
}
