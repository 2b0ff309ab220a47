/*
 * Declares the HTTP endpoints for lessons, tasks, classes, course levels and upload tokens as a
 * Retrofit interface, with each method returning an Observable of the shared HttpResult wrapper.
 * Reads pass their inputs as query parameters. Progress and result reports send a prebuilt
 * RequestBody whose JSON keys the caller assembles. The POST endpoints type their payload as Any,
 * so callers can only inspect the wrapper, not a typed result.
 */
package com.telrilio.parent.module.university.model

import com.telrilio.parent.module.university.bean.CourseLevelByRank
import com.telrilio.parent.module.university.bean.LessonParameter
import com.telrilio.parent.module.university.bean.UniversityClassBean
import com.telrilio.parent.module.university.bean.UniversityLesson
import com.telrilio.parent.module.university.bean.UniversityTask
import com.telrilio.parent.module.university.oss.OssBean
import com.melmemex.http.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path except the course-level one is relative, so Retrofit appends it to the base URL. The
 * course-level path starts with a slash, so Retrofit resolves it from the host root and drops any
 * path in the base URL.
 */
interface UniversityApi {

    /**
     * 获取首页课时
     */
    @GET("course/lesson/get-on-home")
    fun getHomeLesson(): Observable<HttpResult<LessonParameter>>

    /**
     * 根据课程 ID 获取课时列表
     */
    @GET("course/lesson/list")
    fun getLessonList(@Query("courseId") courseId: Int): Observable<HttpResult<List<UniversityLesson>>>

    /**
     * 根据课时 ID 获取课时任务信息
     */
    @GET("task/get-by-lesson")
    fun getTaskByLesson(@Query("lessonId") lessonId: Int): Observable<HttpResult<UniversityTask>>

    /**
     * 获取班级列表
     */
    @GET("class/list")
    fun getClassList(): Observable<HttpResult<List<UniversityClassBean>>>

    /**
     * 根据阶段获取课程信息
     */
    @GET("/student-api/course/level/list")
    fun getCourseLevels(): Observable<HttpResult<List<CourseLevelByRank>>>

    /**
     * 上传时长
     */
    @POST("task/item/upload-duration")
    fun uploadDuration(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

    /**
     * 上传个数
     */
    @POST("task/item/upload-count")
    fun uploadCount(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

    /**
     * 上传 Audio
     */
    @POST("task/item/upload-audio")
    fun uploadAudio(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

    /**
     * 完成任务
     */
    @POST("task/item/completed")
    fun taskComplete(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

    /**
     * 上传 video
     */
    @POST("task/item/upload-video")
    fun uploadVideo(@Body requestBody: RequestBody): Observable<HttpResult<Any>>

    /**
     * Requests upload credentials for a file named fullName; Kotlin callers that omit category
     * send "STUDENT" as its query value.
     */
    @GET("file/oss/get-upload-token")
    fun getOssToken(@Query("fullName") fullName: String, @Query("category") category: String = "STUDENT"): Observable<HttpResult<OssBean>>
}
