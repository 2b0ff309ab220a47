/*
 * Declares the Retrofit HTTP endpoints behind the leaderboard screens. The endpoints cover a list
 * of rankable classes, then, for each board, a call for the user's own rank and a call for the
 * ranking list at country, campus and class scope, plus share-info lookups. The boards are
 * listening/speaking, sharing, point-reading, micro-lesson and homework. Most calls return RxJava
 * Observables wrapping HttpResult, so nothing is sent until a caller subscribes. The share-info
 * calls are suspend functions returning DataResponse directly and must run inside a coroutine.
 * Class scope is always chosen by classId, and courseLevel is sent only on listen and read boards.
 */
package com.telrilio.parent.module.rank.model

import com.telrilio.commonlib.bean.ClassInfo
import com.telrilio.parent.module.rank.bean.RankInfo
import com.telrilio.parent.module.rank.bean.RankShareInfo
import com.melmemex.http.DataResponse
import com.melmemex.http.HttpResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Only callers in the same module can use this interface; Retrofit builds its implementation and
 * turns each annotated method into a GET on the relative path given.
 */
internal interface RankApi {

    /**
     * Takes no query parameters and is not paged by current and size, unlike the country and
     * campus ranking lists below.
     */
    @GET("class/list-on-rank")
    fun getClassList(): Observable<HttpResult<List<ClassInfo>>>

    /************************************ 听说排行榜  ********************************************/

    // 获取我的排名（听说）
    @GET("ranking/duration/get-country")
    fun getMyListenRankByAll(@Query("timeType") type: String,
                             @Query("courseLevel") course: String): Observable<HttpResult<RankInfo>>

    /**
     * The get-* calls return one RankInfo for the current user rather than a list; class scope
     * sends classId in place of courseLevel, and timeType stays a raw string whose accepted values
     * are set by the server.
     */
    @GET("ranking/duration/get-class")
    fun getMyListenRankByClass(@Query("classId") classId: Int,
                               @Query("timeType") type: String): Observable<HttpResult<RankInfo>>


    /**
     * Campus scope keeps the same two parameters as the country call above.
     */
    @GET("ranking/duration/get-campus")
    fun getMyListenRankByCampus(@Query("timeType") type: String,
                                @Query("courseLevel") course: String): Observable<HttpResult<RankInfo>>

    // 获取排行榜（听说）
    @GET("ranking/duration/list-country")
    fun getListenRankByAll(@Query("timeType") type: String,
                           @Query("courseLevel") course: String,
                           @Query("current") current: Int,
                           @Query("size") size: Int): Observable<HttpResult<List<RankInfo>>>

    /**
     * Sends no current or size, so a caller receives whatever one response holds and cannot ask
     * for further pages of a class ranking.
     */
    @GET("ranking/duration/list-class")
    fun getListenRankByClass(@Query("classId") classId: Int,
                             @Query("timeType") type: String): Observable<HttpResult<List<RankInfo>>>

    /**
     * Country and campus lists are paged; Retrofit appends query values in parameter order, so
     * current = 2 and size = 20 produce ?timeType=…&courseLevel=…&current=2&size=20.
     */
    @GET("ranking/duration/list-campus")
    fun getListenRankByCampus(@Query("timeType") type: String,
                              @Query("courseLevel") course: String,
                              @Query("current") current: Int,
                              @Query("size") size: Int): Observable<HttpResult<List<RankInfo>>>


    @GET("ranking/listen/share-info")
    suspend fun getListeningRankShareInfo(@Query("areaType") areaType: String?,
                                  @Query("timeType") timeType: String?,
                                  @Query("classId") classId: Int?)
            : DataResponse<RankShareInfo>


    // 获取分享排行榜
    @GET("ranking/share/list-country")
    fun getShareRankByAll(@Query("timeType") type: String,
                          @Query("current") current: Int,
                          @Query("size") size: Int): Observable<HttpResult<List<RankInfo>>>

    @GET("ranking/share/list-class")
    fun getShareRankByClass(@Query("classId") classId: Int,
                            @Query("timeType") type: String): Observable<HttpResult<List<RankInfo>>>

    /**
     * The campus-named share calls use the list-inst and get-inst paths, as do the micro-lesson
     * and homework ones; only the listen and read boards use campus paths.
     */
    @GET("ranking/share/list-inst")
    fun getShareRankByCampus(@Query("timeType") type: String,
                             @Query("current") current: Int,
                             @Query("size") size: Int): Observable<HttpResult<List<RankInfo>>>


    /**
     * Same shape as the listening share-info call, with nullable parameters omitted from the URL
     * when null.
     */
    @GET("ranking/share/share-info")
    suspend fun getSharedRankShareInfo(@Query("areaType") areaType: String?,
                                       @Query("timeType") timeType: String?,
                                       @Query("classId") classId: Int?)
            :DataResponse<RankShareInfo>

    //获取我的分享排行榜
    @GET("ranking/share/get-country")
    fun getMyShareRankByAll(@Query("timeType") type: String)
            : Observable<HttpResult<RankInfo>>

    /**
     * Share-board my-rank calls send no courseLevel: only timeType, plus classId for class scope.
     */
    @GET("ranking/share/get-class")
    fun getMyShareRankByClass(@Query("classId") classId: Int,
                              @Query("timeType") type: String)
            : Observable<HttpResult<RankInfo>>

