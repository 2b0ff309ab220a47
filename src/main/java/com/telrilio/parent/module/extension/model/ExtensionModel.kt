/*
 * Wraps ExtensionApi in a singleton so screens get ready-to-subscribe Observables for video,
 * picture-book and module endpoints. The Retrofit proxy is created once, on first use, through
 * NetworkApi. Every method forwards its arguments unchanged and applies
 * RxSchedulerHelper.io_main() before returning. Picture-book detail, share, content and report
 * endpoints have no wrapper here, so callers use the public extensionApi for those and must apply
 * any scheduler transformer themselves.
 */
package com.telrilio.parent.module.extension.model

import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.module.extension.bean.ExtensionBanner
import com.telrilio.parent.module.extension.bean.ExtensionModuleBean
import com.telrilio.parent.module.extension.bean.PicbookCategoryBean
import com.telrilio.parent.module.extension.bean.VideoEpisodeBean
import com.telrilio.parent.module.extension.bean.VideoEpisodeDetailBean
import com.telrilio.parent.module.extension.bean.VideoSeasonBean
import com.telrilio.parent.module.extension.bean.VideoSeriesBean
import com.telrilio.parent.module.extension.bean.VideoWatchHistoryBean
import com.melmemex.http.HttpResult
import com.melmemex.http.JsonBody
import com.melmemex.http.transformer.RxSchedulerHelper

import io.reactivex.Observable

object ExtensionModel {

    /**
     * SYNCHRONIZED lazy makes concurrent first callers wait until one thread has built the proxy;
     * every later access reuses that instance.
     */
    val extensionApi: ExtensionApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE.getApi(ExtensionApi::class.java)
    }

    // ==================== 视频相关方法 ====================

    fun getVideoBannerList(moduleId: Int): Observable<HttpResult<List<VideoSeriesBean>>> = extensionApi.videoBannerList(moduleId).compose(RxSchedulerHelper.io_main())

    /**
     * Retrofit's Rx Observables are cold, so no request is sent until the caller subscribes, and
     * each new subscription sends it again.
     */
    fun getVideoHistoryList(moduleId: Int): Observable<HttpResult<List<VideoWatchHistoryBean>>> = extensionApi.videoHistoryList(moduleId).compose(RxSchedulerHelper.io_main())

    /**
     * Only renames size to pageSize; the values pass straight through, so page numbering follows
     * the server.
     */
    fun getVideoSeriesList(current: Int, pageSize: Int, moduleId: Int): Observable<HttpResult<BasePageListResponse<VideoSeriesBean>>> = extensionApi.videoSeriesList(current, pageSize, moduleId).compose(RxSchedulerHelper.io_main())

    /**
     * Despite the name it calls the unpaged season list for one series; there are no page
     * arguments.
     */
    fun getVideoSeasonPageList(seriesId: Int): Observable<HttpResult<List<VideoSeasonBean>>> = extensionApi.videoSeasonList(seriesId).compose(RxSchedulerHelper.io_main())

    fun getVideoSeriesRecommendList(seriesId: Int, size: Int, moduleId: Int): Observable<HttpResult<List<VideoSeriesBean>>> = extensionApi.videoSeriesRecommendList(seriesId, size, moduleId).compose(RxSchedulerHelper.io_main())

    fun getVideoEpisodes(seasonId: Int): Observable<HttpResult<List<VideoEpisodeBean>>> = extensionApi.episodeList(seasonId).compose(RxSchedulerHelper.io_main())

    fun getEpisodeDetail(episodeId: Int): Observable<HttpResult<VideoEpisodeDetailBean>> = extensionApi.episodeDetail(episodeId).compose(RxSchedulerHelper.io_main())

    /**
     * Builds the JSON body here so callers pass plain ints; for example, episodeId 12 and moduleId
     * 3 become the two body keys episodeId and moduleId.
     */
    fun triggerVideoPlay(episodeId: Int, moduleId: Int): Observable<HttpResult<Any>> = extensionApi.episodePlay(JsonBody.Builder().add("episodeId", episodeId).add("moduleId", moduleId).build()).compose(RxSchedulerHelper.io_main())

    // ==================== 绘本相关方法 ====================

    fun getPicbookCategoryList(current: Int, pageSize: Int, moduleId: Int): Observable<HttpResult<BasePageListResponse<PicbookCategoryBean>>> = extensionApi.picbookCategoryList(current, pageSize, moduleId).compose(RxSchedulerHelper.io_main())

    /**
     * Takes typeId, a category id, where the neighbouring methods take moduleId.
     */
    fun getPicbookPageList(current: Int, pageSize: Int, typeId: Int): Observable<HttpResult<BasePageListResponse<PicbookDetailBean>>> = extensionApi.picbookPageList(current, pageSize, typeId).compose(RxSchedulerHelper.io_main())

    fun getPicbookHistoryList(moduleId: Int): Observable<HttpResult<List<PicbookDetailBean>>> = extensionApi.picbookHistoryList(moduleId).compose(RxSchedulerHelper.io_main())

    fun getPicbookInstList(moduleId: Int): Observable<HttpResult<List<PicbookDetailBean>>> = extensionApi.picbookInstList(moduleId).compose(RxSchedulerHelper.io_main())

    /**
     * Paged counterpart of getPicbookInstList for the same moduleId.
     */
    fun getPicbookInstPageList(current: Int, pageSize: Int, moduleId: Int): Observable<HttpResult<BasePageListResponse<PicbookDetailBean>>> = extensionApi.picbookInstPageList(current, pageSize, moduleId).compose(RxSchedulerHelper.io_main())

    // ==================== 拓展模块方法 ====================

    fun getExtensionModules(): Observable<HttpResult<List<ExtensionModuleBean>>> = extensionApi.getExtensionModuleList().compose(RxSchedulerHelper.io_main())

    fun getExtensionBanners(): Observable<HttpResult<List<ExtensionBanner>>> = extensionApi.getExtensionBanner().compose(RxSchedulerHelper.io_main())
}
