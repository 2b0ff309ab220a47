/*
 * Declares the study module's backend endpoints for Retrofit, which generates the implementation;
 * Repository obtains it from NetworkApi and shares one instance. Most methods return an RxJava
 * Observable wrapping HttpResult. These are cold, so no request is sent until something
 * subscribes, and each subscription sends it again. The share-info methods at the end are suspend
 * functions returning DataResponse instead, so they must be called from a coroutine. Paths are
 * relative and resolve against the base URL of the Retrofit instance that built the interface.
 */
package com.telrilio.parent.study.net

import com.telrilio.commonlib.bean.ClassInfo
import com.telrilio.commonlib.bean.CoinSummaryInfo
import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.commonlib.bean.PicbookDetailBean
import com.telrilio.commonlib.user.Child
import com.telrilio.parent.study.bean.ActivityListInfo
import com.telrilio.parent.study.bean.CoinReceivedInfo
import com.telrilio.parent.study.classroom.bean.ClassroomStudyInfo
import com.telrilio.parent.study.listening.bean.DanmakuData
import com.telrilio.parent.study.listening.bean.ListeningProcessInfo
import com.telrilio.parent.study.listening.bean.StudyShareInfo
import com.telrilio.parent.study.module.iShowTalk.bean.IShowHomeworkUploadRequest
import com.telrilio.parent.study.module.iShowTalk.bean.IShowTalkResponse
import com.telrilio.parent.study.module.iShowTalk.bean.IShowTaskUploadRequest
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.telrilio.parent.study.module.main2.bean.RankingListInfo
import com.telrilio.parent.study.module.main2.bean.ReceiveCoinBean
import com.telrilio.parent.study.net.bean.request.PicbookFollowUploadBean
import com.telrilio.parent.study.net.bean.request.PicbookReadUploadBean
import com.telrilio.parent.study.net.bean.response.HomeworkPicbookFollowFinishBean
import com.telrilio.parent.study.net.bean.response.HomeworkPicbookFollowShareInfo
import com.telrilio.parent.study.net.bean.response.HomeworkPicbookReadShareInfo
import com.telrilio.parent.study.net.bean.response.HomeworkTalkInfo
import com.telrilio.parent.study.net.bean.response.HomeworkTalkShareInfo
import com.telrilio.parent.study.net.bean.response.IShowTalkBean
import com.telrilio.parent.study.net.bean.response.TopicShareInfo
import com.telrilio.parent.study.video.bean.VideoProcessInfo
import com.melmemex.http.DataResponse
import com.melmemex.http.HttpResult

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StudyApi {

    @GET("user/child")
    fun getCurrentChildInfo(): Observable<HttpResult<Child>>

    /**
     * Requests one page of the list: current selects the page and size the number of items per
     * page, and both are sent as query parameters.
     */
    @GET("activity/list")
    fun getActivityList(
        @Query("current") current: Int,
        @Query("size") size: Int
    ): Observable<HttpResult<ActivityListInfo>>

    @GET("class/list-home")
    fun getClassList(): Observable<HttpResult<List<ClassInfo>>>

    /**
     * The classId argument is sent under the studentCourseId query key, the same key getTaskList
     * uses.
     */
    @GET("class/lesson/list-current")
    fun getLessonList(@Query("studentCourseId") classId: Int): Observable<HttpResult<List<LessonInfo>>>

    @GET("homework/list-current")
    fun getTaskList(@Query("studentCourseId") studentCourseId: Int): Observable<HttpResult<List<ExerciseInfo>>>


    /**
     * Each homework getter keyed by homeworkItemId has a task twin under homework/task/, keyed by
     * taskId, that returns the same response type, so one consumer can handle both.
     */
    @GET("homework/get-video")
    fun getHomeWorkVideo(
        @Query("homeworkItemId") homeworkId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<VideoProcessInfo>>

    @GET("homework/task/get-video")
    fun getTaskVideo(
        @Query("taskId") taskId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<VideoProcessInfo>>

    @GET("homework/get-audio")
    fun getHomeWorkListening(
        @Query("homeworkItemId") homeworkId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<ListeningProcessInfo>>

    @GET("homework/task/get-audio")
    fun getTaskListening(
        @Query("taskId") taskId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<ListeningProcessInfo>>

    @GET("homework/get-book")
    fun getHomeWorkPicbook(
        @Query("homeworkItemId") homeworkId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<PicbookDetailBean>>

    @GET("homework/task/get-book")
    fun getTaskPicbook(
        @Query("taskId") taskId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<PicbookDetailBean>>

    @GET("homework/get-talk")
    fun getIShowTalkContent(
        @Query("homeworkItemId") homeworkItemId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ):
            Observable<HttpResult<IShowTalkBean>>

    @GET("homework/task/get-talk")
    fun getIShowTalkContentInTask(
        @Query("taskId") taskId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ):
            Observable<HttpResult<IShowTalkBean>>

    /**
     * Takes no parameters and returns the study duration and reward list as RankingListInfo.
     */
    @GET("activity/duration/get-current")
    fun getRankingListInfo(): Observable<HttpResult<RankingListInfo>>

    /**
     * Takes a prebuilt RequestBody, so the caller sets both its content and its media type; the
     * reply carries the coin count.
     */
    @POST("activity/duration/receive-current")
    fun receiveBoxCoin(@Body requestBody: RequestBody): Observable<HttpResult<ReceiveCoinBean>>

    @GET("student/coin/get")
    fun getCoinSummary(): Observable<HttpResult<CoinSummaryInfo>>

    /**
     * Unlike getLessonList and getTaskList, the two home-screen lists take no studentCourseId.
     */
    @GET("class/lesson/list-on-home")
    fun getLessonListOnHome(): Observable<HttpResult<List<LessonInfo>>>

    @GET("homework/list-on-home")
    fun getTaskListOnHome(): Observable<HttpResult<List<ExerciseInfo>>>

    /**
     * Also takes a raw RequestBody; the response is parsed as CoinReceivedInfo.
     */
    @POST("homework/completed")
    fun finishHomework(@Body requestBody: RequestBody): Observable<HttpResult<CoinReceivedInfo>>

    /**
     * These four uploads and the classroom one below return HttpResult<Any?>, so callers can act
     * only on success or failure, not on a payload.
     */
    @POST("homework/audio/upload-duration")
    fun uploadListeningDuration(@Body requestBody: RequestBody): Observable<HttpResult<Any?>>

    @POST("homework/audio/upload-count")
    fun uploadListeningCount(@Body requestBody: RequestBody): Observable<HttpResult<Any?>>

    @POST("homework/video/upload-duration")
    fun uploadVideoDuration(@Body requestBody: RequestBody): Observable<HttpResult<Any?>>

    @POST("homework/video/upload-count")
    fun uploadVideoCount(@Body requestBody: RequestBody): Observable<HttpResult<Any?>>

    @POST("class/lesson/video/completed")
    fun uploadClassroomStudyCount(@Body requestBody: RequestBody): Observable<HttpResult<Any?>>

    /**
     * The argument order is studentCourseId, then classLessonId. Both are Ints, so swapping them
     * still compiles but sends each value under the other's key.
     */
    @GET("class/lesson/video/get")
    fun getClassRoomVideo(
        @Query("studentCourseId") studentCourseId: Int,
        @Query("classLessonId") classLessonId: Int
    ): Observable<HttpResult<ClassroomStudyInfo>>

    /**
     * Returns a bare Boolean, the same type that fills the second slot of Study2CombinedResult.
     */
    @GET("activity/duration/check-up")
    fun getActivityCheckUp(): Observable<HttpResult<Boolean>>

    @GET("activity/get-latest")
    fun getLatestInstActivity(): Observable<HttpResult<ActivityListInfo.InstActivity>>

    @GET("homework/audio/list-completed")
    fun getListeningDanmaku(): Observable<HttpResult<ArrayList<DanmakuData>>>

    @GET("homework/audio/share-info")
    fun getListeningShareInfo(): Observable<HttpResult<StudyShareInfo>>

    @GET("homework/video/share-info")
    fun getVideoShareInfo(): Observable<HttpResult<StudyShareInfo>>

    /**
     * Both talk uploads post to the same path and differ only in body type; the converter on the
     * Retrofit instance serializes whichever bean is passed.
     */
    @POST("homework/talk/upload")
    fun postIShowHomeworkCompleted(@Body uploadBean: IShowHomeworkUploadRequest):
            Observable<HttpResult<IShowTalkResponse>>

    @POST("homework/talk/upload")
    fun postIShowTaskCompleted(@Body uploadBean: IShowTaskUploadRequest):
            Observable<HttpResult<IShowTalkResponse>>

    @POST("homework/book-story/upload")
    fun postPicbookReadCompleted(@Body picbookReadUpload: PicbookReadUploadBean): Observable<HttpResult<Any>>

    @POST("homework/book-speaking/upload")
    fun postPicbookFollowCompleted(@Body picbookFollowUpload: PicbookFollowUploadBean):
            Observable<HttpResult<HomeworkPicbookFollowFinishBean>>

    /**
     * Because this is a suspend function, Retrofit throws on transport errors and non-2xx replies
     * instead of emitting onError, so callers need try/catch or a coroutine exception handler.
     */
    @GET("homework/book-speaking/share-info")
    suspend fun getHomeworkPicbookFollowShareInfo(
        @Query("reportId") reportId: Int
    ): DataResponse<HomeworkPicbookFollowShareInfo>

    @GET("homework/book-story/share-info")
    suspend fun getHomeworkPicbookReadShareInfo(): DataResponse<HomeworkPicbookReadShareInfo>

    /**
     * Keyed only by homeworkItemId; unlike the Observable homework getters, it sends no
     * studentCourseId.
     */
    @GET("talk/get-student-talk")
    suspend fun getHomeworkTalkId(
        @Query("homeworkItemId") homeworkItemId: Int
    ): DataResponse<HomeworkTalkInfo>

    @GET("homework/talk/share-info")
    suspend fun getHomeworkTalkShareInfo(@Query("talkId") talkId: Int): DataResponse<HomeworkTalkShareInfo>

    /**
     * Looked up by reportId, like the picbook follow share info.
     */
    @GET("homework/topic/share-info")
    suspend fun getHomeworkTopicShareInfo(@Query("reportId") reportId: Int): DataResponse<TopicShareInfo>
}
