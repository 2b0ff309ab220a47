/*
 * Builds ranking requests against a RankApi service for five metrics, keyed by the category
 * strings "timesofrecord", "learningtime", "timesofhomework", "videoTime" and "timesofshare",
 * across three scopes: class, campus and the whole set. Each per-metric method passes its
 * arguments to one RankApi call and composes the result with RxSchedulerHelper.io_main(), so
 * callers get an Observable ready to subscribe. getRankList and getMyRankData are the dispatch
 * entry points. They read the time filter and class from a RankFilterParamProvider, pick a scope
 * by area string and a metric by category string, and return an error Observable for anything they
 * cannot route. getRankShareInfo is the only coroutine path, and it throws instead of returning an
 * error stream.
 */
package com.telrilio.parent.module.rank.model

import com.telrilio.commonlib.http.NetworkApi
import com.telrilio.parent.common.Constant
import com.telrilio.parent.module.rank.RankFilterParamProvider
import com.telrilio.parent.module.rank.bean.RankInfo
import com.telrilio.parent.module.rank.bean.RankShareInfo
import com.melmemex.http.APiException
import com.melmemex.http.DataResponse
import com.melmemex.http.HttpResult
import com.melmemex.http.transformer.RxSchedulerHelper
import io.reactivex.Observable

/**
 * 排名列表数据提供
 */
object RankModel {

