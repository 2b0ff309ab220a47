/*
 * Retrofit endpoints for the exercise flow: fetching questions for a task or a homework item,
 * uploading finished or unfinished answers, fetching the after-class report and sending feedback.
 * Every call returns an Observable of HttpResult. The POST calls take a prebuilt RequestBody, so
 * the caller decides the JSON shape.
 */
package com.telrilio.parent.module.exercise.model

import com.telrilio.parent.module.exercise.bean.CourseReport
import com.telrilio.parent.module.exercise.bean.HomeworkExerciseFinishBean
import com.telrilio.parent.module.exercise.db.ExerciseBundle
import com.melmemex.http.HttpResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * QuestionModel creates this interface through NetworkApi.getApi.
 */
interface QuestionApi {
    /**
     * 获取任务题目
     */
    @GET("homework/task/get-topic")
    fun getTaskQuestion(
        @Query("taskId") taskId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<ExerciseBundle>>

    /**
     * 获取作业题目
     */
    @GET("homework/get-topic")
    fun getHomeworkQuestion(
        @Query("homeworkItemId") homeworkItemId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<ExerciseBundle>>

    /**
     * 家长提交全完成的题目答案
     */
    @POST("homework/topic/upload")
    fun uploadComplete(
        @Body requestBody: RequestBody
    ): Observable<HttpResult<HomeworkExerciseFinishBean>>

    /**
     * 家长提交未完成的题目答案
     */
    @POST("lesson/task/quit")
    fun uploadUnComplete(
        @Body requestBody: RequestBody
    ): Observable<HttpResult<Any>>

    /**
     * 课后练习报告
     */
    @GET("lesson/task/report")
    fun getReport(
        @Query("instStudentCourseId") instStudentCourseId: Int,
        @Query("courseLessonId") courseLessonId: Int
    ): Observable<HttpResult<CourseReport>>

    /**
     * Like uploadUnComplete, the payload is typed Any, so only success or failure of the
     * HttpResult is used.
     */
    @POST("lesson/task/topic/feedback")
    fun feedback(
        @Body requestBody: RequestBody
    ): Observable<HttpResult<Any>>
}
