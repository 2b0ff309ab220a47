/*
 * Declares the Retrofit endpoints for the extension area: video series, seasons, episodes and
 * watch history, picture books with their categories and reading reports, and the module list and
 * banners. Each call returns an Observable of HttpResult around its payload. Videos are browsed
 * top-down: a series id gives its seasons, a season id gives its episodes, and an episode id gives
 * its detail. Paged endpoints take current and size and return BasePageListResponse, while list
 * endpoints return plain lists. ExtensionModel obtains the implementation from NetworkApi and
 * wraps most calls.
 */
package com.telrilio.parent.module.extension.model

import com.telrilio.commonlib.bean.PicbookContentBean
import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.commonlib.bean.PicbookFollowResultBean
import com.telrilio.parent.common.networkApi.BasePageListResponse
import com.telrilio.parent.module.extension.bean.ExtensionBanner
import com.telrilio.parent.module.extension.bean.ExtensionModuleBean
import com.telrilio.parent.module.extension.bean.PicbookCategoryBean
import com.telrilio.parent.module.extension.bean.VideoEpisodeBean
import com.telrilio.parent.module.extension.bean.VideoEpisodeDetailBean
import com.telrilio.parent.module.extension.bean.VideoSeasonBean
import com.telrilio.parent.module.extension.bean.VideoSeriesBean
import com.telrilio.parent.module.extension.bean.VideoWatchHistoryBean
import com.telrilio.parent.study.net.bean.response.HomeworkPicbookFollowFinishBean
import com.melmemex.http.HttpResult

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ExtensionApi {

    // ==================== 视频相关接口 ====================

    @GET("extension/series/banner-list")
    fun videoBannerList(@Query("moduleId") moduleId: Int): Observable<HttpResult<List<VideoSeriesBean>>>

    /**
     * Takes only moduleId; no student or user id is part of the request.
     */
    @GET("extension/episode/history-list")
    fun videoHistoryList(@Query("moduleId") moduleId: Int): Observable<HttpResult<List<VideoWatchHistoryBean>>>

    /**
     * current and size are sent unchanged as the page index and page length; the same pair appears
     * on every paged endpoint below.
     */
    @GET("extension/series/page")
    fun videoSeriesList(@Query("current") current: Int, @Query("size") size: Int, @Query("moduleId") moduleId: Int): Observable<HttpResult<BasePageListResponse<VideoSeriesBean>>>

    /**
     * Middle step of the browse path: a seriesId from the series list yields seasons whose ids
     * feed episodeList.
     */
    @GET("extension/season/list-by-series")
    fun videoSeasonList(@Query("seriesId") seriesId: Int): Observable<HttpResult<List<VideoSeasonBean>>>

    /**
     * seriesId names the series being viewed, and size is sent as the requested number of
     * recommendations within moduleId.
     */
    @GET("extension/series/recommend-list")
    fun videoSeriesRecommendList(@Query("seriesId") seriesId: Int, @Query("size") size: Int, @Query("moduleId") moduleId: Int): Observable<HttpResult<List<VideoSeriesBean>>>

    @GET("extension/episode/list-by-season")
    fun episodeList(@Query("seasonId") seasonId: Int): Observable<HttpResult<List<VideoEpisodeBean>>>

    /**
     * Last step of the browse path, taking an episode id from episodeList.
     */
    @GET("extension/episode/get")
    fun episodeDetail(@Query("episodeId") episodeId: Int): Observable<HttpResult<VideoEpisodeDetailBean>>

    /**
     * The body is a raw RequestBody that the caller must encode; ExtensionModel.triggerVideoPlay
     * sends a JSON object with episodeId and moduleId.
     */
    @POST("extension/episode/play")
    fun episodePlay(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

    // ==================== 绘本相关接口 ====================

    @GET("extension/book/type/page")
    fun picbookCategoryList(@Query("current") current: Int, @Query("size") size: Int, @Query("moduleId") moduleId: Int): Observable<HttpResult<BasePageListResponse<PicbookCategoryBean>>>

    /**
     * Filters by typeId instead of moduleId, so books are paged within one category rather than
     * across a module.
     */
    @GET("extension/book/page")
    fun picbookPageList(@Query("current") current: Int, @Query("size") size: Int, @Query("typeId") typeId: Int): Observable<HttpResult<BasePageListResponse<PicbookDetailBean>>>

    @GET("extension/book/history-list")
    fun picbookHistoryList(@Query("moduleId") moduleId: Int): Observable<HttpResult<List<PicbookDetailBean>>>

    /**
     * Unpaged form of picbookInstPageList, taking the same moduleId without current and size.
     */
    @GET("extension/book/inst-list")
    fun picbookInstList(@Query("moduleId") moduleId: Int): Observable<HttpResult<List<PicbookDetailBean>>>

    @GET("extension/book/inst-page")
    fun picbookInstPageList(@Query("current") current: Int, @Query("size") size: Int, @Query("moduleId") moduleId: Int): Observable<HttpResult<BasePageListResponse<PicbookDetailBean>>>

    @GET("extension/book/get")
    fun getPicbookDetail(@Query("bookId") bookId: Int): Observable<HttpResult<PicbookDetailBean>>

    /**
     * Returns the same PicbookDetailBean type as getPicbookDetail, so callers read share fields
     * from that bean.
     */
    @GET("extension/book/get-played-share")
    fun getPicbookReadShareInfo(@Query("bookId") bookId: Int): Observable<HttpResult<PicbookDetailBean>>

    /**
     * Declared as ArrayList rather than List, so callers receive a mutable list type.
     */
    @GET("extension/book/content/list")
    fun getPicbookContent(@Query("bookId") bookId: Int): Observable<HttpResult<ArrayList<PicbookContentBean>>>

    /**
     * The whole list is serialized by Retrofit's converter into one body, and the reply is typed
     * as a homework finish bean.
     */
    @POST("extension/book/read/report")
    fun postPicbookFollowRecording(@Body followResult: List<PicbookFollowResultBean>): Observable<HttpResult<HomeworkPicbookFollowFinishBean>>

    /**
     * The entire PicbookDetailBean is serialized as the body, not only its book id.
     */
    @POST("extension/book/download-completed")
    fun postPicbookDownloadCompleted(@Body bookIdBean: PicbookDetailBean): Observable<HttpResult<Any>>

    @POST("extension/book/play-completed")
    fun postPicbookReadCompleted(@Body bookIdBean: PicbookDetailBean): Observable<HttpResult<Any>>

    // ==================== 拓展模块全局接口 ====================

    @GET("extension/module/list")
    fun getExtensionModuleList(): Observable<HttpResult<List<ExtensionModuleBean>>>

    /**
     * Takes no module id, unlike the per-module video banner-list endpoint.
     */
    @GET("extension/list-banner")
    fun getExtensionBanner(): Observable<HttpResult<List<ExtensionBanner>>>
}