    @GET("ranking/share/get-inst")
    fun getMyShareRankByCampus(@Query("timeType") type: String)
            : Observable<HttpResult<RankInfo>>


    /************************************ 点读排行榜  ***************************************/

    // 获取排行榜（点读）
    @GET("ranking/read/list-country")
    fun getReadRankByAll(@Query("timeType") type: String,
                         @Query("courseLevel") course: String,
                         @Query("current") current: Int,
                         @Query("size") size: Int): Observable<HttpResult<List<RankInfo>>>

    /**
     * Read boards mirror the listen boards' parameters, including courseLevel and paging on
     * country and campus scope.
     */
    @GET("ranking/read/list-campus")
    fun getReadRankByCampus(@Query("timeType") type: String,
                            @Query("courseLevel") course: String,
                            @Query("current") current: Int,
                            @Query("size") size: Int): Observable<HttpResult<List<RankInfo>>>

    @GET("ranking/read/list-class")
    fun getReadRankByClass(@Query("classId") classId: Int,
                           @Query("timeType") timeType: String): Observable<HttpResult<List<RankInfo>>>


    // 获取我的排名（点读）
    @GET("ranking/read/get-country")
    fun getMyReadRankByAll(@Query("timeType") timeType: String,
                           @Query("courseLevel") courseLevel: String): Observable<HttpResult<RankInfo>>

    @GET("ranking/read/get-campus")
    fun getMyReadRankByCampus(@Query("timeType") timeType: String,
                              @Query("courseLevel") courseLevel: String): Observable<HttpResult<RankInfo>>

    @GET("ranking/read/get-class")
    fun getMyReadRankByClass(@Query("classId") classId: Int,
                             @Query("timeType") timeType: String): Observable<HttpResult<RankInfo>>


    /************************************ 微课排行榜  ***************************************/

    // 获取我的排名（微课）
    @GET("ranking/video/get-country")
    fun getMyVideoRankByAll(@Query("timeType") type: String): Observable<HttpResult<RankInfo>>

    /**
     * Micro-lesson my-rank needs only timeType outside class scope.
     */
    @GET("ranking/video/get-inst")
    fun getMyVideoRankByCampus(@Query("timeType") type: String): Observable<HttpResult<RankInfo>>

    @GET("ranking/video/get-class")
    fun getMyVideoRankByClass(@Query("classId") classId: Int,
                              @Query("timeType") type: String): Observable<HttpResult<RankInfo>>


    // 获取排行榜（微课）
    @GET("ranking/video/list-country")
    fun getVideoRankByAll(@Query("timeType") type: String,
                          @Query("current") current: Int,
                          @Query("size") size: Int): Observable<HttpResult<List<RankInfo>>>

    @GET("ranking/video/list-inst")
    fun getVideoRankByCampus(@Query("timeType") type: String,
                             @Query("current") current: Int,
                             @Query("size") size: Int): Observable<HttpResult<List<RankInfo>>>

    @GET("ranking/video/list-class")
    fun getVideoRankByClass(@Query("classId") classId: Int,
                            @Query("timeType") type: String): Observable<HttpResult<List<RankInfo>>>

    /**
     * Unlike the listen and share versions, areaType and timeType are non-null here, so only
     * classId can be left out of the URL.
     */
    @GET("ranking/video/share-info")
    suspend fun getVideoShareInfo(@Query("areaType") areaType: String,
                                       @Query("timeType") timeType: String,
                                       @Query("classId") classId: Int?): DataResponse<RankShareInfo>


    /************************************ 作业排行榜  ***************************************/

    // 我的作业排行榜
    @GET("ranking/homework/get-country")
    fun getMyHomeworkRankByAll(@Query("timeType") type: String): Observable<HttpResult<RankInfo>>

    @GET("ranking/homework/get-inst")
    fun getMyHomeworkRankByCampus(@Query("timeType") type: String): Observable<HttpResult<RankInfo>>

    @GET("ranking/homework/get-class")
    fun getMyHomeworkRankByClass(@Query("classId") classId: Int,
                                 @Query("timeType") type: String): Observable<HttpResult<RankInfo>>



    // 作业排行榜
    @GET("ranking/homework/list-country")
    fun getHomeworkRankByAll(@Query("timeType") type: String,
                             @Query("current") current: Int,
                             @Query("size") size: Int): Observable<HttpResult<List<RankInfo>>>

    @GET("ranking/homework/list-inst")
    fun getHomeworkRankByCampus(@Query("timeType") type: String,
                                @Query("current") current: Int,
                                @Query("size") size: Int): Observable<HttpResult<List<RankInfo>>>

    @GET("ranking/homework/list-class")
    fun getHomeworkRankByClass(@Query("classId") classId: Int,
                               @Query("timeType") type: String): Observable<HttpResult<List<RankInfo>>>

    /**
     * Same non-null areaType and timeType as the micro-lesson share-info call, with classId
     * optional.
     */
    @GET("ranking/homework/share-info")
    suspend fun getHomeworkRankShareInfo(@Query("areaType") areaType: String,
                                         @Query("timeType") timeType: String,
                                         @Query("classId") classId: Int?): DataResponse<RankShareInfo>

}
