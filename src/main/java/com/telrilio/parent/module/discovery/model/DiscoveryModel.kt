/*
 * Wraps DiscoveryApi in a process-wide singleton so screens can fetch discovery and star video
 * data without touching Retrofit. The API proxy is built once, on first use. Every method forwards
 * its arguments to the matching endpoint and composes the result with RxSchedulerHelper.io_main()
 * before returning it. The POST helpers first build a request body carrying starVideoId. No state
 * is kept besides the proxy, and nothing is sent until the caller subscribes to the returned
 * Observable.
 */
package com.telrilio.parent.module.discovery.model

import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.module.discovery.bean.DiscoveryBannerBean
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoBean
import com.telrilio.parent.module.discovery.bean.DiscoveryVideoInfoBean
import com.telrilio.parent.module.discovery.bean.EffectVideoCategoryBean
import com.telrilio.parent.module.discovery.bean.StarVideoInfoBean
import com.telrilio.parent.module.discovery.bean.StarWorksVideoBean
import com.melmemex.http.HttpResult
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper

import io.reactivex.Observable

import kotlin.LazyThreadSafetyMode

object DiscoveryModel {

    /**
     * SYNCHRONIZED lazy means the first access, from any thread, calls NetworkApi.getApi once.
     * Threads that race on that first access wait and then share the same instance.
     */
    private val discoveryApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE.getApi(DiscoveryApi::class.java)
    }

    fun getIdeaVideoList(): Observable<HttpResult<List<DiscoveryVideoBean>>> {
        // compose only attaches the transformer, and the request stays deferred until
        // subscription. Each subscribe issues a fresh network call.
        val call = discoveryApi.ideaVideoList().compose(RxSchedulerHelper.io_main())
        return call
    }

    fun getEffectVideoList(): Observable<HttpResult<List<DiscoveryVideoBean>>> {
        val call = discoveryApi.effectVideoList().compose(RxSchedulerHelper.io_main())
        return call
    }

    fun getStarVideoList(): Observable<HttpResult<List<StarWorksVideoBean>>> {
        val call = discoveryApi.starVideoList().compose(RxSchedulerHelper.io_main())
        return call
    }

    fun getDiscoveryBannerList(): Observable<HttpResult<List<DiscoveryBannerBean>>> {
        val call = discoveryApi.discoveryBannerList().compose(RxSchedulerHelper.io_main())
        return call
    }

    fun getIdeaAllList(): Observable<HttpResult<List<DiscoveryVideoBean>>> {
        val call = discoveryApi.ideaAllList().compose(RxSchedulerHelper.io_main())
        return call
    }

    fun getEffectAllList(): Observable<HttpResult<List<EffectVideoCategoryBean>>> {
        val call = discoveryApi.effectAllList().compose(RxSchedulerHelper.io_main())
        return call
    }

    fun getIdeaRandomList(
        size: Int,
        discoveryVideoId: Int? = null
    ): Observable<HttpResult<List<DiscoveryVideoBean>>> {
        val call = discoveryApi.ideaRandomList(size, discoveryVideoId).compose(RxSchedulerHelper.io_main())
        return call
    }

    /**
     * count is sent as the size query parameter, e.g. getEffectRandomList(6) requests size=6 with
     * no discoveryVideoId.
     */
    fun getEffectRandomList(
        count: Int,
        discoveryVideoId: Int? = null
    ): Observable<HttpResult<List<DiscoveryVideoBean>>> {
        val call =
            discoveryApi.effectRandomList(count, discoveryVideoId).compose(RxSchedulerHelper.io_main())
        return call
    }

    /**
     * starVideoId defaults to null, so the query then carries only the count as size.
     */
    fun getStarRandomList(
        count: Int,
        starVideoId: Int? = null
    ): Observable<HttpResult<List<StarWorksVideoBean>>> {
        val call = discoveryApi.starRandomList(count, starVideoId).compose(RxSchedulerHelper.io_main())
        return call
    }

    fun getStarNewList(
        size: Int
    ): Observable<HttpResult<List<StarWorksVideoBean>>> {
        val call = discoveryApi.starNewList(size).compose(RxSchedulerHelper.io_main())
        return call
    }

    /**
     * pageSize is sent as size and current as current, both unchanged. No bounds are checked here.
     */
    fun getStarPageList(
        current: Int,
        pageSize: Int
    ): Observable<HttpResult<BasePageListResponse<StarWorksVideoBean>>> {
        val call = discoveryApi.starPageList(current, pageSize).compose(RxSchedulerHelper.io_main())
        return call
    }

    fun getStarBannerList(
        size: Int
    ): Observable<HttpResult<List<StarWorksVideoBean>>> {
        val call = discoveryApi.starBannerList(size).compose(RxSchedulerHelper.io_main())
        return call
    }

    /**
     * starVideoId is required here, unlike in the random list, so the query always includes it.
     */
    fun getStarVideoDetail(
        starVideoId: Int
    ): Observable<HttpResult<StarVideoInfoBean>> {
        val call = discoveryApi.starVideoDetail(starVideoId).compose(RxSchedulerHelper.io_main())
        return call
    }

    fun getDiscoveryrVideoDetail(
        discoveryVideoId: Int
    ): Observable<HttpResult<DiscoveryVideoInfoBean>> {
        val call = discoveryApi.discoveryVideoDetail(discoveryVideoId).compose(RxSchedulerHelper.io_main())
        return call
    }

    /**
     * The body holds the single field starVideoId, so videoLike(42) posts a body whose one field
     * is starVideoId with value 42 to star/video/like.
     */
    fun videoLike(starVideoId: Int): Observable<HttpResult<Any>> {
        val body = JsonBody.Builder()
            .add("starVideoId", starVideoId)
            .build()
        val call = discoveryApi.videoLike(body).compose(RxSchedulerHelper.io_main())
        return call
    }

    /**
     * Builds the same one-field body as videoLike but posts it to star/video/cancel-like, so the
     * two calls differ only in endpoint.
     */
    fun videoCancelLike(starVideoId: Int): Observable<HttpResult<Any>> {
        val body = JsonBody.Builder()
            .add("starVideoId", starVideoId)
            .build()
        val call = discoveryApi.videoCancelLike(body).compose(RxSchedulerHelper.io_main())
        return call
    }

    /**
     * Reports a play of the given star video to star/video/play using the same starVideoId body.
     * The result carries no typed data.
     */
    fun triggerStarVideoPlay(starVideoId: Int): Observable<HttpResult<Any>> {
        val body = JsonBody.Builder()
            .add("starVideoId", starVideoId)
            .build()
        val call = discoveryApi.starVideoPlay(body).compose(RxSchedulerHelper.io_main())
        return call
    }

}