    /**
     * Created on first access and then reused; SYNCHRONIZED means only one thread runs
     * NetworkApi.INSTANCE.getApi even if several touch it at once. It is internal rather than
     * private, so other code in the module can call RankApi endpoints directly, as the video
     * branches below do.
     */
    internal val rankApi: RankApi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NetworkApi.INSTANCE.getApi(RankApi::class.java)
    }

    /**
     * Class-scope list: only a class id and time type are sent, with no page or page size, so
     * getRankList ignores its page argument for this scope.
     */
    fun getListenRank4Class(classId: Int,
                            rankTypeTime: String): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getListenRankByClass(classId, rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    /**
     * Campus-scope list, filtered by course level and paged; the page size is always
     * Constant.DEFAULT_PAGESIZE, so callers choose only the page number.
     */
    fun getListenRank4Campus(rankTypeTime: String,
                             courseLevel: String,
                             page: Int): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getListenRankByCampus(rankTypeTime, courseLevel, page, Constant.DEFAULT_PAGESIZE)
                .compose(RxSchedulerHelper.io_main())
    }

    /**
     * Same shape as the campus call but for the widest scope, which getRankList reaches with the
     * area type "COUNTRY".
     */
    fun getListenRank4All(rankTypeTime: String,
                          courseLevel: String,
                          page: Int): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getListenRankByAll(rankTypeTime, courseLevel, page, Constant.DEFAULT_PAGESIZE)
                .compose(RxSchedulerHelper.io_main())
    }

    /**
     * The My variants return a single RankInfo rather than a list, and none of them take paging
     * arguments.
     */
    fun getMyListenRank4Class(classId: Int,
                              rankTypeTime: String): Observable<HttpResult<RankInfo>> {
        return rankApi
                .getMyListenRankByClass(classId, rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getMyListenRank4Campus(rankTypeTime: String,
                               courseLevel: String): Observable<HttpResult<RankInfo>> {
        return rankApi
                .getMyListenRankByCampus(rankTypeTime, courseLevel)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getMyListenRank4All(rankTypeTime: String,
                            courseLevel: String): Observable<HttpResult<RankInfo>> {
        return rankApi
                .getMyListenRankByAll(rankTypeTime, courseLevel)
                .compose(RxSchedulerHelper.io_main())
    }

    /**
     * Unlike the Rx methods, this suspends and returns the DataResponse directly with no io_main
     * transformer, so the caller's coroutine context decides the thread. Only four categories are
     * mapped: "timesofrecord", which getRankList accepts, falls to the else branch and throws
     * APiException, and so does a null rankCategory. For example, rankCategory "timesofshare"
     * calls getSharedRankShareInfo with areaType and timeType passed through; instClassId may be
     * null and is forwarded as it is.
     */
    @Throws(APiException::class)
    suspend fun getRankShareInfo(rankCategory: String?,
                                 areaType: String,
                                 timeType: String,
                                 instClassId: Int?): DataResponse<RankShareInfo> = when (rankCategory) {
        "learningtime" -> rankApi.getListeningRankShareInfo(areaType, timeType, instClassId)
        "timesofhomework" -> rankApi.getHomeworkRankShareInfo(areaType, timeType, instClassId)
        "videoTime" -> rankApi.getVideoShareInfo(areaType, timeType, instClassId)
        "timesofshare" -> rankApi.getSharedRankShareInfo(areaType, timeType, instClassId)
        else -> throw APiException("不支持的rankCategory")
    }

    /**
     * Homework rankings take no course level in any scope, unlike the listen and read ones, so
     * getRankList drops its courseLevel argument for this metric.
     */
    fun getHomeworkRank4Class(classId: Int,
                              rankTypeTime: String): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getHomeworkRankByClass(classId, rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getHomeworkRank4Campus(rankTypeTime: String,
                               page: Int): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getHomeworkRankByCampus(rankTypeTime, page, Constant.DEFAULT_PAGESIZE)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getHomeworkRank4All(rankTypeTime: String,
                            page: Int): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getHomeworkRankByAll(rankTypeTime, page, Constant.DEFAULT_PAGESIZE)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getMyHomeworkRank4Class(classId: Int,
                                rankTypeTime: String): Observable<HttpResult<RankInfo>> {
        return rankApi
                .getMyHomeworkRankByClass(classId, rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    /**
     * The campus and whole-scope single-entry homework queries need only the time type.
     */
    fun getMyHomeworkRank4Campus(rankTypeTime: String): Observable<HttpResult<RankInfo>> {
        return rankApi
                .getMyHomeworkRankByCampus(rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getMyHomeworkRank4All(rankTypeTime: String): Observable<HttpResult<RankInfo>> {
        return rankApi
                .getMyHomeworkRankByAll(rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    /**
     * Share rankings follow the homework shape: class scope by id, and campus and whole scope
     * paged without a course level.
     */
    fun getShareRank4Class(classId: Int,
                           rankTypeTime: String): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getShareRankByClass(classId, rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getShareRank4Campus(rankTypeTime: String,
                            page: Int): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getShareRankByCampus(rankTypeTime, page, Constant.DEFAULT_PAGESIZE)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getShareRank4All(rankTypeTime: String,
                         page: Int): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getShareRankByAll(rankTypeTime, page, Constant.DEFAULT_PAGESIZE)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getMyShareRank4Class(classId: Int,
                             rankTypeTime: String): Observable<HttpResult<RankInfo>> {
        return rankApi
                .getMyShareRankByClass(classId, rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getMyShareRank4Campus(rankTypeTime: String): Observable<HttpResult<RankInfo>> {
        return rankApi
                .getMyShareRankByCampus(rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getMyShareRank4All(rankTypeTime: String): Observable<HttpResult<RankInfo>> {
        return rankApi
                .getMyShareRankByAll(rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    /**
     * Read rankings follow the listen shape, with course level sent for campus and whole scope;
     * getRankList selects them with the category "timesofrecord".
     */
    fun getReadRank4Class(classId: Int,
                          rankTypeTime: String): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getReadRankByClass(classId, rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getReadRank4Campus(rankTypeTime: String,
                           courseLevel: String,
                           page: Int): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getReadRankByCampus(rankTypeTime, courseLevel, page, Constant.DEFAULT_PAGESIZE)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getReadRank4All(rankTypeTime: String,
                        courseLevel: String,
                        page: Int): Observable<HttpResult<List<RankInfo>>> {
        return rankApi
                .getReadRankByAll(rankTypeTime, courseLevel, page, Constant.DEFAULT_PAGESIZE)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getMyReadRank4Class(classId: Int,
                            rankTypeTime: String): Observable<HttpResult<RankInfo>> {
        return rankApi
                .getMyReadRankByClass(classId, rankTypeTime)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getMyReadRank4Campus(rankTypeTime: String,
                             courseLevel: String): Observable<HttpResult<RankInfo>> {
        return rankApi.getMyReadRankByCampus(rankTypeTime, courseLevel)
                .compose(RxSchedulerHelper.io_main())
    }

    fun getMyReadRank4All(rankTypeTime: String,
                          courseLevel: String): Observable<HttpResult<RankInfo>> {
        return rankApi.getMyReadRankByAll(rankTypeTime, courseLevel)
                .compose(RxSchedulerHelper.io_main())
    }

    /**
     * Routes a list request first by scope, then by metric. The video metric has no wrapper above,
     * so its branches call rankApi and apply io_main inline. Trace: rankAreaType "INST" with
     * rankCategory "timesofhomework" and page 2 goes to getHomeworkRank4Campus(rankTimeType, 2),
     * and courseLevel is not used. rankAreaType "CLASS" ignores page entirely.
     */
    fun getRankList(rankCategory: String?,
                    rankAreaType: String,
                    courseLevel: String,
                    rankFilterParamProvider: RankFilterParamProvider,
                    page: Int): Observable<HttpResult<List<RankInfo>>> {
        // The time filter is read from the provider on every call, so a change there takes effect
        // the next time a list is requested.
        val rankTimeType = rankFilterParamProvider.getRankTimeType()
        // A null or empty time type is reported through Observable.error rather than thrown, so it
        // reaches the subscriber's onError like any request failure. After this check,
        // rankTimeType is smart-cast to a non-null String.
        if (rankTimeType.isNullOrEmpty())
            return Observable.error<HttpResult<List<RankInfo>>>(APiException("rankTimeType 不能为空"))
        // Matching is exact and case-sensitive; any other area string, such as "class", yields an
        // error Observable.
        return when (rankAreaType) {
            "COUNTRY" -> when (rankCategory) {
                "timesofrecord" -> getReadRank4All(rankTimeType, courseLevel, page)
                "learningtime" -> getListenRank4All(rankTimeType, courseLevel, page)
                "timesofhomework" -> getHomeworkRank4All(rankTimeType, page)
                "videoTime" -> rankApi.getVideoRankByAll(rankTimeType, page, Constant.DEFAULT_PAGESIZE)
                        .compose(RxSchedulerHelper.io_main())
                "timesofshare" -> getShareRank4All(rankTimeType, page)
                else -> Observable.error(APiException("不支持的rankCategory"))
            }
            "CLASS" -> {
                // This is null when the provider has no class info or that info carries no id.
                val classId: Int? = rankFilterParamProvider.getClassInfo()?.classId
                // Only positive ids are sent; a null, 0 or negative id produces the classId error
                // before the category is examined. So an unsupported category paired with a bad id
                // reports the id problem.
                if (classId != null && classId > 0) {
                    when (rankCategory) {
                        "timesofrecord" -> getReadRank4Class(classId, rankTimeType)
                        "learningtime" -> getListenRank4Class(classId, rankTimeType)
                        "timesofhomework" -> getHomeworkRank4Class(classId, rankTimeType)
                        "videoTime" -> rankApi.getVideoRankByClass(classId, rankTimeType)
                                .compose(RxSchedulerHelper.io_main())
                        "timesofshare" -> getShareRank4Class(classId, rankTimeType)
                        else -> Observable.error(APiException("不支持的rankCategory"))
                    }
                } else Observable.error<HttpResult<List<RankInfo>>>(APiException("classId 不能为空"))
            }
            "INST" -> when (rankCategory) {
                "timesofrecord" -> getReadRank4Campus(rankTimeType, courseLevel, page)
                "learningtime" -> getListenRank4Campus(rankTimeType, courseLevel, page)
                "timesofhomework" -> getHomeworkRank4Campus(rankTimeType, page)
                "videoTime" -> rankApi.getVideoRankByCampus(rankTimeType, page, Constant.DEFAULT_PAGESIZE)
                        .compose(RxSchedulerHelper.io_main())
                "timesofshare" -> getShareRank4Campus(rankTimeType, page)
                else -> Observable.error(APiException("不支持的rankCategory"))
            }
            else -> Observable.error(APiException("不支持的rankAreaType"))
        }
    }

    /**
     * Mirrors getRankList branch for branch but asks for a single RankInfo, so there is no page
     * argument. The same checks run in the same order and fail with the same messages.
     */
    fun getMyRankData(rankCategory: String?,
                      rankAreaType: String,
                      courseLevel: String,
                      rankFilterParamProvider: RankFilterParamProvider): Observable<HttpResult<RankInfo>> {
        val rankTimeType = rankFilterParamProvider.getRankTimeType()
        if (rankTimeType.isNullOrEmpty())
            // Same guard as in getRankList: an empty time type becomes an error Observable, and
            // the area type is never looked at.
            return Observable.error<HttpResult<RankInfo>>(APiException("rankTimeType 不能为空"))
        // "COUNTRY" maps to the All methods and "INST" to the Campus methods, the same pairing
        // getRankList uses.
        return when (rankAreaType) {
            "COUNTRY" -> when (rankCategory) {
                "timesofrecord" -> getMyReadRank4All(rankTimeType, courseLevel)
                "learningtime" -> getMyListenRank4All(rankTimeType, courseLevel)
                "timesofhomework" -> getMyHomeworkRank4All(rankTimeType)
                "videoTime" -> rankApi.getMyVideoRankByAll(rankTimeType)
                        .compose(RxSchedulerHelper.io_main())
                "timesofshare" -> getMyShareRank4All(rankTimeType)
                else -> Observable.error(APiException("不支持的rankCategory"))
            }
            "CLASS" -> {
                val classId: Int? = rankFilterParamProvider.getClassInfo()?.classId
                // As in getRankList, the class branch needs a positive id from the provider.
                // courseLevel is unused here, and also for the homework, video and share metrics
                // in the other scopes.
                if (classId != null && classId > 0) {
                    when (rankCategory) {
                        "timesofrecord" -> getMyReadRank4Class(classId, rankTimeType)
                        "learningtime" -> getMyListenRank4Class(classId, rankTimeType)
                        "timesofhomework" -> getMyHomeworkRank4Class(classId, rankTimeType)
                        "videoTime" -> rankApi.getMyVideoRankByClass(classId, rankTimeType)
                                .compose(RxSchedulerHelper.io_main())
                        "timesofshare" -> getMyShareRank4Class(classId, rankTimeType)
                        else -> Observable.error(APiException("不支持的rankCategory"))
                    }
                } else Observable.error<HttpResult<RankInfo>>(APiException("classId 不能为空"))
            }
            "INST" -> when (rankCategory) {
                "timesofrecord" -> getMyReadRank4Campus(rankTimeType, courseLevel)
                "learningtime" -> getMyListenRank4Campus(rankTimeType, courseLevel)
                "timesofhomework" -> getMyHomeworkRank4Campus(rankTimeType)
                "videoTime" -> rankApi.getMyVideoRankByCampus(rankTimeType)
                        .compose(RxSchedulerHelper.io_main())
                "timesofshare" -> getMyShareRank4Campus(rankTimeType)
                else -> Observable.error(APiException("不支持的rankCategory"))
            }
            else -> Observable.error(APiException("不支持的rankAreaType"))
        }
    }
}
