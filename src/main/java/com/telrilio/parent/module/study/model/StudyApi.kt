/*
 * Declares the Retrofit GET endpoints used by the study screens: class and course lists, lesson
 * calendars, lessons and homework for a date, weekly and per-course reports, interactive talk
 * content, and a listen activity state. Each method returns an RxJava Observable of HttpResult.
 * Each parameter is sent as a URL query value under the name given in its @Query. StudyModel
 * builds the implementation through NetworkApi and wraps some of these calls.
 */
package com.telrilio.parent.module.study.model

import com.telrilio.commonlib.bean.ClassInfo
import com.telrilio.commonlib.bean.InstClass
import com.telrilio.commonlib.bean.LessonInfo
import com.telrilio.parent.module.study.bean.CourseRangeInfoDate
import com.telrilio.parent.module.study.repository.bean.Course4Report
import com.telrilio.parent.module.study.repository.bean.CourseInfoDate
import com.telrilio.parent.module.study.repository.bean.CourseReportBean
import com.telrilio.parent.module.study.repository.bean.ListenStudyEventResult
import com.telrilio.parent.module.study.repository.bean.StudyReportBean
import com.telrilio.parent.study.module.main.bean.ExerciseInfo
import com.telrilio.parent.study.net.bean.response.IShowTalkBean
import com.melmemex.http.HttpResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Most methods declare the HttpResult as nullable. getClassList and getCourseReports do not, so
 * callers of those two get a non-null result type.
 */
interface StudyApi {
    /**
     * Takes no query parameters and returns the home class list as ClassInfo items.
     */
    @GET("class/list-home")
    fun getClassList(): Observable<HttpResult<List<ClassInfo>>>


    /**
     * Returns the course list used for reports as Course4Report items. StudyModel exposes it under
     * the name getReportAllClasses.
     */
    @GET("course/list-by-student")
    fun getReportAllCourses(): Observable<HttpResult<List<Course4Report>>?>

    /**
     * Returns the report class list as InstClass items. It is a different endpoint from the
     * course-based list above, even though the names are similar.
     */
    @GET("class/list-on-lesson-report")
    fun getReportAllClasses(): Observable<HttpResult<ArrayList<InstClass>>?>

    /**
     * 定制课程表 课程日期表态
     */
    @GET("class/lesson/calendar")
    fun getCalenderStatus(
        @Query("studentCourseId") studentCourseId: Int, @Query("startDate") startTime: String,
        @Query("endDate") endTime: String
    ): Observable<HttpResult<List<CourseInfoDate>>?>


    /**
     * 最新课程表接口
     */
    @GET("class/lesson/calendar-by-range")
    fun getCalenderStatusRange(
        @Query("studentCourseId") studentCourseId: Int, @Query("startDate") startTime: String,
        @Query("endDate") endTime: String
    ): Observable<HttpResult<List<CourseRangeInfoDate>>?>


    /**
     * 定制课程课件列表
     */
    @GET("class/lesson/list-by-date")
    fun getLessonListByDate(
        @Query("date") date: String,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<List<LessonInfo>>?>


    /**
     * 定制课程课后练习
     */
    @GET("homework/list-by-date")
    fun getTaskListByDate(
        @Query("date") date: String,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<List<ExerciseInfo>>?>


    /**
     * 报告周统计
     */
    @GET("study/report/list")
    fun getStudyReports(): Observable<HttpResult<ArrayList<StudyReportBean>>?>

    /**
     * 报告详情
     */
    @GET("lesson/report/list-by-course")
    fun getCourseReports(@Query("courseId") courseId: Int): Observable<HttpResult<ArrayList<CourseReportBean>>>


    /**
     * 互动说课内容
     */
    @GET("homework/get-talk")
    fun getIShowTalkContent(
        @Query("homeworkItemId") homeworkItemId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<IShowTalkBean>?>


    /**
     * 按任务获取互动说课内容
     */
    @GET("homework/task/get-talk")
    fun getIShowTalkContentInTask(
        @Query("taskId") taskId: Int,
        @Query("studentCourseId") studentCourseId: Int
    ): Observable<HttpResult<IShowTalkBean>?>


    /**
     * 听听听活动状态接口
     */
    @GET("activity/listen/get-state")
    fun getListenEventState(
    ): Observable<HttpResult<ListenStudyEventResult>?>
}
