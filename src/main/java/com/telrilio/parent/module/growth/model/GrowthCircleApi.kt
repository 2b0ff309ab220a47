/*
 * Retrofit endpoints for the growth-circle videos. The two paged list queries differ only in the
 * lv parameter and return Rx Observables. The like, cancel-like and play posts return Call objects
 * that callers enqueue with callbacks. A detail lookup fetches one record by its id.
 */
package com.telrilio.parent.module.growth.model

import com.telrilio.parent.module.growth.bean.GrowthCircleVideoRecord
import com.telrilio.parent.module.growth.bean.GrowthCircleVideosBean
import com.melmemex.http.HttpResult

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GrowthCircleApi {
    /**
     * Callers pass only current and size, so this default picks the S level.
     */
    @GET("/star/video/page-lv")
    fun getLevelS(@Query("current") current: Int,
                  @Query("size") size: Int,
                  @Query("lv") lv: String = "S"): Observable<HttpResult<GrowthCircleVideosBean>>

    /**
     * Same path as getLevelS; only the default lv value "E" differs.
     */
    @GET("/star/video/page-lv")
    fun getLevelE(@Query("current") current: Int,
                  @Query("size") size: Int,
                  @Query("lv") lv: String = "E"): Observable<HttpResult<GrowthCircleVideosBean>>

    /**
     * 喜欢
     */
    @POST("star/video/like")
    fun videoLike(@Body requestBody: RequestBody): Call<HttpResult<Any>>


    /**
     * 播放
     */
    @POST("star/video/play")
    fun videoPlay(@Body requestBody: RequestBody): Call<HttpResult<Any>>

    /**
     * 取消喜欢
     */
    @POST("star/video/cancel-like")
    fun cancelVideoLike(@Body requestBody: RequestBody): Call<HttpResult<Any>>

    /**
     * 取视频详情
     */
    @GET("star/video/get")
    fun getVideoDetail(@Query("starVideoId") starVideoId: String): Observable<HttpResult<GrowthCircleVideoRecord>>

}
