/*
 * Declares the Retrofit endpoints for discovery and star videos: home lists, full lists, random
 * and paged lists, item details, and like, cancel-like and play reports. Every method returns an
 * RxJava Observable of HttpResult. With Retrofit's RxJava adapter, the request runs only when that
 * Observable is subscribed. GET methods send their arguments as query parameters, while the three
 * POST methods take a ready-made RequestBody. DiscoveryModel gets the implementation from
 * NetworkApi and wraps each call.
 */
package com.telrilio.parent.module.discovery.model

import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.module.discovery.bean.DiscoveryBannerBean
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoBean
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoInfoBean
import com.telrilio.parent.module.discovery.bean.EffectVideoCategoryBean
import com.telrilio.parent.module.discovery.bean.StarVideoInfoBean
import com.telrilio.parent.module.discovery.bean.StarWorksVideoBean
import com.melmemex.http.HttpResult

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DiscoveryApi {
    @GET("discovery/video/idea/home-list")
    fun ideaVideoList(): Observable<HttpResult<List<DiscoveryVideoBean>>>

    @GET("discovery/video/effect/home-list")
    fun effectVideoList(): Observable<HttpResult<List<DiscoveryVideoBean>>>

    @GET("star/video/home-list")
    fun starVideoList(): Observable<HttpResult<List<StarWorksVideoBean>>>

    @GET("discovery/banner-list")
    fun discoveryBannerList(): Observable<HttpResult<List<DiscoveryBannerBean>>>

    @GET("discovery/video/idea/all-list")
    fun ideaAllList(): Observable<HttpResult<List<DiscoveryVideoBean>>>

    @GET("discovery/video/effect/all-lv-list")
    fun effectAllList(): Observable<HttpResult<List<EffectVideoCategoryBean>>>

    /**
     * Retrofit drops a null discoveryVideoId from the query, so the default call sends only size.
     * Passing an id adds it as a second parameter, e.g. size=5&discoveryVideoId=12.
     */
    @GET("discovery/video/idea/random-list")
    fun ideaRandomList(
        @Query("size") size: Int,
        @Query("discoveryVideoId") discoveryVideoId: Int? = null
    ): Observable<HttpResult<List<DiscoveryVideoBean>>>

    @GET("discovery/video/effect/random-list")
    fun effectRandomList(
        @Query("size") size: Int,
        @Query("discoveryVideoId") discoveryVideoId: Int? = null
    ): Observable<HttpResult<List<DiscoveryVideoBean>>>

    @GET("star/video/random-list")
    fun starRandomList(
        @Query("size") size: Int,
        @Query("starVideoId") starVideoId: Int? = null
    ): Observable<HttpResult<List<StarWorksVideoBean>>>

    @GET("star/video/new-list")
    fun starNewList(
        @Query("size") size: Int,
    ): Observable<HttpResult<List<StarWorksVideoBean>>>

    /**
     * Unlike the other star lists, this returns a BasePageListResponse wrapper instead of a plain
     * List. The current and size query parameters select the page.
     */
    @GET("star/video/page")
    fun starPageList(
        @Query("current") current: Int,
        @Query("size") size: Int,
    ): Observable<HttpResult<BasePageListResponse<StarWorksVideoBean>>>

    @GET("star/video/popular-list")
    fun starBannerList(
        @Query("size") size: Int,
    ): Observable<HttpResult<List<StarWorksVideoBean>>>

    @GET("star/video/get")
    fun starVideoDetail(
        @Query("starVideoId") starVideoId: Int,
    ): Observable<HttpResult<StarVideoInfoBean>>

    @GET("discovery/video/get")
    fun discoveryVideoDetail(
        @Query("discoveryVideoId") discoveryVideoId: Int,
    ): Observable<HttpResult<DiscoveryVideoInfoBean>>

    /**
     * The body's content is not defined here; DiscoveryModel fills it with starVideoId. The
     * payload is typed Any, so callers can rely only on the HttpResult envelope.
     */
    @POST("star/video/like")
    fun videoLike(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

    @POST("star/video/cancel-like")
    fun videoCancelLike(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

    @POST("star/video/play")
    fun starVideoPlay(@Body requestBody: RequestBody): Observable<HttpResult<Any>>
}
